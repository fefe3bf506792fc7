package com.telveza.ads.core.provider;

import android.content.Context;
import android.view.View;

import com.telveza.ads.core.model.AdConfig;

/**
 * Shows the banner ads of one network: setup makes its view, load asks for an ad, and the outcome
 * goes to the listener.
 */
public interface AdAdapter extends AdSource<AdConfig> {

    /**
     * Must come before load. Release stops callbacks but leaves the view alone.
     */
    void setup(Context context, AdRequest<AdConfig> request, AdListener<AdConfig> listener);

    View getView();

    void load();

    void release(AdListener<AdConfig> listener);
}
