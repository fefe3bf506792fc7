package com.telveza.ads.banners.widget;

import android.view.View;

import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.provider.AdAdapter;
import com.telveza.ads.core.provider.AdListener;
import com.telveza.ads.core.provider.AdSource;

/**
 * Shows the view of each ad that arrives; the debug banner sends no statistics.
 */
final class DebugBannerAdListener implements AdListener<AdConfig> {

    @Override
    public final void onAdOpened() {
        // no op
    }

    /**
     * The source must be an AdAdapter. A failed ad's view keeps its visibility, INVISIBLE after
     * resetViews.
     */
    @Override
    public final void onAdReceived(AdSource<AdConfig> source) {
        ((AdAdapter) source).getView().setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdClosed() {
        // no op
    }

    /**
     * A failure here shows nothing and reports nothing.
     */
    @Override
    public final void onAdReceiveFailed(AdSource<AdConfig> source) {
        // no op
    }

    @Override
    public final void onAdClicked(AdSource<AdConfig> source) {
        // no op
    }
}
