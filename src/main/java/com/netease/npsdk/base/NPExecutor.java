package com.netease.npsdk.base;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared background executors. networkIO runs HTTP requests, a few at a time; disIO runs file
 * work one task after another, in submission order.
 */
public class NPExecutor {

    public static final Executor networkIO = Executors.newFixedThreadPool(3);

    public static final Executor disIO = Executors.newSingleThreadExecutor();
}
