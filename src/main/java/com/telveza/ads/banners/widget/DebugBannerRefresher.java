package com.telveza.ads.banners.widget;

/**
 * Starts a DebugAdLoadTask with the banner's current parameters.
 */
final class DebugBannerRefresher implements Runnable {

    final DebugBannerView owner;

    DebugBannerRefresher(DebugBannerView view) {
        owner = view;
    }

    @Override
    public final void run() {
        // A load in flight is left to finish; it clears loadTask itself.
        if (owner.loadTask == null) {
            owner.loadTask = new DebugAdLoadTask(owner, owner.getContext(), owner.adParameters);
            owner.loadTask.start();
        }
    }
}
