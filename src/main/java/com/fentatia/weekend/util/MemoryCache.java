/*
 * Size-bounded cache that evicts least recently used entries: the LinkedHashMap runs in access
 * order, so get and put move an entry to the end, and checkSize removes from the front until the
 * total fits.
 */
package com.fentatia.weekend.util;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache<K, T> {

    private Map<K, T> cache;
    private long size = 0;// current total size
    private int limit;// max total size, in sizeOf units

    public MemoryCache(int limit) {
        this.limit = limit;
        cache = Collections.synchronizedMap(new LinkedHashMap<K, T>(10, 1.5f, true));
    }

    /**
     * With this default every entry counts 1, so limit is an entry count; a subclass can override
     * it to weigh entries.
     */
    public int sizeOf(T t) {
        return 1;
    }

    public T get(K id) {
        return cache.get(id);
    }

    public void remove(K k) {
        if (cache.containsKey(k)) {
            size -= sizeOf(cache.get(k));
            cache.remove(k);
        }
    }

    public void put(K k, T t) {
        try {
            if (cache.containsKey(k))
                size -= sizeOf(cache.get(k));
            cache.put(k, t);
            size += sizeOf(t);
            checkSize();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void checkSize() {
        // Example with sizeOf 1 and limit 2: putting a, b, then c gives size 3, so a is removed
        // and size returns to 2.
        if (size > limit) {
            // least recently accessed item will be the first one iterated
            Iterator<Map.Entry<K, T>> iter = cache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<K, T> entry = iter.next();
                size -= sizeOf(entry.getValue());
                iter.remove();
                if (size <= limit)
                    break;
            }
        }
    }

    public void clear() {
        cache.clear();
        size = 0;
    }
}
