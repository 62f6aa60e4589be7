// Stand-in for HTTPCaller (com.ansen.http.net.HTTPCaller): downloads a URL to a file on a background thread,
// reporting progress, or the failure, through ProgressUIListener on the main thread.
package com.ansen.http.net;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ansen.http.entity.HttpConfig;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HTTPCaller {

    private static final long PROGRESS_INTERVAL_MILLIS = 100;
    private static final HTTPCaller INSTANCE = new HTTPCaller();

    private HttpConfig httpConfig = new HttpConfig();

    public static HTTPCaller getInstance() {
        return INSTANCE;
    }

    public HttpConfig getHttpConfig() {
        return httpConfig;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public void downloadFile(String url, String saveFilePath, Map<String, String> headers, ProgressUIListener listener) {
        new Thread(() -> download(url, saveFilePath, headers, listener), "HTTPCaller-download").start();
    }

    private void download(String url, String saveFilePath, Map<String, String> headers, ProgressUIListener listener) {
        HttpConfig config = httpConfig;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        HttpURLConnection connection = null;
        try {
            if (config.isDebug()) {
                Log.d(config.getTagName(), "download " + url + " -> " + saveFilePath);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (config.isAgent() && System.getProperty("http.agent") != null) {
                connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            long totalBytes = connection.getContentLengthLong();
            mainHandler.post(() -> listener.onUIProgressStart(totalBytes));
            long startTime = SystemClock.elapsedRealtime();
            long lastReport = 0;
            long numBytes = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(saveFilePath)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    numBytes += read;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= PROGRESS_INTERVAL_MILLIS || numBytes == totalBytes) {
                        lastReport = now;
                        postProgress(mainHandler, listener, numBytes, totalBytes, now - startTime);
                    }
                }
            }
            if (numBytes != totalBytes) {
                postProgress(mainHandler, listener, numBytes, numBytes, SystemClock.elapsedRealtime() - startTime);
            }
            mainHandler.post(listener::onUIProgressFinish);
        } catch (Exception e) {
            Log.e(config.getTagName(), "download failed: " + url, e);
            mainHandler.post(() -> listener.onUIProgressFailed(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void postProgress(Handler mainHandler, ProgressUIListener listener, long numBytes, long totalBytes, long elapsedMillis) {
        float percent = totalBytes > 0 ? (float) numBytes / totalBytes : 0f;
        float speed = numBytes * 1000f / Math.max(elapsedMillis, 1);
        mainHandler.post(() -> listener.onUIProgressChanged(numBytes, totalBytes, percent, speed));
    }
}
