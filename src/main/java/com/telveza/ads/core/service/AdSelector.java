package com.telveza.ads.core.service;

import android.content.Context;

import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdOptions;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.model.SelectionMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Picks the ad to show from the options of a placement: RANDOM a random one, any other mode the
 * first. An ad reported failed for the placement is passed over while another remains.
 */
public final class AdSelector {

    /** Ids of the ads reported failed, by placement; kept across selectors. */
    private static final Map<String, Set<String>> FAILED = new HashMap<String, Set<String>>();

    /**
     * Shared by all selectors.
     */
    private static final Random RANDOM = new Random();

    private final AdOptions<AdConfig> options;
    private final String placement;

    private AdSelector(AdOptions<AdConfig> options, String placement) {
        this.options = options;
        this.placement = placement;
    }

    /**
     * Parameters and context are not used.
     */
    public static AdSelector create(AdOptions<AdConfig> options, AdParameters parameters, Context context, String placement) {
        return new AdSelector(options, placement);
    }

    public AdConfig selectAd() {
        List<AdConfig> ads = new ArrayList<AdConfig>();
        // Copies the ads not yet failed. For example, with a, b and c where a and b failed, only c
        // remains.
        synchronized (FAILED) {
            Set<String> failed = FAILED.get(placement);
            for (AdConfig ad : options.getAds()) {
                if (failed == null || !failed.contains(ad.getId())) {
                    ads.add(ad);
                }
            }
        }
        // When every ad has failed, the full list is used again rather than none.
        if (ads.isEmpty()) {
            ads = options.getAds();
        }
        // The list must be non-empty: get(0) and nextInt(0) both throw on an empty one. ShowPolicy
        // rejects that case.
        return options.getSelectionMode() == SelectionMode.RANDOM ? ads.get(RANDOM.nextInt(ads.size())) : ads.get(0);
    }

    public void reportFailure(AdConfig ad) {
        synchronized (FAILED) {
            Set<String> failed = FAILED.get(placement);
            if (failed == null) {
                failed = new HashSet<String>();
                FAILED.put(placement, failed);
            }
            // Recorded by id, so ads sharing an id are passed over together.
            failed.add(ad.getId());
        }
    }
}
