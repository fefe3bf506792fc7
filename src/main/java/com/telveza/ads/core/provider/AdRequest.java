package com.telveza.ads.core.provider;

import com.telveza.ads.core.model.AdParameters;

/**
 * An ad together with the parameters it is requested with.
 */
public class AdRequest<T> {

    private final T ad;
    private final AdParameters parameters;

    /**
     * The adapters shown read only the ad; the parameters travel along with it.
     */
    public AdRequest(T ad, AdParameters parameters) {
        this.ad = ad;
        this.parameters = parameters;
    }

    public T getAd() {
        return ad;
    }

    public AdParameters getParameters() {
        return parameters;
    }
}
