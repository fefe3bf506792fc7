package com.telveza.ads.interstitial.app;

import android.content.Context;

import com.telveza.ads.core.widget.AdWebView;

/**
 * The AdWebView that InterstitialActivity shows full screen.
 */
final class InterstitialWebView extends AdWebView {

	/**
	 * The activity argument is not kept.
	 */
	InterstitialWebView(Context context, InterstitialActivity activity) {
		super(context);
	}
}
