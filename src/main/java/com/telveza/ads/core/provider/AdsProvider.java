/*
 * Fetches a placement's options and other resources from the ad server. The server address comes
 * from the ads_server_url resource and is read once into a process-wide instance. Get builds the
 * URL and performs a blocking HTTP GET. Request calls get for the "options" path, parses the JSON
 * into AdOptions and puts the result under EXTRA_AD_OPTIONS. AdLoader and StatisticsSender use get
 * for the "ad" and "stat" paths.
 */
package com.telveza.ads.core.provider;

import android.content.Context;

import com.telveza.ads.R;
import com.telveza.ads.core.ads.AdResponse;
import com.telveza.ads.core.errors.AdLoadException;
import com.telveza.ads.core.model.AdConfig;
import com.telveza.ads.core.model.AdOptions;
import com.telveza.ads.core.model.AdParameters;
import com.telveza.ads.core.model.LoadMode;
import com.telveza.ads.core.model.RequestType;
import com.telveza.ads.core.model.SelectionMode;
import com.telveza.ads.utils.res.ResourceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The library's one HTTP client: asks the ad server at the ads_server_url resource.
 */
public final class AdsProvider {

    /**
     * These keys name the values placed in AdResponse extras: the parsed AdOptions, or the ad's
     * HTML.
     */
    public static final String EXTRA_AD_OPTIONS = "AdsProvider.EXTRA_AD_OPTIONS";
    public static final String EXTRA_AD_DATA = "AdsProvider.EXTRA_AD_DATA";

    /** The code of an AdLoadException when the server gave no usable answer. */
    static final int NO_ANSWER = 0;

    /**
     * The value is in milliseconds and applies to both the connect timeout and the read timeout,
     * 15 seconds each.
     */
    private static final int TIMEOUT = 15000;

    private static AdsProvider instance;

    private final String serverUrl;

    private AdsProvider(Context context) {
        serverUrl = context.getString(R.string.ads_server_url);
    }

    public static synchronized AdsProvider getInstance(Context context) {
        if (instance == null) {
            // The address is read from the first context only. Later calls return the same
            // instance whatever context they pass.
            instance = new AdsProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Blocks on the network. The parsed options come under EXTRA_AD_OPTIONS.
     */
    public AdResponse request(AdParameters parameters) throws AdLoadException {
        // A network error, malformed JSON, a missing key, or a "selection" that matches no
        // SelectionMode name all become AdLoadException(NO_ANSWER).
        try {
            AdResponse response = new AdResponse();
            response.getExtras().put(EXTRA_AD_OPTIONS, parseOptions(new JSONObject(get("options", parameters.toParams()))));
            return response;
        } catch (IOException | JSONException | IllegalArgumentException e) {
            throw new AdLoadException(NO_ANSWER);
        }
    }

    /**
     * Expects an object shaped like
     * {"ads":[{"id":"x","network":"admob","delay":5,"regs":["r"]}],"selection":"RANDOM","refresh":30,"retry":10,"style":-1,"enabled":true}.
     * A missing key or a wrong type throws JSONException. The values that are not read elsewhere
     * are filled with fixed constants.
     */
    private static AdOptions<AdConfig> parseOptions(JSONObject json) throws JSONException {
        JSONArray adsJson = json.getJSONArray("ads");
        List<AdConfig> ads = new ArrayList<AdConfig>();
        for (int i = 0; i < adsJson.length(); i++) {
            JSONObject adJson = adsJson.getJSONObject(i);
            JSONArray regsJson = adJson.getJSONArray("regs");
            List<String> regs = new ArrayList<String>();
            for (int j = 0; j < regsJson.length(); j++) {
                regs.add(regsJson.getString(j));
            }
            ads.add(new AdConfig(adJson.getString("id"), adJson.getString("network"), adJson.getInt("delay"), regs));
        }
        return new AdOptions<AdConfig>(RequestType.MMA, SelectionMode.valueOf(json.getString("selection")),
                json.getInt("refresh"), json.getInt("retry"), ads, json.getInt("style"), json.getBoolean("enabled"),
                false, LoadMode.BACKGROUND, false, 0, 0.0);
    }

    /**
     * GET of a path under the server's address, with the map as its query; the body as text.
     * Blocks on the network.
     */
    public String get(String path, Map<String, String> query) throws IOException {
        // The path is appended directly, so any separator between address and path must already be
        // in the resource.
        StringBuilder url = new StringBuilder(serverUrl).append(path);
        char separator = '?';
        // For example, the query {type=banner} turns "ad" into "<server>ad?type=banner". HashMap
        // iteration order is unspecified, so the order of the parameters varies.
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = '&';
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Any status other than 200, redirects included, throws, so the caller never receives
            // the body of an error page.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            return ResourceHelper.getInstance().readText(connection.getInputStream());
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
