/*
 * Runs one ad load for the debug banner. doInBackground fetches the ad options for the banner's
 * parameters and checks the show policy. onCompleted records the options, picks one ad or takes
 * every ad, and loads each one through the static load helper. When the battery is low, it hands
 * each ad to the banner's handler for later instead. onFailed clears the owner's task reference
 * and either schedules another attempt or rethrows.
 */
package com.telveza.ads.banners.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telveza.ads.core.errors.AdLoadException;
import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdOptions;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.model.SelectionMode;
import com.telveza.ads.core.provider.AdAdapter;
import com.telveza.ads.core.provider.AdRequest;
import com.telveza.ads.core.provider.AdsProvider;
import com.telveza.ads.core.service.AdSelector;
import com.telveza.ads.core.service.ShowPolicy;
import com.telveza.ads.utils.BackgroundTask;
import com.telveza.ads.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

final class DebugAdLoadTask extends BackgroundTask {

    DebugBannerView owner;

    private AdParameters adParameters;
    private Context context;

    DebugAdLoadTask(DebugBannerView owner, Context context, AdParameters adParameters) {
        this.owner = owner;
        this.context = context;
        this.adParameters = adParameters;
    }

    @Override
    protected final void onFailed(Exception e) {
        // Cleared before anything else so the owner no longer points at this finished task, as
        // onCompleted also does.
        owner.loadTask = null;
        Logger.debug("DebugBannerView", "onFailed() " + e.toString());
        if (e instanceof AdLoadException) {
            // Any AdLoadException, including a show-policy refusal from doInBackground, retries
            // after a fixed 60000 ms (one minute); any other exception is rethrown unchecked.
            owner.scheduleRefresh(60000);
        } else {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected final void onCompleted(Object result) {
        final AdOptions<AdConfig> options = (AdOptions<AdConfig>) result;
        owner.loadTask = null;
        Logger.debug("DebugBannerView", "onCompleted() " + options);
        owner.adResponse = options;
        if (options.isEnabled()) {
            owner.applyStyle(options.getStyle());
            final List<AdConfig> ads = new ArrayList<AdConfig>();
            // Any mode other than ALL shows a single ad chosen by AdSelector under the
            // "banner_debug" tag; ALL loads every ad in the options.
            if (options.getSelectionMode() != SelectionMode.ALL) {
                ads.add(AdSelector.create(options, owner.adParameters, owner.getContext(), "banner_debug").selectAd());
            } else {
                ads.addAll(options.getAds());
            }
            owner.resetViews();
            for (AdConfig ad: ads) {
                if (owner.isBatteryLow()) {
                    Logger.debug("DebugBannerView", "doAdLoad() battery is low, scheduling");
                    // The ad's delay is turned from seconds into milliseconds in long arithmetic,
                    // e.g. 5 gives 5000 ms; the message carries the ad under the same what code
                    // that destroy() removes.
                    owner.handler.sendMessageDelayed(owner.handler.obtainMessage(0xf2d, ad), ad.getDelay() * 1000L);
                } else {
                    load(owner, ad);
                }
            }
        }
    }

    /**
     * Attaches the ad's adapter view to the banner, once, and loads the ad; DebugBannerView calls it
     * too for an ad postponed on low battery.
     */
    static void load(DebugBannerView owner, AdConfig ad) {
        final AdAdapter adapter = owner.getAdapter(ad);
        if (adapter != null) {
            if (adapter.getView() == null) {
                adapter.setup(owner.getContext(), new AdRequest<AdConfig>(ad, owner.adParameters), owner.adListener);
            }
            View view = adapter.getView();
            // The view is added only when it is not already a child of this banner, so loading the
            // same adapter again does not add it twice.
            if (view.getParent() != owner) {
                RelativeLayout.LayoutParams layoutParams;
                if (view.getLayoutParams() == null) {
                    // Without layout params the view wraps its content; otherwise its own params
                    // are copied so its size is kept while the centering rule is added.
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
                }
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                owner.addView(view, layoutParams);
                // Added hidden; nothing here makes it visible.
                view.setVisibility(View.INVISIBLE);
            }
            adapter.load();
        }
    }

    @Override
    protected final Object doInBackground() throws AdLoadException {

        AdOptions<AdConfig> options = (AdOptions<AdConfig>) AdsProvider.getInstance(context).request(adParameters)
            .getExtras().get(AdsProvider.EXTRA_AD_OPTIONS);

        // A refusal becomes an AdLoadException so that onFailed schedules the one-minute retry
        // instead of loading anything.
        if (!ShowPolicy.getInstance(context).canShow(adParameters, options, "banner_debug")) {
            throw new AdLoadException(Integer.MAX_VALUE);
        }

        return options;
    }
}
