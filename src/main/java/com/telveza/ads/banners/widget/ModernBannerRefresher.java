/*
 * Runs on the banner's handler: it loads when the window is visible and the battery is not low.
 * Otherwise it waits again, using retryDelay after a failure and refreshDelay otherwise.
 */
package com.telveza.ads.banners.widget;

final class ModernBannerRefresher implements Runnable {

    final ModernBannerView owner;

    ModernBannerRefresher(ModernBannerView view) {
        owner = view;
    }

    @Override
    public final void run() {
        if (owner.windowVisible && !owner.isBatteryLow()) {
            owner.startLoad();
        } else {
            owner.scheduleRefresh(owner.failed ? owner.retryDelay : owner.refreshDelay);
        }
    }
}
