package com.telveza.ads.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView with JavaScript on that shows an ad's HTML and tells its listener when the page has
 * loaded. The scripts in the assets reach the bridge as "AdBridge".
 */
public class AdWebView extends WebView {

    static final String BRIDGE_NAME = "AdBridge";

    AdWebViewListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        // The scripts reaching the bridge need JavaScript.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new AdWebViewClient(this));
    }

    @SuppressLint("JavascriptInterface")
    public void setBridge(Object bridge) {
        // Takes effect with the next page loaded, so call it before loadAd.
        addJavascriptInterface(bridge, BRIDGE_NAME);
    }

    public void setListener(AdWebViewListener listener) {
        this.listener = listener;
    }

    public void loadAd(String html) {
        // A null base URL gives the page an about:blank origin.
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
