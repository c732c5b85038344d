// Stand-in for the AdChina ad SDK (an ad service, not rebuilt): only what LuckyStar calls.
package com.adchina.android.ads;

public class AdManager {
	public static void setRefershinterval(int interval) {
	}

	public static void setAppName(String name) {
	}
}
