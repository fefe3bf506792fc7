package com.telveza.ads.core.provider;

/**
 * Whatever holds an ad: the adapters that listeners are given.
 */
public interface AdSource<T> {

    /**
     * Lets a listener tell which ad an outcome is about.
     */
    T getAd();
}
