// Stand-in for Unity monetization's ShowAdPlacementContent: a "SHOW_AD" placement. Showing it takes
// the placement out of ready and ends the ad at once: the listener, if any, hears start and finish.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {

	public ShowAdPlacementContent(String placementId) {
		super(placementId, "SHOW_AD");
	}

	public void show(Activity activity, IShowAdListener listener) {
		UnityMonetization.ready.remove(placementId);
		if (listener != null) {
			listener.onAdStarted(placementId);
			listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
		}
	}
}
