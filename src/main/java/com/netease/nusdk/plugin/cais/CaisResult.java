/*
 * Result of one query, handed to ResultCallback3; the callbacks shown read only code.
 */
package com.netease.nusdk.plugin.cais;

import java.io.Serializable;

public final class CaisResult implements Serializable {
    int code;

    boolean success;

    double totalTime;

    double remainingTime;

    String message;
}
