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

/**
 * Background load for ModernBannerView: requests options, picks one ad, then attaches and loads
 * its adapter on completion.
 */
final class ModernBannerLoadTask extends BackgroundTask {

    final ModernBannerView owner;
    private final AdParameters adParameters;
    private final Context context;

    public ModernBannerLoadTask(ModernBannerView _obv, Context context, AdParameters adParameters) {
        super();
        owner = _obv;
        this.adParameters = adParameters;
        this.context = context;
    }

    @Override
    protected final void onFailed(Exception _e) {
        owner.loadTask = null;
        Logger.debug("ModernBannerView", "onFailed() " + _e.toString());
        if (owner.listener != null) {
            Logger.debug("ModernBannerView", "onFailed() listener - onFailed");
            BannerListener listener = owner.listener;
        } else {
            Logger.debug("ModernBannerView", "onFailed() listener == null");
        }
        if (_e instanceof AdLoadException) {
            owner.scheduleRefresh(owner.retryDelay);
        } else {
            // Errors other than AdLoadException are rethrown and do not schedule another refresh.
            throw new RuntimeException(_e);
        }
    }

    @Override
    protected final void onCompleted(Object p) {
        final Pair<AdConfig, AdOptions<AdConfig>> _p = (Pair<AdConfig, AdOptions<AdConfig>>) p;
        owner.loadTask = null;
        Logger.debug("ModernBannerView", "onCompleted() " + _p.first);
        final AdConfig _ad = _p.first;
        final AdOptions<AdConfig> _r = _p.second;
        final AdAdapter _ai = owner.getAdapter(_ad);
        // The result of getContext is not used.
        owner.getContext();
        owner.applyStyle(_r.getStyle());
        owner.adResponse = _r;
        // refresh and retry delays are kept between 1 second and 5 minutes
        owner.refreshDelay = Math.max(1000L, _r.getRefreshDelay());
        owner.refreshDelay = Math.min(5 * 60 * 1000L, owner.refreshDelay);

        owner.retryDelay = Math.max(1000L, _r.getRetryDelay());
        owner.retryDelay = Math.min(5 * 60 * 1000L, owner.retryDelay);

        if (_ai != null) {
            if (_ai.getView() == null) {
                // The adapter is set up only when it has no view yet, so a reused adapter keeps
                // its listener and request.
                _ai.setup((Activity) owner.getContext(), new AdRequest<AdConfig>(_ad, owner.adParameters), owner.adListener);
            }
            View _v = _ai.getView();
            if (_v.getParent() != owner) {
                RelativeLayout.LayoutParams _rlp;
                // Stretched banners fill the parent and ignore the adapter's own layout params.
                if (owner.adParameters.isStretched()) {
                    _rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                } else if (_v.getLayoutParams() == null) {
                    _rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    _rlp = new RelativeLayout.LayoutParams(_v.getLayoutParams());
                }
                _rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                owner.addView(_v, _rlp);
                _v.setVisibility(View.INVISIBLE);
            }
            _ai.load();
        }
    }

    @Override
    protected final Object doInBackground() throws AdLoadException {
        final AdOptions<AdConfig> r = (AdOptions<AdConfig>) AdsProvider.getInstance(context).request(adParameters).getExtras().get("AdsProvider.EXTRA_AD_OTPIONS");
        final AdSelector arh = AdSelector.create(r, adParameters, context, "banner");
        AdConfig mma;
        // A forced ad skips the show policy and the selector and comes with locally built options,
        // so the server's delays and style are not used.
        if (owner.forcedAd == null) {
            if (ShowPolicy.getInstance(context).canShow(adParameters, r, "banner")) {
                mma = arh.selectAd();
            } else {
                throw new AdLoadException(Integer.MAX_VALUE);
            }
        } else {
            mma = owner.forcedAd;
            final AdOptions<AdConfig> _r = new AdOptions<AdConfig>(RequestType.MMA, SelectionMode.RANDOM, 15, 15, Collections.singletonList(mma), 0, true, true, LoadMode.BACKGROUND, false, 0, 0.0);
            return new Pair<AdConfig, AdOptions<AdConfig>>(mma, _r);
        }
        return new Pair<AdConfig, AdOptions<AdConfig>>(mma, r);
    }
}
