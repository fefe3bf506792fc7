/*
 * Shows banners of the network named "admob" through NetworkAdapter.
 */
package com.telveza.ads.banners.adapters;

public class AdmobAdapter extends NetworkAdapter {

    public AdmobAdapter() {
        super("admob");
    }
}
