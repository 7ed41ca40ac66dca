/* Stand-in for the absent download engine's size-bounded cache: least recently used entries go first. */
package com.ss.android.socialbase.downloader.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public LruCache(int initialCapacity, int maxSize) {
        map = new LinkedHashMap<K, V>(Math.max(initialCapacity, 1), 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }
}
