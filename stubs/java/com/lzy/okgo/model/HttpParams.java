// Stand-in for OkGo 3's HttpParams (see com.lzy.okgo.OkGo): named values, files sent as parts.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpParams {
    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
