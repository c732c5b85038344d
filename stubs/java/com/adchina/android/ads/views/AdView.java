// Stand-in for the AdChina ad SDK (an ad service, not rebuilt): a plain placeholder banner with the
// network's name; AdEngine reports its ad once a listener is set.
package com.adchina.android.ads.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.adchina.android.ads.AdEngine;

public class AdView extends TextView {
	public AdView(Activity activity, String appId, boolean test, boolean visible) {
		super(activity);
		setText("AdChina");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(190, 30, 30));
		AdEngine.register(this);
	}
}
