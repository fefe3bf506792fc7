package com.telveza.ads.core.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the app tells the ad server about a request; built with AdParametersBuilder.
 */
public class AdParameters implements Serializable {

    /**
     * Boxed, so an unset coordinate stays null.
     */
    final Double latitude;
    final Double longitude;
    final Orientation orientation;
    final boolean stretched;

    AdParameters(Double latitude, Double longitude, Orientation orientation, boolean stretched) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.orientation = orientation;
        this.stretched = stretched;
    }

    /**
     * Both coordinates are needed. A lone latitude is not sent.
     */
    public boolean hasLocation() {
        return latitude != null && longitude != null;
    }

    public boolean isStretched() {
        return stretched;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /**
     * A new mutable map of the parameters as strings, which callers add to.
     */
    public Map<String, String> toParams() {
        Map<String, String> params = new HashMap<String, String>();
        if (hasLocation()) {
            // For example, latitude 52.5 is sent as "52.5".
            params.put("lat", String.valueOf(latitude));
            params.put("lon", String.valueOf(longitude));
        }
        // Orientation must not be null. PORTRAIT is sent as "portrait".
        params.put("orientation", orientation.name().toLowerCase());
        params.put("stretched", String.valueOf(stretched));
        return params;
    }
}
