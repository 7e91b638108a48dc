/*
 * A map from keys to weakly held values: each value sits in a WeakEntry registered with a
 * reference queue, and get and put first drain that queue to drop entries whose values were
 * collected.
 */
package com.bratelio.sticker.http;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WeakValueMap {
    private final HashMap map = new HashMap();
    private ReferenceQueue queue = new ReferenceQueue();

    public WeakValueMap() {
    }

    private void removeCollected() {
        for (WeakEntry entry = (WeakEntry) queue.poll(); entry != null; entry = (WeakEntry) queue.poll()) {
            // Removes only if the key still maps to this entry, so a newer value put under the
            // same key survives its predecessor's clearing.
            if (map.get(entry.key) == entry) {
                map.remove(entry.key);
            }
        }
    }

    public synchronized Object get(Object key) {
        removeCollected();
        WeakEntry entry = (WeakEntry) map.get(key);
        return entry == null ? null : entry.get();
    }

    public synchronized Object put(Object key, Object value) {
        removeCollected();
        WeakEntry entry = (WeakEntry) map.put(key, new WeakEntry(key, value, queue));
        return entry == null ? null : entry.get();
    }

    private static class WeakEntry extends WeakReference {
        Object key;

        public WeakEntry(Object key, Object value, ReferenceQueue queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
