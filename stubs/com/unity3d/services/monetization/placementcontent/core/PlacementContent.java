// Stand-in for Unity monetization's PlacementContent: what a placement holds, by type.
package com.unity3d.services.monetization.placementcontent.core;

public class PlacementContent {

	protected final String placementId;
	private final String type;

	public PlacementContent(String placementId, String type) {
		this.placementId = placementId;
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
