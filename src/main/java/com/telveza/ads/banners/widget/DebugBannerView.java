/*
 * A banner view variant that loads ads through DebugAdLoadTask and shows them with one adapter per
 * ad. scheduleRefresh posts the refresh runnable on the banner's handler, which also carries ads
 * postponed on low battery. loadAd starts the cycle once. destroy undoes it: it cancels the task,
 * drops pending callbacks and messages, and releases every cached adapter.
 */
package com.telveza.ads.banners.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;

import com.telveza.ads.banners.adapters.DebugFallbackAdapter;
import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdOptions;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.provider.AdAdapter;
import com.telveza.ads.core.provider.AdListener;
import com.telveza.ads.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

class DebugBannerView extends AbsBannerView {

    private Runnable refreshRunnable;
    /**
     * Caches adapters by ad id, so each ad gets its own instance. A network missing from
     * ModernBannerView.NETWORK_ADAPTERS, or a class that fails to instantiate, silently falls back
     * to a DebugFallbackAdapter cached under the same id. A null ad gives null.
     */
    AdAdapter getAdapter(AdConfig ad) {
        AdAdapter adapter = null;
        if (adapterInstances != null && ad != null) {
            adapter = adapterInstances.get(ad.getId());
            if (adapter == null) {
                final Class<? extends AdAdapter> clazz = ModernBannerView.NETWORK_ADAPTERS.get(ad.getNetwork());
                if (clazz != null) {
                    try {
                        adapter = clazz.newInstance();
                        adapterInstances.put(ad.getId(), adapter);
                    } catch (Throwable th) {}
                }
            }
            if (adapter == null) {
                adapter = new DebugFallbackAdapter();
                adapterInstances.put(ad.getId(), adapter);
            }
        }
        return adapter;
    }

    AdParameters adParameters;
    AdListener<AdConfig> adListener;

    Handler handler;

    DebugAdLoadTask loadTask;
    AdOptions<AdConfig> adResponse;
    private Map<String, AdAdapter> adapterInstances;

    void scheduleRefresh(long delay) {
        // Removing before posting keeps at most one pending refresh, so a new delay replaces an
        // older one rather than adding to it.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delay);
    }

    @Override
    public final void destroy() {
        Logger.debug("DebugBannerView", "destroy()");
        adParameters = null;
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        handler.removeCallbacks(refreshRunnable);
        // Drops ads postponed on low battery so none of them loads after destroy.
        handler.removeMessages(0xf2d);
        for (AdAdapter adapter: adapterInstances.values()) {
            adapter.release(adListener);
        }
        adapterInstances.clear();
        removeAllViews();
    }
    @Override
    public final void loadAd(AdParameters parameters) {
        // Set only here and cleared by destroy, so a second call before destroy throws.
        if (adParameters != null) {
            throw new IllegalStateException();
        }
        Logger.debug("DebugBannerView", "loadAd()");
        adParameters = parameters;
        // A zero delay posts the first refresh on the handler at once.
        scheduleRefresh(0);
    }

    @Override
    public final AdParameters getAdParameters() {
        return adParameters;
    }

    public DebugBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new DebugBannerHandler(this);
        adapterInstances = new HashMap<String, AdAdapter>();
        refreshRunnable = new DebugBannerRefresher(this);
        adListener = new DebugBannerAdListener();
        // Passing a null receiver returns the current sticky battery intent without registering
        // anything, so the battery state is known before any load.
        updateBatteryState(context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }
}
