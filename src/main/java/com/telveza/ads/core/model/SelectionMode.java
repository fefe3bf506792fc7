package com.telveza.ads.core.model;

/**
 * How an ad is chosen from the options: RANDOM picks one at random, ALL takes every ad (debug banner).
 */
public enum SelectionMode {
    /**
     * Parsed with valueOf, so the server must send these exact uppercase names.
     */
    RANDOM, ALL
}
