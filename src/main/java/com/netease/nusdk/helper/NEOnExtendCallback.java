package com.netease.nusdk.helper;

import com.netease.nusdk.base.NECallback;

/**
 * Extend callback of the Unity bridge.
 */
public interface NEOnExtendCallback extends NECallback {
}
