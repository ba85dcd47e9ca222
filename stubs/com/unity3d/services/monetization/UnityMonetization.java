// Stand-in for Unity monetization. There is no ad server here: no placement gets ready by
// itself; a test makes one ready by putting its content into "ready", and showing it takes it out.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UnityMonetization {

	public static final Map<String, PlacementContent> ready = new ConcurrentHashMap<>();

	public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
	}

	public static boolean isReady(String placementId) {
		return ready.containsKey(placementId);
	}

	public static PlacementContent getPlacementContent(String placementId) {
		return ready.get(placementId);
	}
}
