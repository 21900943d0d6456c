package com.netease.npsdk.utils;

import com.netease.datatracking.common.NEIDUtils;

/**
 * The device id the SDK reports: the persisted "NP"+UUID id kept by NEIDUtils. Needs IUtils.init.
 */
public class GetDeviceId {

    public static String getDeviceId() {
        return NEIDUtils.getNEDeviceId(IUtils.getContext());
    }
}
