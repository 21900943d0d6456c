/*
 * Sends a JSON POST with identity headers and a signature, and returns the response body as text.
 * A 200 answer is read fully as UTF-8. Any other status or any I/O failure yields the string
 * "error", while a failure during reading yields null, so callers must handle both. The connection
 * is disconnected in finally on every path.
 */
package com.netease.nusdk.plugin.cais;

import android.util.Log;

import com.netease.nusdk.utils.RequestSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class CaisHttpUtils {
    private static String TAG = "NUSDK_NeCaisHttpUtils";

    public static String postRequest(String url, long channelUserId, int appId, int channelId,
            String postData) {
        // getBytes uses the platform default charset, which is UTF-8 on Android and so matches the
        // Content-Type header; Content-Length counts these bytes, not characters.
        byte[] bytes = postData.getBytes();
        HttpURLConnection conn = null;
        try {
            Log.e(TAG, "request url = " + url);
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            conn.setRequestMethod("POST");
            // Waiting for response data is bounded at 3000 ms; a timeout arrives as an IOException
            // and returns "error".
            conn.setReadTimeout(3000);
            conn.setDoOutput(true);

            conn.setRequestProperty("openId", String.valueOf(channelUserId));
            conn.setRequestProperty("appId", String.valueOf(appId));
            conn.setRequestProperty("launcherId", String.valueOf(channelId));
            // The signature is computed from the channel user id and the shared CaisConfig.openId.
            conn.setRequestProperty("appSignature", RequestSession.sign(channelUserId, CaisConfig.openId));

            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");

            conn.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(bytes);
            outStream.flush();
            outStream.close();

            if (conn.getResponseCode() == 200) {
                // The body is read before finally disconnects, because the return value is
                // evaluated first.
                return readStream(conn.getInputStream());
            } else {
                Log.e(TAG, "HttpURLConnection respCode = " + String.valueOf(conn.getResponseCode()));
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.toString());
            e.printStackTrace();

            return "error";
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.toString());
            e.printStackTrace();

            return "error";
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.toString());
            e.printStackTrace();

            return "error";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return "error";
    }

    /**
     * Copies the stream into memory in 1024-byte chunks and decodes it as UTF-8. Any exception
     * returns null, and the finally block still closes the stream.
     */
    private static String readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inputStream.close();

            byte[] data = outStream.toByteArray();

            return new String(data, "utf-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.toString());
            }
        }
    }
}
