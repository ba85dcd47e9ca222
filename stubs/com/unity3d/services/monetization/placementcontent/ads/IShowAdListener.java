// Stand-in for Unity monetization's IShowAdListener: told when a shown ad starts and finishes.
package com.unity3d.services.monetization.placementcontent.ads;

import com.unity3d.ads.UnityAds;

public interface IShowAdListener {

	void onAdStarted(String placementId);

	void onAdFinished(String placementId, UnityAds.FinishState state);
}
