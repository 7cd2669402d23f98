/*
 * Stand-in for OkHttpPlus's OkHttpProxy (com.socks.okhttp.plus), which no registry here serves.
 * Only the members the app calls: a form POST and a file download, both handed on to OkHttp 3,
 * whose client keeps the JVM's default proxy selector.
 */
package com.socks.okhttp.plus;

import android.os.Handler;
import android.os.Looper;

import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.listener.DownloadListener;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpProxy {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostBuilder post() {
        return new PostBuilder();
    }

    /** Saves the body of url to the listener's path and name. */
    public static void download(String url, DownloadListener listener) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(listener);
    }

    /** Callbacks reach the app on the main thread. */
    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class PostBuilder {
        private final FormBody.Builder form = new FormBody.Builder();
        private final Request.Builder request = new Request.Builder();

        public PostBuilder url(String url) {
            request.url(url);
            return this;
        }

        public PostBuilder tag(Object tag) {
            request.tag(tag);
            return this;
        }

        public PostBuilder addParams(String key, String value) {
            form.add(key, value);
            return this;
        }

        public void enqueue(OkCallback<?> callback) {
            CLIENT.newCall(request.post(form.build()).build()).enqueue(callback);
        }
    }
}
