// Stand-in for the AdChina ad SDK (an ad service, not rebuilt): only what LuckyStar calls.
package com.adchina.android.ads;

import com.adchina.android.ads.views.AdView;

public interface AdListener {
	boolean OnRecvSms(AdView view, String sms);
	void onDisplayFullScreenAd();
	void onFailedToPlayVideoAd();
	void onFailedToReceiveAd(AdView view);
	void onFailedToReceiveFullScreenAd();
	void onFailedToReceiveVideoAd();
	void onFailedToRefreshAd(AdView view);
	void onPlayVideoAd();
	void onReceiveAd(AdView view);
	void onReceiveFullScreenAd();
	void onReceiveVideoAd();
	void onRefreshAd(AdView view);
	void onEndFullScreenLandpage();
	void onStartFullScreenLandPage();
}
