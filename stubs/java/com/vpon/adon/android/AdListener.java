// Stand-in for the Vpon ad SDK (an ad service, not rebuilt): only what LuckyStar calls.
package com.vpon.adon.android;

public interface AdListener {
	void onRecevieAd(AdView v);
	void onFailedToRecevieAd(AdView v);
}
