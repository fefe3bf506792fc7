/*
 * Receives adapter callbacks for a ModernBannerView and drives its display and refresh cycle. A
 * received ad makes that adapter's view the only visible child, sends an impression and schedules
 * the next refresh after refreshDelay. A failed ad sets the failed flag, schedules a retry after
 * retryDelay and reports the ad to AdSelector. A click sends a click event built from the same
 * parameters as impressions.
 */
package com.telveza.ads.banners.widget;

import android.view.View;

import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.provider.AdAdapter;
import com.telveza.ads.core.provider.AdListener;
import com.telveza.ads.core.provider.AdSource;
import com.telveza.ads.core.service.AdSelector;
import com.telveza.ads.core.service.StatisticsEvent;
import com.telveza.ads.core.service.StatisticsSender;
import com.telveza.ads.utils.log.Logger;

import java.util.Map;

final class ModernBannerAdListener implements AdListener<AdConfig> {

    final ModernBannerView owner;

    ModernBannerAdListener(ModernBannerView view) {
        owner = view;
    }

    @Override
    public final void onAdOpened() {
        // no op
    }

    @Override
    public final void onAdReceived(AdSource<AdConfig> source) {
        Logger.debug("ModernBannerView", "onAdReceived() " + source.getAd());
        // The source is cast to an adapter, so each source passed in must be one of the banner's
        // AdAdapters.
        AdAdapter adapter = (AdAdapter) source;
        for (int i = 0; i < owner.getChildCount(); i ++) {
            View child = owner.getChildAt(i);
            // Only the matching child is shown and every other child is hidden; the impression is
            // sent for the matching child.
            if (child == adapter.getView()) {
                child.setVisibility(View.VISIBLE);
                final Map<String, String> params = owner.adParameters.toParams();
                ModernBannerView.putAdParams(params, adapter.getAd());
                Logger.debug("ModernBannerView", "sendImpression()");
                StatisticsSender.getInstance(owner.context).send(StatisticsEvent.IMPRESSION, params);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
        owner.requestLayout();
        // Clearing the flag makes the refresher wait refreshDelay rather than retryDelay when it
        // cannot load.
        owner.failed = false;
        owner.scheduleRefresh(owner.refreshDelay);
    }

    @Override
    public final void onAdClosed() {
        // no op
    }

    @Override
    public final void onAdReceiveFailed(AdSource<AdConfig> source) {
        Logger.debug("ModernBannerView", "onAdReceiveFailed() " + source.getAd());
        owner.failed = true;
        owner.scheduleRefresh(owner.retryDelay);
        if (owner.listener != null) {
            Logger.debug("ModernBannerView", "onFailed() - listener onAdLoadFailed ");
        } else {
            Logger.debug("ModernBannerView", "onFailed() listener == null");
        }
        if (owner.adResponse != null) {
            // Reported only when earlier options exist, since the selector is built from them.
            AdSelector.create(owner.adResponse, owner.adParameters, owner.getContext(), "banner")
                .reportFailure(source.getAd());
        }
    }

    @Override
    public final void onAdClicked(AdSource<AdConfig> source) {
        final Map<String, String> params = owner.adParameters.toParams();
        ModernBannerView.putAdParams(params, source.getAd());
        Logger.debug("ModernBannerView", "sendClick()");
        StatisticsSender.getInstance(owner.context).send(StatisticsEvent.CLICK, params);
    }
}
