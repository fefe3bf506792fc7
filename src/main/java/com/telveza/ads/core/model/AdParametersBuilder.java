/*
 * Builds an AdParameters step by step: start empty or from an existing one, change values through
 * the chained setters, then call build.
 */
package com.telveza.ads.core.model;

public class AdParametersBuilder {

    private Double latitude;
    private Double longitude;
    /**
     * Starts as UNKNOWN because toParams calls orientation.name(), so the orientation it gets must
     * not be null.
     */
    private Orientation orientation = Orientation.UNKNOWN;
    private boolean stretched;

    public AdParametersBuilder() {
    }

    /**
     * Copies all four fields, so changing the builder leaves the given parameters as they were.
     */
    public AdParametersBuilder(AdParameters parameters) {
        latitude = parameters.latitude;
        longitude = parameters.longitude;
        orientation = parameters.orientation;
        stretched = parameters.stretched;
    }

    /**
     * The location is sent only once both latitude and longitude have been set.
     */
    public AdParametersBuilder setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public AdParametersBuilder setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public AdParametersBuilder setOrientation(Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public AdParametersBuilder setStretched(boolean stretched) {
        this.stretched = stretched;
        return this;
    }

    public AdParameters build() {
        return new AdParameters(latitude, longitude, orientation, stretched);
    }
}
