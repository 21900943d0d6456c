// Stand-in for the Twitter Kit's DefaultLogger: the log level the kit logs at.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public String toString() {
        return "DefaultLogger{logLevel=" + logLevel + "}";
    }
}
