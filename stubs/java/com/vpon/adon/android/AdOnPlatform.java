// Stand-in for the Vpon ad SDK (an ad service, not rebuilt): only what LuckyStar calls.
package com.vpon.adon.android;

public enum AdOnPlatform {
	CN
}
