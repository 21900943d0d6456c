/*
 * Holds constant byte arrays that other code turns into text only when it needs them. Ten entries
 * are non-empty and name classes and methods; the thirteen after the marker are zero-length.
 * Nothing is computed here beyond the array literals. Each field is final, but that fixes only the
 * reference: the elements of these shared arrays stay writable, and every reader would see a
 * change made through any holder.
 */
package com.netease.nusdk.utils;

/**
 * Hidden names, read with Utils.bytesToString. The reflection names lead to the project's own
 * classes: the adapter config class and its static provider methods, the activity stub's check
 * method and the Lua engine bridge. The log labels are left empty.
 */
public final class LuaBridgeNames {

    /**
     * Each non-empty array holds the name's bytes in order. One wrong, extra or missing byte
     * yields a name that no longer matches the class or method it is meant to reach.
     */
    public static final byte[] CONFIG_CLASS = new byte[]{99, 111, 109, 46, 110, 101, 116, 101, 97,
            115, 101, 46, 110, 117, 115, 100, 107, 46, 110, 112, 115, 100, 107, 46, 115, 116, 117, 98,
            46, 65, 100, 97, 112, 116, 101, 114, 67, 111, 110, 102, 105, 103};

    public static final byte[] ADAPTER_FACTORY_METHOD = new byte[]{103, 101, 116, 65, 100, 97, 112,
            116, 101, 114, 70, 97, 99, 116, 111, 114, 121};

    public static final byte[] INIT_LISTENER_METHOD = new byte[]{103, 101, 116, 73, 110, 105, 116,
            76, 105, 115, 116, 101, 110, 101, 114, 70, 97, 99, 116, 111, 114, 121};

    public static final byte[] PAY_EXTEND_METHOD = new byte[]{103, 101, 116, 80, 97, 121, 69, 120,
            116, 101, 110, 100, 80, 114, 111, 118, 105, 100, 101, 114};

    public static final byte[] EXPAND_METHOD = new byte[]{103, 101, 116, 69, 120, 112, 97, 110, 100,
            80, 114, 111, 118, 105, 100, 101, 114};

    public static final byte[] STUB_CHECK_METHOD = new byte[]{105, 115, 77, 117, 115, 105, 99, 69,
            110, 97, 98, 108, 101, 100};

    public static final byte[] DEFAULT_ADAPTER_CLASS = new byte[]{99, 111, 109, 46, 110, 101, 116,
            101, 97, 115, 101, 46, 110, 117, 115, 100, 107, 46, 110, 112, 115, 100, 107, 46, 115, 116,
            117, 98, 46, 65, 100, 97, 112, 116, 101, 114, 70, 97, 99, 116, 111, 114, 121};

    public static final byte[] BRIDGE_CLASS = new byte[]{99, 111, 109, 46, 110, 101, 116, 101, 97,
            115, 101, 46, 110, 117, 115, 100, 107, 46, 108, 117, 97, 46, 76, 117, 97, 66, 114, 105,
            100, 103, 101};

    public static final byte[] CALL_STRING_METHOD = new byte[]{99, 97, 108, 108, 76, 117, 97, 70,
            117, 110, 99, 116, 105, 111, 110, 87, 105, 116, 104, 83, 116, 114, 105, 110, 103};

    public static final byte[] RELEASE_METHOD = new byte[]{114, 101, 108, 101, 97, 115, 101, 76,
            117, 97, 70, 117, 110, 99, 116, 105, 111, 110};

    // Log labels.
    public static final byte[] ACTIVITY_CREATE = new byte[]{};
    /**
     * Each label from here down is a zero-length array. Giving one text means listing its byte
     * values between the braces; nothing else in this class has to change.
     */
    public static final byte[] BRIDGE_LABEL = new byte[]{};
    public static final byte[] CHARGE = new byte[]{};
    public static final byte[] LOGIN = new byte[]{};
    public static final byte[] LOGIN_FAILED = new byte[]{};
    public static final byte[] LOGIN_SUCCESS = new byte[]{};
    public static final byte[] LOGOUT = new byte[]{};
    public static final byte[] NO_LISTENER = new byte[]{};
    public static final byte[] PAY = new byte[]{};
    public static final byte[] PAY_EXTEND = new byte[]{};
    public static final byte[] PAY_EXTEND_FAILED = new byte[]{};
    public static final byte[] PAY_EXTEND_NOT_FOUND = new byte[]{};
    public static final byte[] SWITCH_ACCOUNT = new byte[]{};
}
