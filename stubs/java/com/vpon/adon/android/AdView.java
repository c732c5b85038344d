// Stand-in for the Vpon ad SDK (an ad service, not rebuilt): a plain placeholder banner with the
// network's name, which reports one received ad as soon as its listener is set.
package com.vpon.adon.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Activity activity, int width, int height) {
		super(activity);
		setText("Vpon");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 90, 160));
	}

	public void setLicenseKey(String key, AdOnPlatform platform, boolean test) {
	}

	public void setAdListener(AdListener listener) {
		listener.onRecevieAd(this);
	}
}
