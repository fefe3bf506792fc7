package com.telveza.ads.banners.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telveza.ads.core.model.AdConfig;

/**
 * For the debug banner, a network with no adapter: a label naming the ad's network and id, which
 * is received at once.
 */
public class DebugFallbackAdapter extends BaseAdapter {

    /**
     * Shows the ad's network and id, e.g. "admob 12".
     */
    @Override
    View createView(Context context, AdConfig ad) {
        TextView label = new TextView(context);
        label.setText(ad.getNetwork() + " " + ad.getId());
        return label;
    }

    /**
     * The listener is told inside load itself, so the caller must be ready for onAdReceived before
     * load returns.
     */
    @Override
    public void load() {
        if (listener != null) {
            listener.onAdReceived(this);
        }
    }
}
