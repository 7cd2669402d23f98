/*
 * Stand-in for OkHttpPlus's OkCallback, which no registry here serves: parses a successful
 * response with its parser and reports the result, or the failure, on the main thread.
 */
package com.socks.okhttp.plus.callback;

import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.parser.OkJsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class OkCallback<T> implements Callback {

    private final OkJsonParser<T> parser;

    public OkCallback(OkJsonParser<T> parser) {
        this.parser = parser;
    }

    /** code is the HTTP status of the response. */
    public abstract void onSuccess(int code, T response);

    public abstract void onFailure(Throwable e);

    @Override
    public void onFailure(Call call, final IOException e) {
        OkHttpProxy.runOnMain(() -> onFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            final T result = parser.parse(body.string());
            final int code = response.code();
            OkHttpProxy.runOnMain(() -> onSuccess(code, result));
        } catch (final Exception e) {
            OkHttpProxy.runOnMain(() -> onFailure(e));
        }
    }
}
