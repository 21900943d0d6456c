/*
 * Lazily creates and caches one component per integer type: getComponent asks the subclass's
 * createComponent only when the type has no cached entry, and stores the result unless it is null.
 * A null result is returned but not cached, so creation is retried on the next call.
 */
package com.netease.npsdk.common.component;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ComponentCenter<T> {
    protected final Map<Integer, T> mComponentMap = new ConcurrentHashMap<>();

    public final T getComponent(int type) {
        // Locking the map makes the check and the create step one unit, so concurrent callers
        // build at most one component per type.
        synchronized (mComponentMap) {
            if (!mComponentMap.containsKey(type)) {
                T t = createComponent(type);
                if (t != null) {
                    mComponentMap.put(type, t);
                }
            }
        }
        return mComponentMap.get(type);
    }

    protected abstract T createComponent(int type);
}
