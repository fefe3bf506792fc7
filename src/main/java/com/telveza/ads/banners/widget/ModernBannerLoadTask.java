/*
 * Performs one ad load for a ModernBannerView. doInBackground fetches the ad options, then uses
 * the banner's forced ad or checks the show policy and lets AdSelector pick an ad. It returns the
 * ad and its options as a pair. onCompleted stores the options and clamped delays on the owner,
 * attaches the chosen adapter's view hidden and starts the adapter's load, whose outcome reaches
 * ModernBannerAdListener. Both callbacks clear the owner's loadTask first so startLoad can begin a
 * new task.
 */
package com.telveza.ads.banners.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;

import com.telveza.ads.core.errors.AdLoadException;
import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdOptions;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.model.LoadMode;
import com.telveza.ads.core.model.RequestType;
import com.telveza.ads.core.model.SelectionMode;
import com.telveza.ads.core.provider.AdAdapter;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.provider.AdsProvider;
import com.telveza.ads.core.service.AdSelector;
import com.telveza.ads.core.service.ShowPolicy;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.log.Logger;

import java.util.Collections;

final class ModernBannerLoadTask extends BackgroundTask {

    final ModernBannerView owner;
    private final AdParameters adParameters;
    private final Context context;

    public ModernBannerLoadTask(ModernBannerView view, Context context, AdParameters adParameters) {
        super();
        owner = view;
        this.adParameters = adParameters;
        this.context = context;
    }

    @Override
    protected final void onFailed(Exception e) {
        owner.loadTask = null;
        Logger.debug("ModernBannerView", "onFailed() " + e.toString());
        if (owner.listener != null) {
            Logger.debug("ModernBannerView", "onFailed() listener - onFailed");
        } else {
            Logger.debug("ModernBannerView", "onFailed() listener == null");
        }
        if (e instanceof AdLoadException) {
            // Show-policy refusals and other AdLoadExceptions retry after retryDelay, which holds
            // the last clamped value or its 30000 ms default; anything else is rethrown unchecked.
            owner.scheduleRefresh(owner.retryDelay);
        } else {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected final void onCompleted(Object result) {
        final Pair<AdConfig, AdOptions<AdConfig>> selection = (Pair<AdConfig, AdOptions<AdConfig>>) result;
        owner.loadTask = null;
        Logger.debug("ModernBannerView", "onCompleted() " + selection.first);
        final AdConfig ad = selection.first;
        final AdOptions<AdConfig> options = selection.second;
        final AdAdapter adapter = owner.getAdapter(ad);
        owner.applyStyle(options.getStyle());
        owner.adResponse = options;
        // refresh and retry delays are kept between 1 second and 5 minutes
        owner.refreshDelay = Math.max(1000L, options.getRefreshDelay());
        owner.refreshDelay = Math.min(5 * 60 * 1000L, owner.refreshDelay);

        owner.retryDelay = Math.max(1000L, options.getRetryDelay());
        owner.retryDelay = Math.min(5 * 60 * 1000L, owner.retryDelay);

        if (adapter != null) {
            if (adapter.getView() == null) {
                // The cast holds because the ModernBannerView constructor rejects any context that
                // is not an Activity, and getContext() returns that context.
                adapter.setup((Activity) owner.getContext(), new AdRequest<AdConfig>(ad, owner.adParameters), owner.adListener);
            }
            View view = adapter.getView();
            if (view.getParent() != owner) {
                RelativeLayout.LayoutParams layoutParams;
                // Stretched parameters make the view fill the banner in both directions. Otherwise
                // it wraps its content or keeps a copy of its own params, and every case is
                // centered horizontally.
                if (owner.adParameters.isStretched()) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                } else if (view.getLayoutParams() == null) {
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
                }
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                owner.addView(view, layoutParams);
                // Kept hidden until ModernBannerAdListener.onAdReceived makes it the visible
                // child.
                view.setVisibility(View.INVISIBLE);
            }
            adapter.load();
        }
    }

    @Override
    protected final Object doInBackground() throws AdLoadException {
        final AdOptions<AdConfig> options = (AdOptions<AdConfig>) AdsProvider.getInstance(context).request(adParameters).getExtras().get(AdsProvider.EXTRA_AD_OPTIONS);
        final AdSelector selector = AdSelector.create(options, adParameters, context, "banner");
        AdConfig ad;
        // A forced ad skips both the show policy and the selector.
        if (owner.forcedAd == null) {
            if (ShowPolicy.getInstance(context).canShow(adParameters, options, "banner")) {
                ad = selector.selectAd();
            } else {
                // Sends the refusal down onFailed's retry path.
                throw new AdLoadException(Integer.MAX_VALUE);
            }
        } else {
            ad = owner.forcedAd;
            // The forced ad is wrapped in options built from fixed values with a single-ad list,
            // so onCompleted can apply style and delays exactly as for a served ad.
            final AdOptions<AdConfig> forcedOptions = new AdOptions<AdConfig>(RequestType.MMA, SelectionMode.RANDOM, 15, 15, Collections.singletonList(ad), 0, true, true, LoadMode.BACKGROUND, false, 0, 0.0);
            return new Pair<AdConfig, AdOptions<AdConfig>>(ad, forcedOptions);
        }
        return new Pair<AdConfig, AdOptions<AdConfig>>(ad, options);
    }
}
