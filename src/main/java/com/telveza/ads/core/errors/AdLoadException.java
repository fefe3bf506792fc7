package com.telveza.ads.core.errors;

/**
 * No ad could be loaded: the server did not answer, or its options allow none.
 */
public class AdLoadException extends Exception {

    public AdLoadException(int code) {
        // The code goes only into the message and is not kept as a field.
        super("Ad load failed, code " + code);
    }
}
