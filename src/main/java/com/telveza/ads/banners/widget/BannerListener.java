package com.telveza.ads.banners.widget;

/**
 * Set on a banner view by the app.
 */
public interface BannerListener {
}
