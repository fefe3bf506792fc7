/*
 * Shows banners of the network named "mobfox" through NetworkAdapter.
 */
package com.telveza.ads.banners.adapters;

public class MobfoxAdapter extends NetworkAdapter {

    public MobfoxAdapter() {
        super("mobfox");
    }
}
