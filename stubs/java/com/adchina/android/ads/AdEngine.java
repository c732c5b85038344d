// Stand-in for the AdChina ad SDK (an ad service, not rebuilt): when the listener is set, the
// latest banner reports one received ad through it.
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;

public class AdEngine {
	private static AdView sAdView;

	public static void register(AdView view) {
		sAdView = view;
	}

	public static void setAdListener(AdListener listener) {
		if (sAdView != null) {
			listener.onReceiveAd(sAdView);
		}
	}
}
