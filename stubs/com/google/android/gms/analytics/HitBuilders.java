/*
 * The keys here differ from the library's parameter names, and only screen views carry a hit type,
 * unlike the library's builders.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' hit builders: each builds the map of a hit. */
public class HitBuilders {
    public static class ExceptionBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ExceptionBuilder setDescription(String description) {
            hit.put("exDescription", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            hit.put("exFatal", String.valueOf(fatal));
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("hitType", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder setCategory(String category) {
            hit.put("eventCategory", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("eventAction", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("eventLabel", label);
            return this;
        }

        public Map<String, String> build() {
            return hit;
        }
    }
}
