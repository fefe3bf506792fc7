/*
 * Shows a full-screen HTML interstitial built from the extras that InterstitialAdapter puts in its
 * intent: ad_data holds the page, while ad and params hold the request. onCreate builds the web
 * view, injects the ormma.js and mraid.js scripts, and attaches an MraidBridge plus an
 * ActivityListener that sends an impression once the page loads. It also lays out a close button
 * over the page, and onResume then loads the page. addTrackingParams is shared with
 * ActivityListener to tag statistics with the ad's network and regs.
 */
package com.telveza.ads.interstitial.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;

import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.model.AdBase;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.widget.AdWebView;
import com.telveza.ads.utils.res.ResourceHelper;

import java.io.IOException;
import java.util.Map;

public class InterstitialActivity extends Activity {
	private AdWebView webView;

	/**
	 * Package-private so that ActivityListener can read them when it builds impression statistics.
	 */
	Ad ad;
	AdParameters params;

	/**
	 * Overriding without calling super means the back key does not finish the activity; the close
	 * button is the only exit offered.
	 */
	@Override
	public void onBackPressed() {
	}


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		webView = new InterstitialWebView(
				this, this);

		this.ad = (Ad) getIntent().getSerializableExtra(
				"ad");
		this.params = (AdParameters) getIntent().getSerializableExtra(
				"params");

		AdRequest<Ad> request = new AdRequest<Ad>(ad, params);

		MraidBridge bridge = new MraidBridge(this, webView, request);

		try {
			// The scripts are injected as javascript: URLs before onResume loads the ad page. If
			// either asset cannot be read, the rest of the try is skipped and the error is only
			// printed, so the ad loads without those scripts.
			String ormma = ResourceHelper.getInstance().readAsset("ormma.js", this);
			this.webView.loadUrl("javascript:" + ormma);
			String mraid = ResourceHelper.getInstance().readAsset("mraid.js", this);
			this.webView.loadUrl("javascript:" + mraid);
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.webView.setBridge(bridge);
		this.webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		this.webView.setListener(new ActivityListener(this));

		FrameLayout.LayoutParams layoutParams;

		// Black backdrop; the web view fills the frame and is centered.
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundColor(Color.BLACK);
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;

		layout.addView(webView, layoutParams);

		Button close = new Button(this);
		Drawable closeDrawable = ResourceHelper.getInstance().createStateDrawable(this, "btn_clozed_normal.png",
				"btn_clozed_presed.png");
		close.setBackgroundDrawable(closeDrawable);
		// The close button is a 24dp square pinned top-right, 12dp in from both edges. It sits
		// above the web view because it is added to the frame after it.
		layoutParams = new FrameLayout.LayoutParams(ResourceHelper.getInstance().dpToPx(this,
				24), ResourceHelper.getInstance().dpToPx(this, 24));
		layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
		layoutParams.rightMargin = ResourceHelper.getInstance().dpToPx(this, 12);
		layoutParams.topMargin = ResourceHelper.getInstance().dpToPx(this, 12);
		close.setLayoutParams(layoutParams);
		close.setOnClickListener(new CloseClickListener(this));
		layout.addView(close, layoutParams);

		setContentView(layout);

	}

	protected static void addTrackingParams(Map<String, String> params,
			AdBase ad) {

		// A null ad or null params leaves the map unchanged; otherwise the regs become reg1, reg2
		// and so on, in list order.
		if (ad != null && params != null) {
			params.put("network", ad.getNetwork());
			params.put("request_type", "interstitial");

			int i = 1;
			for (String reg : ad.getRegs()) {
				params.put("reg" + i, reg);
				i++;
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not only the first, so the ad page is handed to the web view again
		// each time the activity returns to the foreground.
		String adData = getIntent().getStringExtra("ad_data");
		webView.loadAd(adData);
	}
}
