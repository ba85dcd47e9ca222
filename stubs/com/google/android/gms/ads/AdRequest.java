// Stand-in for Google AdMob's AdRequest: an empty request, as no ad server reads it here.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
