// Stand-in for StartApp's StartAppAd: there is no ad service here, so its calls show nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

	public static void disableSplash() {
	}

	public static void showAd(Context context) {
	}

	public static void onBackPressed(Context context) {
	}
}
