/*
 * Stand-in for the AdMob SDK's AdView (an ad service is not rebuilt here): an empty view that
 * loads and shows nothing, so the screens that add a banner run as written.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		// The SDK's AdView stays visible and takes the banner's space; this stub hides itself with
		// GONE, so it takes no layout space.
		setVisibility(GONE);
	}

	/** No ad network is reached: the request is dropped and the view stays empty. */
	public void loadAd(AdRequest request) {
	}
}
