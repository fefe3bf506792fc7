package com.telveza.ads.core.provider;

/**
 * What a banner adapter tells its banner view.
 */
public interface AdListener<T> {

    /**
     * An adapter may call these from within load itself, as the fallbacks do.
     */
    void onAdOpened();

    void onAdReceived(AdSource<T> source);

    void onAdClosed();

    void onAdReceiveFailed(AdSource<T> source);

    void onAdClicked(AdSource<T> source);
}
