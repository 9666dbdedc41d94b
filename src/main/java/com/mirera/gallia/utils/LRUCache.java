package com.mirera.gallia.utils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class LRUCache<K, V> {

    // auxiliary listener for entry removed events
    private CacheEntryRemovedListener<K, V> entryRemovedListener;

    // actual cache, implemented using LinkedHashMap
    private Map<K, V> cache;

    // constructor with maximum number of allowed entries provided as parameter
    public LRUCache(final int maxEntries) {
        // Capacity is maxEntries + 1 because the map briefly holds one extra entry before the
        // eldest is evicted; access order true makes get() refresh recency.
        cache =
                new LinkedHashMap<K, V>(maxEntries + 1, 0.75F, true) {
                    @Override
                    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                        // Runs after every put, so at most one entry is removed per insertion and
                        // the size never stays above maxEntries.
                        if (size() > maxEntries) {
                            if (entryRemovedListener != null) {
                                // notify listener first if any
                                entryRemovedListener.notifyEntryRemoved(eldest.getKey(), eldest.getValue());
                            }
                            return true;
                        }
                        return false;
                    }
                };
    }

    public void add(K key, V value) {
        cache.put(key, value);
    }

    public V get(K key) {
        return cache.get(key);
    }

    public Collection<V> retrieveAll() {
        // A live view in least- to most-recently-used order; it changes as entries are added or
        // evicted.
        return cache.values();
    }

    public void setEntryRemovedListener(CacheEntryRemovedListener<K, V> entryRemovedListener) {
        this.entryRemovedListener = entryRemovedListener;
    }

    /**
     * Defines a callback for entry removed events.
     */
    public interface CacheEntryRemovedListener<K, V> {
        void notifyEntryRemoved(K key, V value);
    }
}
