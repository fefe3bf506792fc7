package com.telveza.ads.core.model;

import java.util.List;

/**
 * The ad server's options for one placement: its ads, how one is chosen, and the delays.
 */
public class AdOptions<T> {

    private final SelectionMode selectionMode;
    private final int refreshDelay;
    private final int retryDelay;
    private final List<T> ads;
    private final int style;
    private final boolean enabled;

    /**
     * The delays are in seconds. The request type, the load mode and the last four values are taken
     * in the callers' form; nothing in the library reads them.
     */
    public AdOptions(RequestType requestType, SelectionMode selectionMode, int refreshDelay, int retryDelay,
                     List<T> ads, int style, boolean enabled, boolean flag, LoadMode loadMode,
                     boolean secondFlag, int count, double ratio) {
        this.selectionMode = selectionMode;
        this.refreshDelay = refreshDelay;
        this.retryDelay = retryDelay;
        // The list is kept as given, not copied.
        this.ads = ads;
        this.style = style;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The banner's background colour.
     */
    public int getStyle() {
        return style;
    }

    public SelectionMode getSelectionMode() {
        return selectionMode;
    }

    public List<T> getAds() {
        return ads;
    }

    /** In milliseconds. */
    public long getRefreshDelay() {
        // Multiplied as a long so large values cannot overflow int. For example, refresh 30 gives
        // 30000.
        return refreshDelay * 1000L;
    }

    /** In milliseconds. */
    public long getRetryDelay() {
        // The same conversion: retry 5 gives 5000.
        return retryDelay * 1000L;
    }
}
