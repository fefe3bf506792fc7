package com.telveza.ads.banners.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telveza.ads.core.model.AdParameters;

/**
 * What the banner views share: the app's listener, the style, and the battery state, which is kept
 * current between resume and pause.
 */
public abstract class AbsBannerView extends RelativeLayout {

    protected BannerListener listener;

    /**
     * Stays false until resume reads a battery state.
     */
    private boolean batteryLow = false;

    private final BatteryReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * Guards both directions: a second resume does not register twice, and pause does not
     * unregister a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    public AbsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public abstract void destroy();

    public abstract void loadAd(AdParameters parameters);

    public abstract AdParameters getAdParameters();

    /**
     * The style is the banner's background colour.
     */
    void applyStyle(int style) {
        // The style is a colour int, e.g. 0xFF000000 for opaque black.
        setBackgroundColor(style);
    }

    /**
     * INVISIBLE keeps each child's space in the layout, unlike GONE.
     */
    void resetViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }

    boolean isBatteryLow() {
        return batteryLow;
    }

    /**
     * Takes the state from an ACTION_BATTERY_CHANGED intent; null, as when there is none, changes
     * nothing.
     */
    void updateBatteryState(Intent batteryStatus) {
        if (batteryStatus != null) {
            batteryLow = batteryStatus.getBooleanExtra(BatteryManager.EXTRA_BATTERY_LOW, false);
        }
    }

    void resume() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the current state at
            // once. Later changes come through the receiver.
            updateBatteryState(getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
        }
    }

    void pause() {
        if (receiverRegistered) {
            receiverRegistered = false;
            // Each resume needs a matching pause, or the receiver stays registered.
            getContext().unregisterReceiver(batteryReceiver);
        }
    }
}
