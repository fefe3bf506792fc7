/*
 * A public banner view that repeatedly loads and shows one ad at a time from several ad networks.
 * loadAd stores the parameters, fills in a device location when none is given and starts a
 * ModernBannerLoadTask. The task's result attaches an adapter view, and ModernBannerAdListener
 * shows it and schedules ModernBannerRefresher through scheduleRefresh. The view, task, listener
 * and refresher share package-private fields for the delays, the failed flag, window visibility
 * and the last options. destroy cancels the task and pending refresh and releases the adapters.
 */
package com.telveza.ads.banners.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.telveza.ads.banners.adapters.AdiquityAdapter;
import com.telveza.ads.banners.adapters.AdmobAdapter;
import com.telveza.ads.banners.adapters.FallbackAdapter;
import com.telveza.ads.banners.adapters.MobfoxAdapter;
import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdOptions;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.model.AdParametersBuilder;
import com.telveza.ads.core.provider.AdAdapter;
import com.telveza.ads.core.provider.AdListener;
import com.telveza.ads.utils.log.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ModernBannerView extends AbsBannerView {

    /**
     * Maps each network name to its adapter class; it is unmodifiable and also read by
     * DebugBannerView.
     */
    public static final Map<String, Class<? extends AdAdapter>> NETWORK_ADAPTERS;

    /**
     * The application context, used for the provider, show policy and statistics; getContext()
     * still returns the Activity.
     */
    final Context          context;

    final AdListener<AdConfig> adListener = new ModernBannerAdListener(this);

    ModernBannerLoadTask loadTask;

    AdParameters      adParameters;

    /**
     * Keyed by network name, so all ads of one network share one adapter and its view.
     */
    private final Map<String, AdAdapter> adapterInstances = new HashMap<String, AdAdapter>();

    /**
     * When set, load tasks show this ad instead of asking the selector and show policy.
     */
    AdConfig             forcedAd         = null;
    final Handler   handler          = new Handler();
    /**
     * Both delays start at 30 seconds and are replaced by the clamped values of each successful
     * load's options.
     */
    long                 refreshDelay     = 30000;
    long                 retryDelay       = 30000;
    /**
     * Tells the refresher which delay to wait when it cannot load.
     */
    boolean              failed           = false;
    boolean              windowVisible    = true;
    AdOptions<AdConfig> adResponse      = null;
    final Runnable refreshRunnable = new ModernBannerRefresher(this);


    static {
        Map<String, Class<? extends AdAdapter>> map = new HashMap<String, Class<? extends AdAdapter>>();
        map.put("mobfox", MobfoxAdapter.class);
        map.put("adiquity", AdiquityAdapter.class);
        map.put("admob", AdmobAdapter.class);
        NETWORK_ADAPTERS = Collections.unmodifiableMap(map);
    }

    public ModernBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Adapters are set up with the Activity cast from getContext(), so any other context is
        // refused here.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("Context must be an activity instance");
        }
        this.context = context.getApplicationContext();
        // A null receiver returns the sticky battery intent without registering one.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        updateBatteryState(batteryStatus);
    }

    void scheduleRefresh(long delay) {
        Logger.debug("AdsProviderImpl", "scheduleRefresh -> delay " + delay);
        // Keeps at most one pending refresh; a later call replaces the earlier delay.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delay);
    }

    protected static void putAdParams(Map<String, String> params, AdConfig ad) {
        if (ad != null && params != null) {
            params.put("network", ad.getNetwork());
            params.put("request_type", "mma");
            int i = 1;
            // Registrations are numbered from 1 in list order; e.g. regs ["a", "b"] add reg1=a and
            // reg2=b. A null ad or map leaves the params unchanged.
            for (String registration : ad.getRegs()) {
                params.put("reg" + i, registration);
                i += 1;
            }
        }
    }

    /**
     * A network with no class in NETWORK_ADAPTERS, or whose class fails to instantiate, gets a
     * FallbackAdapter. It is cached under the same network name so later ads of that network reuse
     * it. A null ad returns null.
     */
    final AdAdapter getAdapter(AdConfig ad) {
        AdAdapter adapter = null;
        if (ad != null) {
            adapter = adapterInstances.get(ad.getNetwork());
            if (adapter == null) {
                final Class<? extends AdAdapter> clazz = NETWORK_ADAPTERS.get(ad.getNetwork());
                if (clazz != null) {
                    try {
                        adapter = clazz.newInstance();
                        adapterInstances.put(ad.getNetwork(), adapter);
                    } catch (Throwable th) {
                        Logger.error("ModernBannerView", th.getMessage());
                    }
                }
            }
            if (adapter == null) {
                adapter = new FallbackAdapter();
                adapterInstances.put(ad.getNetwork(), adapter);
            }
        }
        return adapter;
    }


    private Location findLocation() {
        Activity activity = (Activity) getContext();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location locationByNETWORK = null;
        // Each lookup failure, such as a missing location permission, is logged and counts as no
        // fix.
        try {
            locationByNETWORK = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Throwable th) {
            Logger.error("ModernBannerView", th.getMessage());
        }
        Location locationByGPS = null;
        try {
            locationByGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Throwable th) {
            Logger.error("ModernBannerView", th.getMessage());
        }
        // GPS wins when both providers have a fix; otherwise the network fix is returned, which
        // may be null.
        return locationByGPS != null ? locationByGPS : locationByNETWORK;
    }

    final void startLoad() {
        // Only one load runs at a time; the task clears loadTask when it completes or fails.
        if (loadTask == null) {
            Logger.debug("ModernBannerView", "reload()");
            loadTask = new ModernBannerLoadTask(this, context, adParameters);
            loadTask.start();
        }
    }

    @Override
    public final void destroy() {
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        adParameters = null;
        handler.removeCallbacks(refreshRunnable);
        for (AdAdapter adapter: adapterInstances.values()) {
            adapter.release(adListener);
        }
        adapterInstances.clear();
        removeAllViews();
    }

    @Override @Deprecated
    public final void loadAd(AdParameters parameters) {
        // Null only before the first call or after destroy.
        if (adParameters != null) {
            throw new IllegalStateException("In current implementation you can only call loadAd method once.");
        }
        adParameters = parameters;
        // Only a missing location is filled in; if findLocation finds none, the parameters stay as
        // passed.
        if (!adParameters.hasLocation()) { // auto-location
            Location location = findLocation();
            if (location != null) {
                adParameters = new AdParametersBuilder(adParameters).setLatitude(location.getLatitude()).setLongitude(location.getLongitude()).build();
            }
        }
        // The first load starts directly rather than through the refresher, so it does not wait on
        // window visibility or battery.
        startLoad();
    }

    public final void setForcedAd(AdConfig ad) {
        forcedAd = ad;
    }

    @Override
    public final AdParameters getAdParameters() {
        return adParameters;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The refresher reads this flag, so loads are skipped and rescheduled while the window is
        // hidden.
        windowVisible = (visibility == View.VISIBLE);
        if (windowVisible) {
            resume();
        } else {
            pause();
        }
    }

    @Override
    public void setListener(BannerListener listener) {
        this.listener = listener;
    }
}
