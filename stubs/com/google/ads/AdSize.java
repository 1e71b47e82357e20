/*
 * Stand-in for the AdMob SDK's AdSize (an ad service is not rebuilt here): only the BANNER size
 * that the app asks for.
 */
package com.google.ads;

public class AdSize {
	/**
	 * Unlike the SDK's BANNER, which is 320 by 50 dp, this one holds no width or height.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
