/*
 * Passes each battery-changed broadcast to its banner view while AbsBannerView keeps it registered
 * between resume and pause.
 */
package com.telveza.ads.banners.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryReceiver extends BroadcastReceiver {

    final AbsBannerView owner;

    BatteryReceiver(AbsBannerView view) {
        owner = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.updateBatteryState(intent);
    }
}
