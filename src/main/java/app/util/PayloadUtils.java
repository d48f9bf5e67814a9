/*
 * Static helpers: a 64-bit multiply-by-31 string hash and a wrapper that builds an org.json
 * JSONObject from a map.
 */
package app.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * Payload 工具: 哈希与 JSON
 */
public class PayloadUtils {

    public static long computeHash(String value) {
        long hash = 1125899906842597L;
        for (int i = 0; i < value.length(); i++) {
            // Long overflow wraps silently, and every char and its position change the result.
            hash = 31 * hash + value.charAt(i);
        }
        return hash;
    }

    public static Object toJson(Map<String, Object> map) {
        return new JSONObject(map);
    }
}
