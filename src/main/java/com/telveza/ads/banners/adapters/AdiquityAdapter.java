/*
 * Shows banners of the network named "adiquity" through NetworkAdapter.
 */
package com.telveza.ads.banners.adapters;

public class AdiquityAdapter extends NetworkAdapter {

    public AdiquityAdapter() {
        super("adiquity");
    }
}
