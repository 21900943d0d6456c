package com.netease.npsdk.utils;

import java.util.Collection;
import java.util.Iterator;

/**
 * Collection.removeIf for API levels before 24.
 */
public class CollectionEx {

    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * Removes every element the filter accepts; true when any was removed.
     */
    public static <T> boolean removeIf(Collection<T> collection, Predicate<T> filter) {
        boolean removed = false;
        Iterator<T> each = collection.iterator();
        while (each.hasNext()) {
            if (filter.test(each.next())) {
                each.remove();
                removed = true;
            }
        }
        return removed;
    }
}
