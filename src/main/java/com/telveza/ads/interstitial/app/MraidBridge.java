package com.telveza.ads.interstitial.app;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.telveza.ads.core.app.InAppBrowserActivity;
import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.widget.AdWebView;

/**
 * The object that mraid.js and ormma.js call from the ad: close the interstitial, open a link.
 */
final class MraidBridge {

	final InterstitialActivity activity;
	final AdRequest<Ad> request;

	/**
	 * The web view argument is not kept.
	 */
	MraidBridge(InterstitialActivity activity, AdWebView webView, AdRequest<Ad> request) {
		this.activity = activity;
		this.request = request;
	}

	/**
	 * Only methods marked with this are reachable from the page. They run on the bridge thread,
	 * not the UI thread.
	 */
	@JavascriptInterface
	public void close() {
		activity.finish();
	}

	/**
	 * The link opens in the in-app browser.
	 */
	@JavascriptInterface
	public void open(String url) {
		Intent intent = new Intent(activity, InAppBrowserActivity.class);
		intent.putExtra("url", url);
		// The ad goes along as a Serializable extra.
		intent.putExtra("ad", request.getAd());
		activity.startActivity(intent);
	}
}
