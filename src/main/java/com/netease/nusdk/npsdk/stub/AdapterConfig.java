package com.netease.nusdk.npsdk.stub;

/**
 * Channel config read by NEOnlineHelperImpl by reflection: each static method gives the name of
 * the class that implements one part for this channel. This channel has no pay-extend or expand
 * provider, so those give null and the helper falls back.
 */
public class AdapterConfig {
    public static String getAdapterFactory() {
        return AdapterFactory.class.getName();
    }

    public static String getInitListenerFactory() {
        return InitListenerFactory.class.getName();
    }

    public static String getPayExtendProvider() {
        return null;
    }

    public static String getExpandProvider() {
        return null;
    }
}
