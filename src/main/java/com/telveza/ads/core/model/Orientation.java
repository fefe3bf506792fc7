package com.telveza.ads.core.model;

/**
 * The screen orientation sent with a request.
 */
public enum Orientation {
    /**
     * toParams sends the lowercased name, e.g. "landscape".
     */
    UNKNOWN, PORTRAIT, LANDSCAPE
}
