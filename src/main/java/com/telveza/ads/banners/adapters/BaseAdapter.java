package com.telveza.ads.banners.adapters;

import android.content.Context;
import android.view.View;

import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.provider.AdAdapter;
import com.telveza.ads.core.provider.AdListener;
import com.telveza.ads.core.provider.AdRequest;

/**
 * What the adapters share: setup keeps the request and listener and makes the view; release lets
 * the listener go, so later outcomes are dropped.
 */
abstract class BaseAdapter implements AdAdapter {

    /**
     * Set only by setup; getAd before setup has no request to read.
     */
    AdRequest<AdConfig> request;
    AdListener<AdConfig> listener;
    View view;

    /**
     * Called from setup after request and listener are stored.
     */
    abstract View createView(Context context, AdConfig ad);

    @Override
    public void setup(Context context, AdRequest<AdConfig> request, AdListener<AdConfig> listener) {
        this.request = request;
        this.listener = listener;
        // The view exists only after setup, so load must not come before it.
        view = createView(context, request.getAd());
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public AdConfig getAd() {
        return request.getAd();
    }

    /**
     * The argument is ignored. Whatever listener was set is dropped, so any outcome arriving later
     * goes nowhere.
     */
    @Override
    public void release(AdListener<AdConfig> listener) {
        this.listener = null;
    }
}
