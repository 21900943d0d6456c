/*
 * Free-form channel call: a string of params goes in and a string result comes out, alongside an
 * untyped map.
 */
package com.netease.nusdk.base;

import android.content.Context;

import java.util.Map;

public interface IExpand {
    String expand(Context context, String params, Map map);
}
