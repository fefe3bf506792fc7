/*
 * Stand-in for the MRAID library (org.nexage.sourcekit.mraid), which no registry serves: a plain
 * interstitial that loads the ad's HTML into a WebView, reports it loaded on the main looper, shows
 * it full screen in a dialog on show(), reports hidden when the dialog is closed, and hands a link
 * that the ad opens to the native feature listener. It runs no MRAID JavaScript.
 */
package org.nexage.sourcekit.mraid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MRAIDInterstitial {

    private final Context context;
    private final WebView webView;
    private final MRAIDInterstitialListener listener;

    public MRAIDInterstitial(Context context, String baseUrl, String data, String[] supportedNativeFeatures,
                             MRAIDInterstitialListener listener, final MRAIDNativeFeatureListener nativeFeatureListener) {
        this.context = context;
        this.listener = listener;
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                nativeFeatureListener.mraidNativeFeatureOpenBrowser(url);
                return true;
            }
        });
        webView.loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MRAIDInterstitial.this.listener.mraidInterstitialLoaded(MRAIDInterstitial.this);
            }
        });
    }

    public void show() {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.mraidInterstitialHide(MRAIDInterstitial.this);
            }
        });
        dialog.show();
        listener.mraidInterstitialShow(this);
    }
}
