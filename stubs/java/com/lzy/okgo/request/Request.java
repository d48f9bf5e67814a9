// Stand-in for OkGo 3's Request (see com.lzy.okgo.OkGo): collects params and headers, then runs
// the call on OkHttp's threads and hands the converted result to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;

public abstract class Request<T, R extends Request> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final HttpParams params = new HttpParams();
    private final Map<String, String> headers = new LinkedHashMap<>();

    Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, Object value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams more) {
        params.values.putAll(more.values);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder build(HttpUrl target);

    public void execute(final Callback<T> callback) {
        callback.onStart(this);
        HttpUrl target = OkGo.resolve(url);
        okhttp3.Request request = build(target).headers(Headers.of(headers)).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, new Response<T>(null, e, -1));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    // Every status code reaches convertResponse here, 404 and 5xx included, while
                    // OkGo reports 404 and codes of 500 or more to onError without converting the
                    // body.
                    deliver(callback, new Response<>(callback.convertResponse(raw), null, raw.code()));
                } catch (Throwable e) {
                    deliver(callback, new Response<T>(null, e, raw.code()));
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        MAIN.post(() -> {
            if (response.getException() == null) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
