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
    protected final void onFailed(Exception _e) {
        owner.loadTask = null;
        Logger.debug("DebugBannerView", "onFailed() " + _e.toString());
        if (_e instanceof AdLoadException) {
            owner.scheduleRefresh(60000);
        } else {
            throw new RuntimeException(_e);
        }
    }

    @Override
    protected final void onCompleted(Object r) {
        final AdOptions<AdConfig> _r = (AdOptions<AdConfig>) r;
        owner.loadTask = null;
        Logger.debug("DebugBannerView", "onCompleted() " + _r);
        owner.adResponse = _r;
        if (_r.isEnabled()) {
            owner.getContext();
            owner.applyStyle(_r.getStyle());
            final List<AdConfig> _a = new ArrayList<AdConfig>();
            // Any mode other than ALL shows one ad chosen by the selector; ALL shows every ad from
            // the response.
            if (_r.getSelectionMode() != SelectionMode.ALL) {
                _a.add(AdSelector.create(_r, owner.adParameters, owner.getContext(), "banner_debug").selectAd());
            } else {
                _a.addAll(_r.getAds());
            }
            // Existing views are reset before the new set of ads is attached.
            owner.resetViews();
            for (AdConfig _ad: _a) {
                if (owner.isBatteryLow()) {
                    Logger.debug("DebugBannerView", "doAdLoad() battery is low, scheduling");
                    // On low battery the ad is not loaded now but posted as message 0xf2d, delayed
                    // by the ad's own delay in seconds, e.g. 5 gives 5000 ms.
                    owner.handler.sendMessageDelayed(owner.handler.obtainMessage(0xf2d, _ad), _ad.getDelay() * 1000L);
                } else {
                    load(owner, _ad);
                }
            }
        }
    }

    /**
     * Attaches the ad's adapter view to the banner, once, and loads the ad; DebugBannerView calls it
     * too for an ad postponed on low battery.
     */
    static void load(DebugBannerView owner, AdConfig _ad) {
        final AdAdapter _ai = owner.getAdapter(_ad);
        if (_ai != null) {
            if (_ai.getView() == null) {
                _ai.setup(owner.getContext(), new AdRequest<AdConfig>(_ad, owner.adParameters), owner.adListener);
            }
            View _v = _ai.getView();
            // A view is added only once; on later refreshes the adapter reuses the
            // attached view and just loads again.
            if (_v.getParent() != owner) {
                RelativeLayout.LayoutParams _rlp;
                if (_v.getLayoutParams() == null) {
                    _rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    _rlp = new RelativeLayout.LayoutParams(_v.getLayoutParams());
                }
                _rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                owner.addView(_v, _rlp);
                // Views start invisible; the listener makes one visible when its ad
                // arrives.
                _v.setVisibility(View.INVISIBLE);
            }
            _ai.load();
        }
    }

    @Override
    protected final Object doInBackground() throws AdLoadException {

        AdOptions<AdConfig> _r = (AdOptions<AdConfig>) AdsProvider.getInstance(context).request(adParameters)
            .getExtras().get("AdsProvider.EXTRA_AD_OTPIONS");

        if (!ShowPolicy.getInstance(context).canShow(adParameters, _r, "banner_debug")) {
            // A policy refusal is reported as AdLoadException, so onFailed schedules a retry
            // instead of crashing.
            throw new AdLoadException(Integer.MAX_VALUE);
        }

        return _r;
    }
}
