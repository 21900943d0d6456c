package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.os.Build;

import com.netease.nusdk.http.TlsSocketFactory;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Image downloader for avatars. Below API 21 an https connection gets TlsSocketFactory, so that
 * old devices can reach servers that require TLS 1.1 or 1.2; otherwise it downloads as UIL does.
 */
public class AuthImageDownloader extends BaseImageDownloader {

    public AuthImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        if (Build.VERSION.SDK_INT < 21 && connection instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new TlsSocketFactory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connection;
    }
}
