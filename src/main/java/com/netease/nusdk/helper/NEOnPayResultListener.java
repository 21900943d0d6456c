package com.netease.nusdk.helper;

import java.util.HashMap;

/**
 * Pay-result-extend listener of the Unity bridge: the result arrives as a map of values.
 */
public interface NEOnPayResultListener extends NEPayResultExtendListener {
    void onResult(HashMap<Object, Object> mapResult);
}
