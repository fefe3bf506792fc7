/*
 * Wraps one network SDK banner. Setup builds a NetworkBanner for the subclass's network name and
 * the ad's id, and this adapter becomes its listener. The banner's received, failed and clicked
 * callbacks are passed on to the banner view's listener only until release clears it.
 */
package com.telveza.ads.banners.adapters;

import android.content.Context;
import android.view.View;

import com.telveza.ads.core.model.AdConfig;

import adnetwork.NetworkBanner;
import adnetwork.NetworkBannerListener;

/**
 * Shows a network's banner (the network SDK's view) and hands its outcome to the listener.
 */
abstract class NetworkAdapter extends BaseAdapter implements NetworkBannerListener {

    private final String network;

    NetworkAdapter(String network) {
        this.network = network;
    }

    @Override
    View createView(Context context, AdConfig ad) {
        // The ad's id picks the banner inside the network, so each AdConfig gets its own
        // NetworkBanner.
        NetworkBanner banner = new NetworkBanner(context, network, ad.getId());
        banner.setListener(this);
        return banner;
    }

    /**
     * The view is only created in setup, so load must come after setup.
     */
    @Override
    public void load() {
        ((NetworkBanner) view).load();
    }

    /**
     * The null check drops outcomes that arrive after release.
     */
    @Override
    public void onBannerReceived() {
        if (listener != null) {
            listener.onAdReceived(this);
        }
    }

    @Override
    public void onBannerFailed() {
        if (listener != null) {
            listener.onAdReceiveFailed(this);
        }
    }

    @Override
    public void onBannerClicked() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }
}
