package com.telveza.ads.core.model;

/**
 * The kind of request the options were built for.
 */
public enum RequestType {
    /**
     * The only value, and parseOptions always passes it.
     */
    MMA
}
