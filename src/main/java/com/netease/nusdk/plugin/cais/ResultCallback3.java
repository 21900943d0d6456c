/*
 * Receives the CaisResult produced by each CAIS request task.
 */
package com.netease.nusdk.plugin.cais;

public interface ResultCallback3 {
    void onResult(CaisResult result);
}
