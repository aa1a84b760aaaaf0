package com.apsalar.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the Apsalar analytics SDK, which is not served: it sends nothing and keeps the
 * events it was given, in order.
 */
public class Apsalar {
    public static final List<String> events = new ArrayList<>();

    public static synchronized void event(String name, JSONObject parameters) {
        events.add(name + " " + parameters);
    }
}
