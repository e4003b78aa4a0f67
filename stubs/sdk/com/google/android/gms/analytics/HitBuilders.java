// Stand-in for Google Analytics' HitBuilders, which no registry serves: builders for the plain
// key/value maps that Tracker.send takes.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {
    /**
     * Google Analytics keys hits by protocol parameters such as "&t"; these plain key names are
     * this stub's own.
     */
    public static final String HIT_TYPE = "hitType";
    public static final String SCREEN_NAME = "screenName";
    public static final String CATEGORY = "category";
    public static final String ACTION = "action";
    public static final String LABEL = "label";
    public static final String VALUE = "value";

    private HitBuilders() {
    }

    // The screen name is filled in by the Tracker when the hit is sent.
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put(HIT_TYPE, "screenview");
            return hit;
        }
    }

    // Fields left unset (or set to null) are left out of the hit.
    public static class EventBuilder {
        private final Map<String, String> fields = new HashMap<>();

        public EventBuilder setCategory(String category) {
            return set(CATEGORY, category);
        }

        public EventBuilder setAction(String action) {
            return set(ACTION, action);
        }

        public EventBuilder setLabel(String label) {
            return set(LABEL, label);
        }

        public EventBuilder setValue(long value) {
            return set(VALUE, Long.toString(value));
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>(fields);
            hit.put(HIT_TYPE, "event");
            return hit;
        }

        private EventBuilder set(String key, String value) {
            if (value == null) {
                fields.remove(key);
            } else {
                fields.put(key, value);
            }
            return this;
        }
    }
}
