/*
 * Decides whether an ad may be shown using only the options' enabled flag and whether any ads are
 * present. A single shared instance is returned whatever context is passed.
 */
package com.telveza.ads.core.service;

import android.content.Context;

import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdOptions;
import com.telveza.ads.core.model.AdParameters;

/**
 * Decides whether the server's options let an ad be shown.
 */
public final class ShowPolicy {

    private static final ShowPolicy INSTANCE = new ShowPolicy();

    public static ShowPolicy getInstance(Context context) {
        return INSTANCE;
    }

    public boolean canShow(AdParameters parameters, AdOptions<AdConfig> options, String placement) {
        // Parameters and placement are ignored. Requiring at least one ad matters because
        // AdSelector.selectAd indexes the ad list and would fail on an empty one.
        return options.isEnabled() && !options.getAds().isEmpty();
    }
}
