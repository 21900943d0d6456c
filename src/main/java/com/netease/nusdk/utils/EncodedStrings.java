package com.netease.nusdk.utils;

/**
 * Hidden strings, read with Utils.bytesToString. All are log labels, left empty, except the
 * pay-result provider pair: the project has no IPayResultExpand provider to name, so those stay
 * empty too and the lookup in NEOnlineHelper.setPayResultExtendListener only logs.
 */
public final class EncodedStrings {

    public static final byte[] ACTIVITY_RESULT_LOG = new byte[]{};
    public static final byte[] DESTROY_LOG = new byte[]{};
    public static final byte[] EXIT_LOG = new byte[]{};
    public static final byte[] INIT_LOG = new byte[]{};
    public static final byte[] LOGOUT_LOG = new byte[]{};
    public static final byte[] PAUSE_LOG = new byte[]{};
    public static final byte[] RESUME_LOG = new byte[]{};
    public static final byte[] START_LOG = new byte[]{};
    public static final byte[] STOP_LOG = new byte[]{};

    public static final byte[] CHARGE = new byte[]{};
    public static final byte[] PAY = new byte[]{};
    public static final byte[] PAY_EXTEND = new byte[]{};
    public static final byte[] GET_DATA = new byte[]{};
    public static final byte[] SET_DATA = new byte[]{};
    public static final byte[] SET_LOGIN_LISTENER = new byte[]{};
    public static final byte[] SET_ROLE_DATA = new byte[]{};

    public static final byte[] PAY_RESULT_EXPAND_PROVIDER_CLASS = new byte[]{};
    public static final byte[] PAY_RESULT_EXPAND_PROVIDER_METHOD = new byte[]{};
}
