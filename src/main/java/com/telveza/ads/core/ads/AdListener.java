package com.telveza.ads.core.ads;

import com.telveza.ads.core.provider.AdSource;

/**
 * What an interstitial adapter tells the app; the app implements it.
 */
public interface AdListener<T> {

    void onAdReceived(AdSource<T> adapter);

    /**
     * Told by notifyShowFailed when a show fails.
     */
    void onAdFailed(AdSource<T> adapter);

    void onAdReady();

    void onPreloadFailed();
}
