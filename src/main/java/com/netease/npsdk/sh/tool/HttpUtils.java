/*
 * Sends HTTP requests with HttpURLConnection and hands back the response body as a String.
 * Blocking methods run on the caller's thread and return null when the status is not 200 or
 * anything throws. Async wrappers run that work on NPExecutor.networkIO and post the outcome to
 * IUtils.getMainHandler, so callbacks run on that handler's thread. Account-agent requests carry
 * x-neshpt-* headers built from the current UserInfo session, app id, SDK version and device id.
 * get builds its own query and headers and delivers a Response through HttpCallback2. All body
 * reading goes through streamToString.
 */
package com.netease.npsdk.sh.tool;

import android.text.TextUtils;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.GetDeviceId;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {

    /**
     * The connect timeout is used only by get, and the read timeout by get and executeHttpGet. The
     * other methods set their own read timeout inline.
     */
    private static final int CONNECT_TIMEOUT = 5000; // milliseconds
    private static final int READ_TIMEOUT = 5000;

    /**
     * Writes postInfo to path as a JSON body and returns the body only on status 200. Any other
     * status or any exception gives null. Only a 2000 ms read timeout is set.
     */
    @Deprecated
    public static String postRequest(String path, String postInfo) {
        String result = null;
        // Content-Length is the length of this array, so the body must be written as exactly these
        // bytes. This line is outside the try, so a null postInfo throws to the caller.
        byte[] b = postInfo.getBytes();
        HttpURLConnection con = null;
        try {

            // 封装输入参数
            URL url = new URL(path);
            // 打开连接
            con = (HttpURLConnection) url.openConnection();
            // 设置连接方式为POST
            con.setRequestMethod("POST");
            // 设置读取超时时间
            con.setReadTimeout(2000);
            // getOutputStream needs doOutput set to true first, or HttpURLConnection refuses to
            // open a request body.
            con.setDoOutput(true);
            // 设置请求头
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("accept", "application/json");
            con.setRequestProperty("Content-Length", String.valueOf(b.length));
            // 输出流
            OutputStream outStream = con.getOutputStream();

            // 把参数写入到输出流
            outStream.write(b);
            outStream.flush();
            // 关闭输出流
            outStream.close();
            // 判断是否请求成功
            if (con.getResponseCode() == 200) {

                // Only a 200 reads the body; other statuses leave result null and do not touch the
                // error stream.
                InputStream mIs = con.getInputStream();
                result = streamToString(mIs);
                LogHelper.log("result+++++++" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    /**
     * 将输入流转换为String 类型
     */
    private static String streamToString(InputStream is) {
        // Copies the stream into memory in 1024-byte chunks and decodes the whole buffer as UTF-8
        // once at the end, so a multi-byte character split across two chunks still decodes
        // correctly. Any exception, including one caused by a null stream, returns null rather
        // than a partial string.
        String result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            byte[] byteArray = baos.toByteArray();
            result = new String(byteArray, "utf-8");
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Sends a plain GET, the default method, with only the lang header, and returns the body or
     * null on any exception. No status check is made, but getInputStream throws for error
     * statuses, so those also come back as null.
     */
    public static String executeHttpGet(String url) {
        String result = null;
        HttpURLConnection urlConnection = null;
        InputStreamReader in = null;

        try {
            URL u = new URL(url);
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.setReadTimeout(READ_TIMEOUT);
            urlConnection.setRequestProperty("lang", NPConst.LANG);
            in = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader buff = new BufferedReader(in);
            StringBuffer strBuffer = new StringBuffer();
            String line;
            // readLine strips the line terminators and no separator is added back, so a body of
            // "a\nb" is returned as "ab".
            while ((line = buff.readLine()) != null) {
                strBuffer.append(line);
            }
            result = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * Blocking GET to serverUrl with the account-agent headers; api travels only in the
     * x-neshpt-api header, not in the URL. Returns the UTF-8 body on status 200 and null
     * otherwise.
     */
    public static String acAgentHttpGet(String serverUrl, String api) {
        String result = null;
        HttpURLConnection con = null;
        InputStreamReader in = null;
        try {
            // 封装输入参数
            URL url = new URL(serverUrl);
            // 打开连接
            con = (HttpURLConnection) url.openConnection();
            // 设置连接方式为GET
            con.setReadTimeout(3000);
            con.setRequestMethod("GET");
            LogHelper.log(api + ", " + IUtils.getMiddleAppid() + ", " + UserInfo.getUserId() + ", " + NPConst.NPSDK_VERSION);
            // 设置请求头
            con.setRequestProperty("x-neshpt-api", api);
            con.setRequestProperty("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
            con.setRequestProperty("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));
            con.setRequestProperty("x-neshpt-token", UserInfo.getSessionId());
            con.setRequestProperty("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
            con.setRequestProperty("lang", NPConst.LANG);

            // Request id: a random UUID with its dashes removed and upper-cased, then "-0"
            // appended, giving 32 hex characters followed by "-0".
            String rid = UUID.randomUUID().toString().replace("-", "").toUpperCase() + "-0";
            String os = "aos";
            String device = GetDeviceId.getDeviceId();
            con.setRequestProperty("x-neshpt-os", os);
            con.setRequestProperty("x-neshpt-device", device);
            // Timestamp in epoch milliseconds, taken when the headers are built.
            con.setRequestProperty("x-neshpt-ts", String.valueOf(System.currentTimeMillis()));
            con.setRequestProperty("x-neshpt-rid", rid);
            con.setRequestProperty("x-neshpt-lang", NPConst.LANG);

            // getResponseCode sends the request, so every header has to be set before this line;
            // HttpURLConnection rejects setRequestProperty once connected.
            int code = con.getResponseCode();
            LogHelper.log("responseCode:" + code);
            // 判断是否请求成功
            if (code == 200) {

                InputStream mIs = con.getInputStream();
                result = streamToString(mIs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    /**
     * Runs acAgentHttpGet on the networkIO executor against NPConst.ACCOUNT_AGENT_GET_URL, with
     * srcData as the api header value, and reports on the main handler. callback must not be null,
     * because it is called without a check.
     */
    public static void acAgentHttpGetAsync(final String srcData, final HttpCallback callback) {
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                final String result = acAgentHttpGet(NPConst.ACCOUNT_AGENT_GET_URL, srcData);
                IUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // TextUtils.isEmpty treats null and "" alike, so a 200 with an empty body
                        // is reported as onNetworkFailure("networkerror") just like a failed
                        // request.
                        if (!TextUtils.isEmpty(result)) {
                            callback.onNetworkSuccess(result);
                        } else {
                            callback.onNetworkFailure("networkerror");
                        }
                    }
                });
            }
        });
    }

    /**
     * Uses the same account-agent headers as acAgentHttpGet, adds JSON content headers and writes
     * postInfo as the body. Returns the body on 200 and null otherwise, with only a 2000 ms read
     * timeout. postInfo is read outside the try, so null throws to the caller.
     */
    public static String acAgentHttpPost(String serverUrl, String api, String postInfo) {
        String result = null;
        byte[] b = postInfo.getBytes();
        HttpURLConnection con = null;
        try {
            // 封装输入参数
            URL url = new URL(serverUrl);
            // 打开连接
            con = (HttpURLConnection) url.openConnection();
            // 设置连接方式为POST
            con.setRequestMethod("POST");
            // 设置读取超时时间
            con.setReadTimeout(2000);
            con.setDoOutput(true);
            // 设置请求头
            con.setRequestProperty("x-neshpt-api", api);
            con.setRequestProperty("x-neshpt-appid", String.valueOf(IUtils.getMiddleAppid()));
            con.setRequestProperty("x-neshpt-userid", String.valueOf(UserInfo.getUserId()));
            con.setRequestProperty("x-neshpt-token", UserInfo.getSessionId());
            con.setRequestProperty("x-neshpt-sdkver", NPConst.NPSDK_VERSION);
            con.setRequestProperty("lang", NPConst.LANG);

            String rid = UUID.randomUUID().toString().replace("-", "").toUpperCase() + "-0";
            String os = "aos";
            String device = GetDeviceId.getDeviceId();
            con.setRequestProperty("x-neshpt-os", os);
            con.setRequestProperty("x-neshpt-device", device);
            con.setRequestProperty("x-neshpt-ts", String.valueOf(System.currentTimeMillis()));
            con.setRequestProperty("x-neshpt-rid", rid);
            con.setRequestProperty("x-neshpt-lang", NPConst.LANG);

            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("accept", "application/json");
            con.setRequestProperty("Content-Length", String.valueOf(b.length));
            // 输出流
            OutputStream outStream = con.getOutputStream();

            // 把参数写入到输出流
            outStream.write(b);
            outStream.flush();
            // 关闭输出流
            outStream.close();
            // 判断是否请求成功
            int responseCode = con.getResponseCode();
            // The second getResponseCode call returns the status already received; it does not
            // send the request again.
            LogHelper.log("responseCode+++++++" + con.getResponseCode());
            if (responseCode == 200) {
                InputStream mIs = con.getInputStream();
                result = streamToString(mIs);
                LogHelper.log("result+++++++" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }

    /**
     * Posts to NPConst.ACCOUNT_AGENT_POST_URL from the networkIO executor and reports on the main
     * handler, with the same empty-means-failure rule as acAgentHttpGetAsync. postInfo and
     * callback must both be non-null.
     */
    public static void acAgentHttpPostAsync(final String api, final String postInfo, final HttpCallback callback) {
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                final String result = acAgentHttpPost(NPConst.ACCOUNT_AGENT_POST_URL, api, postInfo);
                IUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(result)) {
                            callback.onNetworkSuccess(result);
                        } else {
                            callback.onNetworkFailure("networkerror");
                        }
                    }
                });

            }
        });
    }

    /**
     * Builds a GET URL from serverUrl and params and sends it on networkIO with the caller's
     * headers and 5000 ms connect and read timeouts. Results are posted to the main handler. A 200
     * gives onNetworkSuccess with the body and all response headers. Any other status gives
     * onNetworkFailure("") and drops the body that was read. Any exception gives
     * onNetworkFailure("error"). A null callback is allowed and receives nothing.
     */
    public static void get(final String serverUrl,
                           final Map<String, String> header,
                           final Map<String, Object> params,
                           final HttpCallback2 callback) {

        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                InputStream is = null;
                try {
                    StringBuilder paramsSb = new StringBuilder();
                    // With null or empty params, no query is added and serverUrl is used as given.
                    if (params != null) {
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            // Keys and values are URL-encoded as UTF-8, and each pair ends in
                            // "&": {a=1, b=2} gives "?a=1&b=2&". A null value throws and ends in
                            // onNetworkFailure("error").
                            paramsSb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                    .append(URLEncoder.encode(entry.getValue().toString(), "UTF-8")).append("&");
                        }
                    }
                    String url = serverUrl + (paramsSb.length() > 0 ? "?" + paramsSb.toString() : "");
                    LogHelper.e("GET " + url);
                    URL u = new URL(url);
                    con = (HttpURLConnection) u.openConnection();
                    con.setReadTimeout(READ_TIMEOUT);
                    con.setConnectTimeout(CONNECT_TIMEOUT);
                    con.setRequestMethod("GET");
                    // Headers go on before getResponseCode, because the connection cannot take new
                    // request properties after it connects.
                    addHeader(con, header);
                    int responseCode = con.getResponseCode();
                    // When getInputStream throws FileNotFoundException for an error status, the
                    // error stream is read instead so the body can still be logged. A null error
                    // stream makes streamToString return null, so the Response body is null.
                    try {
                        is = con.getInputStream();
                    } catch (FileNotFoundException e) {
                        is = con.getErrorStream();
                    }
                    final String result = streamToString(is);
                    final Response response=new Response();
                    response.setResponseBody(result);
                    LogHelper.e("response:\n" + result);
                    if (responseCode == 200) {
                        // Headers are copied only on 200, because only the success path hands the
                        // Response to the caller.
                        Map<String, List<String>> multiValueHeader=con.getHeaderFields();
                        response.setHeaders(multiValueHeader);
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onNetworkSuccess(response);
                                }
                            }
                        });
                    } else {
                        IUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onNetworkFailure("");
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    IUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onNetworkFailure("error");
                            }
                        }
                    });
                } finally {
                    // The finally block runs on every path, including after the callbacks have
                    // been posted, so the connection is released even if the request failed.
                    if (con != null) {
                        con.disconnect();
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private static void addHeader(HttpURLConnection con, Map<String, String> header) {
        // A null connection or a null or empty map leaves the request unchanged and logs nothing.
        if (con == null || header == null || header.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("requestHeader:{\n");
        for (Map.Entry<String, String> entry : header.entrySet()) {
            sb.append(entry.getKey() + ":" + entry.getValue() + "\n");
            // setRequestProperty replaces any earlier value for the same key, so a header given
            // here overrides one set on the connection before.
            con.setRequestProperty(entry.getKey(), entry.getValue());
        }
        sb.append("}");
        LogHelper.e(sb.toString());
    }

}
