/*
 * Sends form-encoded POST requests on one shared OkHttp client and hands each outcome to a
 * ResultCallback on the main thread. postAsyn builds the form from params and enqueues the call.
 * On OkHttp's worker thread, a 2xx reply has its body read as a string and posted to onResponse,
 * while network failures, other statuses and body read errors go through sendError, which posts
 * onError to the main-looper handler.
 */
package com.nordaria.xiaofang.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * onResponse receives the body as a String typed as Object, so callers cast it before parsing.
     */
    public static abstract class ResultCallback {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(Object response);
    }

    //表单POST，结果在主线程回调
    public static void postAsyn(String url, final ResultCallback callback, Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null params map throws here, on the calling thread, before anything is sent.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 200 to 299 becomes an IOException so it reaches onError
                    // like a network failure; e.g. a 404 reply is reported as "HTTP 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here on the worker thread, because reading it on the main
                    // thread would be network access there, and because the finally block closes
                    // the response before the posted runnable runs.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    sendError(callback, request, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendError(final ResultCallback callback, final Request request, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
