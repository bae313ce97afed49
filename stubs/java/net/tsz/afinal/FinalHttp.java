package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for afinal's FinalHttp (a small working replacement): post() sends the params as a
 * form-encoded HTTP POST with the added headers on a worker thread and gives the reply text
 * (onSuccess) or the failure (onFailure with the HTTP status, or 0, and a message) to the callback
 * on the main thread.
 */
public class FinalHttp {

    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void addHeader(String header, String value) {
        mHeaders.put(header, value);
    }

    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        // Each post starts a new thread and sets no timeout, so HttpURLConnection may wait without
        // limit. afinal runs requests on a shared thread pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getParamString().getBytes("UTF-8"));
                    out.close();
                    status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException(status + " " + conn.getResponseMessage());
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                    in.close();
                    final String text = bytes.toString("UTF-8");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(text);
                        }
                    });
                } catch (final IOException e) {
                    final int errorNo = status;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, errorNo, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
