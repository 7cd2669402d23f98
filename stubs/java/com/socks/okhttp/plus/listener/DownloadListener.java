/*
 * Stand-in for OkHttpPlus's DownloadListener, which no registry here serves: writes the response
 * body to path/name, reporting progress, then the file or the failure, on the main thread.
 */
package com.socks.okhttp.plus.listener;

import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class DownloadListener implements Callback {

    private final String path;
    private final String name;

    public DownloadListener(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public abstract void onSuccess(File data);

    public abstract void onFailure(Exception e);

    public abstract void onUIProgress(Progress progress);

    @Override
    public void onFailure(Call call, final IOException e) {
        OkHttpProxy.runOnMain(() -> onFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        final File file = new File(path, name);
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    final Progress progress = new Progress(current, total);
                    OkHttpProxy.runOnMain(() -> onUIProgress(progress));
                }
            }
            OkHttpProxy.runOnMain(() -> onSuccess(file));
        } catch (final Exception e) {
            OkHttpProxy.runOnMain(() -> onFailure(e));
        }
    }
}
