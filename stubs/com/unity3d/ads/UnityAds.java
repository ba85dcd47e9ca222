// Stand-in for Unity Ads' UnityAds: only the finish state that an ad reports when it ends.
package com.unity3d.ads;

public class UnityAds {

	public enum FinishState { COMPLETED }
}
