// Stand-in for the Parse SDK's ParseInstallation, which no registry serves: one installation per
// process whose values are kept in memory; saving keeps a copy of them.
package com.parse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseInstallation {
    private static ParseInstallation current;

    private final Map<String, Object> values = new HashMap<>();
    private Map<String, Object> saved = new HashMap<>();

    private ParseInstallation() {
    }

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            current = new ParseInstallation();
        }
        return current;
    }

    /**
     * Null keys and values are stored here; the real ParseObject.put throws on them.
     */
    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    // Returns null when the key is unset or does not hold a list.
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getList(String key) {
        Object value = values.get(key);
        return value instanceof List ? (List<T>) value : null;
    }

    // Saves at once; there is no server, so nothing runs in the background.
    public synchronized void saveInBackground() {
        saved = new HashMap<>(values);
    }

    // The values as of the last save.
    public synchronized Map<String, Object> getSavedValues() {
        return Collections.unmodifiableMap(saved);
    }
}
