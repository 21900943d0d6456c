package com.jalrerex.sdk.common;

public final class R {
    private R() {
    }

    public static final class style {
        private style() {
        }


        public static final int Translucent = 0x7f020000;
    }
}
