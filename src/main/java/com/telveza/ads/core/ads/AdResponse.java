package com.telveza.ads.core.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * What the ad server answered, under the AdsProvider.EXTRA_* keys.
 */
public class AdResponse {

    /**
     * The map itself is returned, so callers fill it in place.
     */
    private final Map<String, Object> extras = new HashMap<String, Object>();

    public Map<String, Object> getExtras() {
        return extras;
    }
}
