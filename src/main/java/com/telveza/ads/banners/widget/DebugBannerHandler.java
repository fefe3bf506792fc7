package com.telveza.ads.banners.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telveza.ads.core.model.AdConfig;

/**
 * Loads an ad that DebugAdLoadTask postponed on low battery (message 0xf2d, the ad in obj).
 */
final class DebugBannerHandler extends Handler {

    final DebugBannerView owner;

    DebugBannerHandler(DebugBannerView view) {
        // The main looper, so the postponed load runs on the UI thread.
        super(Looper.getMainLooper());
        owner = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages with any other what are ignored.
        if (msg.what == 0xf2d) {
            DebugAdLoadTask.load(owner, (AdConfig) msg.obj);
        }
    }
}
