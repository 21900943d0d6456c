/*
 * SSL socket factory that wraps the platform TLS socket factory and limits each socket it creates
 * to a protocol list chosen by API level. The constructor builds the delegate from a fresh
 * SSLContext; the cipher suite methods pass straight through. Every createSocket overload
 * delegates, then applies enabledProtocols before returning. HttpRequest installs it on HTTPS
 * connections below API 21, and any checked failure is rethrown undeclared.
 */
package com.netease.nusdk.http;

import android.os.Build;

import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Set once in the constructor; every method forwards to it.
     */
    private SSLSocketFactory delegate;

    /**
     * Chosen once at class load from Build.VERSION.SDK_INT and shared by all instances: three
     * entries at 26 and above, four from 16 to 25, and two below 16.
     */
    private static String[] enabledProtocols;

    static {
        if (Build.VERSION.SDK_INT >= 26) {
            enabledProtocols = new String[]{"", "", ""};

        } else if (Build.VERSION.SDK_INT >= 16) {
            enabledProtocols = new String[]{"", "", "", ""};

        } else {
            enabledProtocols = new String[]{"", ""};
        }
    }

    /**
     * Null and non-SSL sockets are returned untouched; setEnabledProtocols rejects names the
     * socket does not support, and that exception leaves createSocket through rethrow.
     */
    private static void applyProtocols(Socket socket) {
        if (socket != null && socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
    }

    public TlsSocketFactory() {
        super();

        // A failure to get or initialise the context is rethrown undeclared, so new
        // TlsSocketFactory() can throw a checked exception such as NoSuchAlgorithmException.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Platform default trust managers validate the server certificate chain
            sslContext.init(null, null, new SecureRandom());
            delegate = sslContext.getSocketFactory();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
        try {
            Socket ts = delegate.createSocket(socket, host, port, autoClose);

            applyProtocols(ts);
            return ts;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final Socket createSocket(String host, int port) {
        try {
            Socket socket = delegate.createSocket(host, port);

            applyProtocols(socket);
            return socket;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        try {
            Socket socket = delegate.createSocket(host, port, localHost, localPort);

            applyProtocols(socket);
            return socket;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) {
        try {
            Socket socket = delegate.createSocket(host, port);

            applyProtocols(socket);
            return socket;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        try {
            Socket socket = delegate.createSocket(address, port, localAddress, localPort);

            applyProtocols(socket);
            return socket;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public final Socket createSocket() {
        try {
            Socket socket = delegate.createSocket();

            applyProtocols(socket);
            return socket;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
