// Stand-in for OkGo 3's PostRequest (see com.lzy.okgo.OkGo): params as a form, as multipart when a
// File is among them, or the body given to upRequestBody.
package com.lzy.okgo.request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    protected okhttp3.Request.Builder build(HttpUrl target) {
        RequestBody content = body;
        if (content == null && hasFile()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : params.values.entrySet()) {
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    // Every file part goes out as application/octet-stream here, where OkGo
                    // guesses each file's type from its name.
                    multipart.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    multipart.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            content = multipart.build();
        } else if (content == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : params.values.entrySet()) {
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
            content = form.build();
        }
        return new okhttp3.Request.Builder().url(target).post(content);
    }

    private boolean hasFile() {
        for (Object value : params.values.values()) {
            if (value instanceof File) return true;
        }
        return false;
    }
}
