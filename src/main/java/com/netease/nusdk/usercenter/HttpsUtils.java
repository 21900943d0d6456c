/*
 * Performs a blocking HTTP GET and returns the response body as one string, or null when anything
 * fails; the connection and the reader are released in every case.
 */
package com.netease.nusdk.usercenter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpsUtils {
    public static String executeHttpGet(String urlSrc) {
        String result = null;
        HttpURLConnection urlConnection = null;
        InputStreamReader inputStreamReader = null;

        try {
            URL url = new URL(urlSrc);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only the read wait is limited, to five seconds; no connect timeout is set here.
            urlConnection.setReadTimeout(5000);
            urlConnection.setRequestProperty("lang", "");
            inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            StringBuffer tempBuffer = new StringBuffer();
            String tempStr;
            // readLine drops line breaks, so a body "a\nb" comes back as "ab".
            while ((tempStr = bufferedReader.readLine()) != null) {
                tempBuffer.append(tempStr);
            }
            result = tempBuffer.toString();
        } catch (Exception e) {
            // Any failure, including an error status raised by getInputStream, leaves result null.
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
