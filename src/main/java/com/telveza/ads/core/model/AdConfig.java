package com.telveza.ads.core.model;

import java.util.List;

/**
 * One banner ad of the server's options.
 */
public class AdConfig extends AdBase {

    /**
     * The id names the ad to its network's banner and to AdSelector's failure record.
     */
    private final String id;
    private final int delay;

    /**
     * @param delay seconds the debug banner waits on a low battery before loading the ad
     */
    public AdConfig(String id, String network, int delay, List<String> regs) {
        super(network, regs);
        this.id = id;
        this.delay = delay;
    }

    public String getId() {
        return id;
    }

    public int getDelay() {
        return delay;
    }
}
