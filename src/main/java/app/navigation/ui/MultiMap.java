/*
 * Map from each key to a list of distinct values, kept in a HashMap.
 */
package app.navigation.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dictionary (map) like a structure but stores groups of arrays list values. Not thread safe.
 */
public class MultiMap<K, V> {
    public Map<K, List<V>> map;

    public MultiMap() {
        map = new HashMap<>();
    }

    public List<V> get(K key) {
        if (map.containsKey(key)) {
            return map.get(key);
        }
        // A missing key gives a new empty list that is not stored, so adding to it leaves the map
        // unchanged.
        return new ArrayList<>();
    }

    public void put(K key, V value) {
        if (map.containsKey(key)) {
            List<V> values = map.get(key);
            // Values already under the key are skipped, using equals.
            if (!values.contains(value)) {
                values.add(value);
            }
        } else {
            List<V> values = new ArrayList<>();
            values.add(value);
            map.put(key, values);
        }
    }

}
