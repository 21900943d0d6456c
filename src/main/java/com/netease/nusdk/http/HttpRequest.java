/*
 * Runs one HTTP exchange, described by an HttpTask, on its own worker thread and retries until it
 * succeeds, is cancelled, or reaches the redirect or retry limit. The constructor parses the URL,
 * wraps the task's output object in a body that serves as the ConnectionConfigurer, and reads the
 * retry and redirect options; start() launches a RequestRunnable that calls execute(). Each
 * attempt opens a connection, applies timeouts, method, configurer, headers and length, sends the
 * BODY option, then branches on the response code. State moves from Stopped to Started, then to
 * Finished or Error under stateLock, and the final state goes to the task's StateListener, either
 * directly or posted through a Handler.
 */
package com.netease.nusdk.http;

import android.os.Build;
import android.os.Handler;

import com.netease.nusdk.utils.ByteBufferOutputStream;
import com.netease.nusdk.utils.ByteWriterOutputStream;
import com.netease.nusdk.utils.RequestSession;
import com.netease.nusdk.utils.Utils;
import com.netease.nusdk.utils.ByteWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest implements RequestTask {
    /**
     * Decoded once in the static block below; PROXY_HOST and the two APN names drive proxy
     * selection, LOCATION_HEADER names the redirect target header and CONTENT_LENGTH_HEADER names
     * the body length header.
     */
    private static final String PROXY_HOST;
    private static final String LOCATION_HEADER;
    private static final String PROXY_APN_1;
    private static final String PROXY_APN_2;
    private static final String CONTENT_LENGTH_HEADER;

    /**
     * Holds the body built in the constructor from task.output; it stays null when output is null
     * or of no listed type, and then execute skips both configureConnection and onConnected.
     */
    private ConnectionConfigurer interceptor;

    /**
     * Set by start and cleared by RequestRunnable when execute returns, however it ends.
     */
    Thread workerThread;

    /**
     * Written through setState and read through getState, both locking stateLock; the Stopped
     * default is the only state from which start proceeds.
     */
    private RequestState state = RequestState.Stopped;

    private Object stateLock = new Object();

    static {
        PROXY_HOST = Utils.bytesToString(new byte[]{});
        LOCATION_HEADER = Utils.bytesToString(new byte[]{});
        PROXY_APN_1 = Utils.bytesToString(new byte[]{});
        PROXY_APN_2 = Utils.bytesToString(new byte[]{});
        CONTENT_LENGTH_HEADER = Utils.bytesToString(new byte[]{});
    }

    /**
     * These field defaults are overwritten in the constructor by the task options, whose own
     * defaults are 3 retries and a 100 ms delay.
     */
    private int maxRetries = 3;
    private int retryDelay = 1000;

    /**
     * Any failure here, such as a malformed task.url or an option of the wrong type raising
     * ClassCastException, is rethrown unchanged through rethrow, so a checked
     * MalformedURLException escapes without being declared.
     */
    public HttpRequest(HttpTask task) {
        this.config = task;

        try {
            url = new URL(task.url);

            RequestBody body = null;
            Object data = this.config.output;

            // Picks the body wrapper by the runtime type of task.output. A String is taken as a
            // file path and a File is made absolute. An OutputStream is wrapped as is with flag
            // false, while ByteWriter, ByteBuffer and byte[] are first adapted to an OutputStream
            // and passed with flag true; any other type leaves body null.
            if (data != null) {
                if (data instanceof String) {
                    body = new FileBody(new File((String) data));
                } else if (data instanceof File) {
                    body = new FileBody(((File) data).getAbsoluteFile());
                } else if (data instanceof OutputStream) {
                    body = new StreamBody((OutputStream) data, false);
                } else if (data instanceof ByteWriter) {
                    body = new StreamBody(new ByteWriterOutputStream((ByteWriter) data), true);
                } else if (data instanceof ByteBuffer) {
                    body = new StreamBody(new ByteBufferOutputStream((ByteBuffer) data), true);
                } else if (data instanceof byte[]) {
                    body = new StreamBody(new ByteBufferOutputStream(ByteBuffer.wrap((byte[]) data)), true);
                }
            }
            interceptor = body;

            // The unboxing casts expect Integer and Boolean option values; a maxRetries of -1
            // makes execute retry without limit.
            maxRetries = (Integer) task.getOption(HttpTask.MAX_RETRIES, 3);
            retryDelay = (Integer) task.getOption(HttpTask.RETRY_DELAY, 100);
            maxRedirects = (Integer) task.getOption(HttpTask.MAX_REDIRECTS, 30);
            followRedirects = (Boolean) task.getOption(HttpTask.FOLLOW_REDIRECTS, Boolean.TRUE);
            // Pairs the task's listener with its handler; execute uses this pair once, to report
            // the final state.
            callbacks = new ResultCallbacks(task.listener, task.handler);

        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private void setState(RequestState state) {
        synchronized (stateLock) {
            this.state = state;
        }
    }

    @Override
    public final void start() {
        // Only a Stopped request starts; the state becomes Started before the thread runs, so
        // execute sees Started and can later decide whether to mark Error.
        if (getState() == RequestState.Stopped) {
            workerThread = new Thread(new RequestRunnable(this));
            setState(RequestState.Started);
            workerThread.start();
        }
    }

    /**
     * Both counters grow across attempts and are never reset in this class, so they bound the
     * whole run of execute.
     */
    private int retryCount;
    private int redirectCount;

    private int maxRedirects = 30;
    private boolean followRedirects = true;

    /**
     * Closes the current attempt's connection and swallows any failure, so cleanup in execute's
     * finally block cannot mask the attempt's outcome.
     */
    private void disconnectQuietly() {
        if (connection != null) {
            try {
                connection.disconnect();

            } catch (Exception | Error e) {
            }
        }
    }

    /**
     * Checks the BODY option rather than task.output; the result decides the default method and
     * whether a body is written.
     */
    private boolean hasBody() {
        return config.getOption(HttpTask.BODY) != null;
    }

    /**
     * Copies task headers onto the connection, skipping keys that start with @ and null values; it
     * runs after the configurer, so setRequestProperty here replaces any same-named property the
     * configurer set.
     */
    private static void applyRequestHeaders(HttpURLConnection connection, HttpTask task) {
        Iterator<String> keyIt = task.headers.keySet().iterator();
        while (keyIt.hasNext()) {
            String next = keyIt.next();
            if (!next.startsWith("@")) {
                String value = (String) task.headers.get(next);
                if (value != null) {
                    connection.setRequestProperty(next, value);
                }
            }
        }
    }

    private HttpTask config;

    private HttpURLConnection connection;
    private URL url;

    /**
     * Runs on the worker thread, with attempts counted by retryCount. With maxRetries 3 the loop
     * runs for retryCount 0, 1, 2 and 3, four attempts in all. Each attempt is followed by a
     * retryDelay sleep unless it ended the loop through success, cancel or the redirect limit.
     */
    public final void execute() {
        String method;
        boolean error = true;
        HttpURLConnection connection;
        while (retryCount <= maxRetries || maxRetries == -1) {
            // Cancel is checked only at the start of an attempt; an attempt already in progress
            // runs to its end.
            if (getState() == RequestState.Canceled) {
                break;
            }

            try {
                // No network counts as a failed attempt: the IOException is swallowed by the catch
                // below and the loop retries.
                if (!Utils.checkNetwork()) {
                    throw new IOException("");
                }

                Proxy proxy = null;
                String currentAPN = Utils.getCurrentAPN();

                // A matching APN selects an HTTP proxy at PROXY_HOST on port 80.
                if (currentAPN != null && (currentAPN.equals(PROXY_APN_1) || currentAPN.equals(PROXY_APN_2))) {
                    proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(PROXY_HOST, 80));
                }

                // The proxy is used only from the third attempt on: retryCount 0 and 1 connect
                // directly, while 2 and 3 go through the proxy.
                if (proxy != null && retryCount > 1) {
                    this.connection = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    this.connection = (HttpURLConnection) url.openConnection();
                }

                // Below API 21, HTTPS connections get a TlsSocketFactory; if its construction
                // fails, the error is printed and the platform default factory stays in place.
                if (Build.VERSION.SDK_INT < 21 && (this.connection instanceof HttpsURLConnection)) {
                    try {
                        ((HttpsURLConnection) this.connection).setSSLSocketFactory(new TlsSocketFactory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The read timeout defaults to 30000 ms, and the connect timeout defaults to
                // whichever read timeout was chosen.
                int readTimeout = (Integer) config.getOption(HttpTask.READ_TIMEOUT, 30000);

                // Every assignment to the local connection inside this try points at
                // this.connection, so the repeated assignments never change the target.
                connection = this.connection;
                connection.setReadTimeout(readTimeout);
                connection.setConnectTimeout((Integer) config.getOption(HttpTask.CONNECT_TIMEOUT, readTimeout));
                connection = this.connection;
                // An explicit METHOD option wins; otherwise a present BODY option picks POST over
                // GET.
                method = (String) config.getOption(HttpTask.METHOD);

                if (method == null) {
                    if (hasBody())
                        method = "POST";
                    else
                        method = "GET";
                }

                connection.setRequestMethod(method);

                // setDoInput is called only when a configurer exists; the configurer receives the
                // current url, which may already be a redirect target.
                if (interceptor != null) {
                    this.connection.setDoInput(true);

                    interceptor.configureConnection(this.connection, this.config, this.url);
                }
                applyRequestHeaders(this.connection, config);

                connection = this.connection;
                // The length header comes from the BODY option's type: byte[] length, File length,
                // ByteBuffer remaining bytes (position 4 and limit 10 give 6), ByteWriter size, or
                // a ContentLengthProvider value if it is zero or more. Other types get no length
                // header.
                Object data = config.getOption(HttpTask.BODY);

                if (data != null) {
                    connection.setDoOutput(true);

                    if (data instanceof byte[]) {
                        connection.addRequestProperty(CONTENT_LENGTH_HEADER,
                                Integer.toString(((byte[]) data).length));
                    } else if (data instanceof File) {
                        File file = (File) data;
                        connection.addRequestProperty(CONTENT_LENGTH_HEADER, Long.toString(file.length()));
                    } else if (data instanceof ByteBuffer) {
                        ByteBuffer byteBuffer = (ByteBuffer) data;
                        connection.addRequestProperty(CONTENT_LENGTH_HEADER,
                                Integer.toString(byteBuffer.remaining()));

                    } else if (data instanceof ByteWriter) {
                        ByteWriter byteWriter =
                                (ByteWriter) data;
                        connection.addRequestProperty(CONTENT_LENGTH_HEADER, Integer.toString(byteWriter.size()));
                    } else if (data instanceof ContentLengthProvider) {
                        ContentLengthProvider lengthProvider = (ContentLengthProvider) data;
                        long contentLength = lengthProvider.getContentLength();
                        if (contentLength >= 0L) {
                            connection.addRequestProperty(CONTENT_LENGTH_HEADER, Long.toString(contentLength));
                        }
                    }
                }

                // Connect comes after all request properties are set, because HttpURLConnection
                // refuses property changes once connected.
                this.connection.connect();

                if (hasBody()) {
                    connection = this.connection;
                    Object data1 = config.getOption(HttpTask.BODY);
                    if (data1 != null) {
                        // The body is written and the stream closed before the response code is
                        // read.
                        OutputStream out = connection.getOutputStream();
                        if (data1 instanceof byte[]) {
                            out.write((byte[]) data1);
                        } else if (data1 instanceof File) {
                            FileInputStream fis = new FileInputStream((File) data1);
                            RequestSession.copyStream(fis, -1L, out, 4096, null);
                            fis.close();
                        } else if (data1 instanceof ByteBuffer) {
                            // Writes from the backing array, starting at arrayOffset plus
                            // position, without moving position, so a retry resends the same
                            // bytes; a buffer without an accessible array throws, which fails the
                            // attempt.
                            ByteBuffer byteBuffer = (ByteBuffer) data1;
                            out.write(byteBuffer.array(),
                                    byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.remaining());
                        } else if (data1 instanceof ByteWriter) {
                            ByteWriter byteWriter =
                                    (ByteWriter) data1;
                            byteWriter.writeTo(out);
                        }

                        // A BODY of a type not listed above still opens and closes the stream,
                        // writing nothing.
                        out.close();
                    }
                }
                // Only 200, 206, 301, 302 and 304 are acted on; any other code, such as 404 or
                // 500, falls through and counts as a failed attempt.
                this.responseCode = this.connection.getResponseCode();
                if (this.responseCode == HttpURLConnection.HTTP_MOVED_PERM
                        || this.responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // Redirects, followed or not, count as an attempt and go on to the next try
                    if (followRedirects) {
                        // Reaching maxRedirects ends the loop with error still true: with the
                        // default of 30, the thirtieth redirect response stops the request.
                        // Because redirects also use up retries, the default 3 retries allow at
                        // most four responses in total.
                        this.redirectCount++;
                        if (this.redirectCount >= this.maxRedirects) {
                            break;
                        }

                        // Location must be an absolute URL; a relative or malformed value restores
                        // the old url, the exception is swallowed below, and the next attempt
                        // reuses the previous url.
                        String redirectUrl = this.connection.getHeaderField(LOCATION_HEADER);
                        if (redirectUrl != null) {
                            URL lastOne = this.url;
                            try {
                                this.url = new URL(redirectUrl);
                            } catch (MalformedURLException e2) {
                                this.url = lastOne;
                                throw e2;
                            }
                        }
                    }
                } else if (this.responseCode == HttpURLConnection.HTTP_OK
                        || this.responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // onConnected runs before the finally block disconnects, so the configurer
                    // reads the response while the connection is still open.
                    if (this.interceptor != null) {
                        this.interceptor.onConnected(this.connection);
                    }
                    setState(RequestState.Finished);
                    error = false;
                    break;
                } else if (this.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    // A 304 finishes the request without calling onConnected.
                    setState(RequestState.Finished);
                    error = false;
                    break;
                }
            } catch (Throwable th) {
            } finally {
                // Each attempt's connection is closed here, whether the attempt succeeded, failed
                // or redirected.
                disconnectQuietly();
            }

            // Only failed and redirected attempts reach here; an interrupted sleep is ignored and
            // the loop continues.
            this.retryCount++;
            try {
                if (this.retryDelay > 0) {
                    Thread.sleep((long) this.retryDelay);
                }
            } catch (InterruptedException e3) {
            }
        }
        // Error is set only from Started, so a Canceled state survives and is what the listener
        // receives.
        if (error && getState() == RequestState.Started) {
            setState(RequestState.Error);
        }

        // The final state goes to the listener once, posted through the Handler when handler is an
        // Android Handler, otherwise delivered directly on the worker thread.
        ResultCallbacks callbacks2 = callbacks;
        RequestState state = getState();
        if (callbacks2.listener != null) {
            if (callbacks2.handler == null || !(callbacks2.handler instanceof Handler)) {
                callbacks2.listener.onStateChanged(state);
            } else {
                ((Handler) callbacks2.handler).post(new StateDispatchRunnable(callbacks2, this, state, null));
            }
        }

    }

    /**
     * Holds the code of the most recent response; it is overwritten on each attempt that reaches
     * the server.
     */
    private int responseCode;

    private ResultCallbacks callbacks;

    private RequestState getState() {
        synchronized (stateLock) {
            return state;
        }
    }

    @Override
    public final void finalize() {
        try {
            // Disconnects only while the request is still Started; any failure is ignored.
            if (connection != null && state == RequestState.Started) {
                connection.disconnect();
            }
        } catch (Throwable th) {
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
