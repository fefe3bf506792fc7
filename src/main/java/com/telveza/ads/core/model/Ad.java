package com.telveza.ads.core.model;

import java.util.List;

/**
 * An interstitial ad, built by the app and handed to InterstitialAdapter.
 */
public class Ad extends AdBase {

    /**
     * Same fields as AdBase; the type sets interstitial ads apart from banner AdConfig.
     */
    public Ad(String network, List<String> regs) {
        super(network, regs);
    }
}
