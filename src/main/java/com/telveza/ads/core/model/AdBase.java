package com.telveza.ads.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What every ad has: its network and the registrations sent with its statistics.
 */
public class AdBase implements Serializable {

    private final String network;
    /**
     * An ArrayList, a Serializable type. It is a copy, so the caller's list can change afterwards.
     */
    private final ArrayList<String> regs;

    public AdBase(String network, List<String> regs) {
        this.network = network;
        this.regs = new ArrayList<String>(regs);
    }

    public String getNetwork() {
        return network;
    }

    public List<String> getRegs() {
        // Returns the internal copy, not a new one.
        return regs;
    }
}
