package com.telveza.ads.core.ads;

import android.content.Context;

import com.telveza.ads.core.model.Ad;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.provider.AdsProvider;

import java.io.IOException;
import java.util.Map;

/**
 * Loads an ad's HTML from the ad server.
 */
public final class AdLoader {

    private final AdsProvider provider;

    private AdLoader(AdsProvider provider) {
        this.provider = provider;
    }

    /**
     * A new loader each call, sharing the one AdsProvider.
     */
    public static AdLoader getInstance(Context context) {
        return new AdLoader(AdsProvider.getInstance(context));
    }

    /**
     * Blocks on the network. The HTML comes under AdsProvider.EXTRA_AD_DATA; a failure is thrown
     * as an unchecked exception.
     */
    public AdResponse load(Ad ad, AdParameters parameters, String type) {
        // toParams returns a fresh map, so these additions leave the parameters untouched.
        Map<String, String> query = parameters.toParams();
        query.put("type", type);
        // "type" and "network" overwrite any parameter of the same name.
        query.put("network", ad.getNetwork());
        try {
            AdResponse response = new AdResponse();
            response.getExtras().put(AdsProvider.EXTRA_AD_DATA, provider.get("ad", query));
            return response;
        } catch (IOException e) {
            // Unchecked, so callers must catch it themselves.
            throw new IllegalStateException("The ad could not be loaded", e);
        }
    }
}
