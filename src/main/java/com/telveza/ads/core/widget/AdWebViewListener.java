package com.telveza.ads.core.widget;

public interface AdWebViewListener {

    /** The page has finished loading. */
    void onLoaded();
}
