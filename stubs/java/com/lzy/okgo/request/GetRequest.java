// Stand-in for OkGo 3's GetRequest (see com.lzy.okgo.OkGo): params go into the query.
package com.lzy.okgo.request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder build(HttpUrl target) {
        HttpUrl.Builder query = target.newBuilder();
        for (Map.Entry<String, Object> e : params.values.entrySet()) {
            query.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        return new okhttp3.Request.Builder().url(query.build()).get();
    }
}
