package com.telveza.ads.core.model;

/**
 * How the options' ads are loaded.
 */
public enum LoadMode {
    /**
     * The only value, and parseOptions always passes it.
     */
    BACKGROUND
}
