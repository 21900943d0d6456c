package com.netease.nusdk.base;

import com.netease.nusdk.utils.Utils;

/** The aggregator's callers reach Utils' helpers (bytesToString) under this name. */
public class IUtils extends Utils {
}
