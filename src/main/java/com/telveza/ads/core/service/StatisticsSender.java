/*
 * Reports an impression or a click by calling the server's "stat" path with the caller's
 * parameters plus the event name. Each call runs the blocking request on its own new thread. A
 * failure is only logged.
 */
package com.telveza.ads.core.service;

import android.content.Context;

import com.telveza.ads.core.provider.AdsProvider;
import com.telveza.ads.utils.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends impressions and clicks to the ad server's stat address, off the main thread.
 */
public final class StatisticsSender {

    private final AdsProvider provider;

    private StatisticsSender(AdsProvider provider) {
        this.provider = provider;
    }

    public static StatisticsSender getInstance(Context context) {
        return new StatisticsSender(AdsProvider.getInstance(context));
    }

    public void send(StatisticsEvent event, Map<String, String> params) {
        // The caller's map is copied, so adding "event" leaves it unchanged and the thread works
        // on its own map. A caller key named "event" is overwritten.
        final Map<String, String> query = new HashMap<String, String>(params);
        query.put("event", event.name());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The response body is discarded, and a failed event is not retried.
                    provider.get("stat", query);
                } catch (IOException e) {
                    Logger.error("StatisticsSender", e.getMessage());
                }
            }
        }).start();
    }
}
