package com.telveza.ads.banners.adapters;

import android.content.Context;
import android.view.View;

import com.telveza.ads.core.model.AdConfig;

/**
 * For a network with no adapter: an empty view, and every load fails, so the banner retries and
 * the selector passes the ad over.
 */
public class FallbackAdapter extends BaseAdapter {

    @Override
    View createView(Context context, AdConfig ad) {
        return new View(context);
    }

    /**
     * Fails inside load itself, before load returns; the view stays empty.
     */
    @Override
    public void load() {
        if (listener != null) {
            listener.onAdReceiveFailed(this);
        }
    }
}
