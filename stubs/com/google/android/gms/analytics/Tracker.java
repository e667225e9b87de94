/*
 * Stand-in for the Google Play services analytics Tracker: it keeps the screen name and every hit
 * it is sent, each with the screen name of the moment, instead of reporting them.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public static final String SCREEN_NAME = "screen";
    private final Map<String, String> params = new HashMap<String, String>();
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    public void setScreenName(String screenName) {
        params.put(SCREEN_NAME, screenName);
    }

    public String get(String key) {
        return params.get(key);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<String, String>(params);
        kept.putAll(hit);
        hits.add(kept);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getHits() {
        return new ArrayList<Map<String, String>>(hits);
    }
}
