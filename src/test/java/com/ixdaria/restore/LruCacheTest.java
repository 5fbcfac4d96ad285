package com.ixdaria.restore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The restore engine's in-memory cache drops its least recently used half once it is full. */
class LruCacheTest {

    @Test
    void evictsTheOlderHalfAndKeepsRecentlyReadEntries() {
        // Bound of 4 entries.
        LruCache cache = new LruCache(4);
        for (int i = 0; i < 4; i++) {
            cache.put("k" + i, "v" + i);
        }
        assertEquals("v0", cache.get("k0"));   // k0 becomes the most recently used
        // The fifth put goes over the bound; k0 survives only because the get above made it
        // recent, while k1 and k2, the least recently used, go.
        cache.put("k4", "v4");                 // over the bound: the older half goes

        assertEquals("v0", cache.get("k0"));
        assertEquals("v4", cache.get("k4"));
        assertNull(cache.get("k1"));
        assertNull(cache.get("k2"));
    }
}
