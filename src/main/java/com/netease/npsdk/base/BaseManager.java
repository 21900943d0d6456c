package com.netease.npsdk.base;

/**
 * Base of the pay components that ManagerCenter loads by class name. Each subclass needs a public
 * no-argument constructor. invoke is the generic entry point for calls by name; a name that no
 * subclass handles returns null.
 */
public abstract class BaseManager implements LifeCycleInterface {

    public Object invoke(String method, Object... args) {
        return null;
    }
}
