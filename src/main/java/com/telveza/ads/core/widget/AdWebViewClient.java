/*
 * Tells the owning AdWebView's listener when a page finishes loading, and does nothing while no
 * listener is set.
 */
package com.telveza.ads.core.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {

    final AdWebView owner;

    AdWebViewClient(AdWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (owner.listener != null) {
            owner.listener.onLoaded();
        }
    }
}
