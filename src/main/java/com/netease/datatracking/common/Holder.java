package com.netease.datatracking.common;

/**
 * Holds one value that may be set, read and cleared; subclasses provide the single instance.
 */
public class Holder<T> {

    private volatile T value;

    protected Holder() {
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public void clear() {
        value = null;
    }
}
