/*
 * Decides whether it handles a given string, and builds a RequestTask from an HttpTask.
 */
package com.netease.nusdk.http;

public interface RequestFactory {
    boolean accepts(String str);

    RequestTask createTask(HttpTask task);
}
