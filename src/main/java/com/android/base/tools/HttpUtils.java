/*
 * Sends form-style GET and POST requests with HttpURLConnection and returns the response body as a
 * string. Parameters are URL-encoded as key=value pairs joined by "&". GET appends them to the URL
 * after "?"; POST writes them as an application/x-www-form-urlencoded body. Both block the calling
 * thread, with 13-second connect and read timeouts. Both return "" for any non-200 status or
 * caught exception, and disconnect in finally. readStream gathers all body bytes and decodes them
 * once with the given encoding.
 */
package com.android.base.tools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    private static final String LOG_TAG = "HttpUtils";

    // 从输入流中获取网页内容
    private static String readStream(InputStream is, String encoding) {
        // Decoding only after everything is read keeps multi-byte characters that span two
        // 1024-byte reads intact. An unknown encoding name throws UnsupportedEncodingException, an
        // IOException, so "" is returned.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        String html = "";

        if (is != null) {
            int count;
            try {
                while ((count = is.read(buffer)) != -1) {
                    bo.write(buffer, 0, count);
                }
                html = new String(bo.toByteArray(), encoding);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return html;
    }

    // 向服务器发送get请求
    public static String httpGet(String urlStr, Map<String, String> params) {
        HttpURLConnection urlConnection = null;
        // 构造访问的末尾地址
        StringBuffer urlBuffer = new StringBuffer(urlStr);
        // Only values are encoded; keys are appended as given. Example: {q: "a b"} gives "?q=a+b",
        // because URLEncoder turns a space into "+".
        if (params != null && !params.isEmpty()) {
            urlBuffer.append('?');
            for (Map.Entry<String, String> entry : params.entrySet()) {
                try {
                    urlBuffer.append(entry.getKey());
                    urlBuffer.append('=');
                    urlBuffer.append(URLEncoder.encode(entry.getValue(), "utf-8"));
                    urlBuffer.append('&');
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Drops the "&" left after the last pair.
            urlBuffer.deleteCharAt(urlBuffer.length() - 1);
        }
        Log.i(LOG_TAG, "提交的地址及参数--->>>" + urlBuffer.toString());

        String retStr = "";
        try {
            // 新建一个URL对象
            URL url = new URL(urlBuffer.toString());
            // 打开一个HttpURLConnection连接
            urlConnection = (HttpURLConnection) url.openConnection();
            // 设置请求方式及超时时间
            urlConnection.setRequestMethod("GET");
            urlConnection.setReadTimeout(13000);
            urlConnection.setConnectTimeout(13000);

            // getResponseCode sends the request. Connection failures and timeouts are thrown here
            // and caught below.
            int responseCode = urlConnection.getResponseCode();
            Log.i(LOG_TAG, "状态码--->>>" + String.valueOf(responseCode));

            // Any other status leaves retStr empty, including other 2xx codes such as 204, so
            // callers see "" for both failure and an empty body.
            if (responseCode == HttpURLConnection.HTTP_OK) { // 获取数据成功
                retStr = readStream(urlConnection.getInputStream(), "utf-8");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return retStr;
    }

    // 向服务器发送post请求
    public static String httpPost(String urlStr, Map<String, String> params, String encoding) {
        String retStr = "";
        HttpURLConnection urlConnection = null;
        // 封装请求参数
        StringBuffer paramBuffer = new StringBuffer();
        try {
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    paramBuffer.append(entry.getKey());
                    paramBuffer.append("=");
                    // The caller's encoding is used for both the parameter values and the
                    // response. An unknown name makes encode throw; that is caught below, and ""
                    // is returned.
                    paramBuffer.append(URLEncoder.encode(entry.getValue(), encoding));
                    paramBuffer.append("&");
                }
                paramBuffer.deleteCharAt(paramBuffer.length() - 1);
            }
            Log.i(LOG_TAG, "提交的地址及参数--->>>" + paramBuffer.toString());

            // 新建一个URL对象
            URL url = new URL(urlStr);
            // 打开一个HttpURLConnection连接
            urlConnection = (HttpURLConnection) url.openConnection();
            // 设置连接及读取超时时间
            urlConnection.setConnectTimeout(13 * 1000);
            urlConnection.setReadTimeout(13 * 1000);
            // Post请求必须设置允许输出，默认false
            urlConnection.setDoOutput(true);
            // 设置请求允许输入，默认是true
            urlConnection.setDoInput(true);
            // 设置请求方式为POST
            urlConnection.setRequestMethod("POST");

            // getBytes uses the default charset. The encoded values are ASCII, so only keys
            // outside ASCII could depend on it.
            byte[] data = paramBuffer.toString().getBytes();
            // 设置请求的头
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is the byte count of the body, e.g. "a=1&b=2" gives 7. With no
            // parameters it is 0.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(data.length));

            // 开始连接
            OutputStream os = urlConnection.getOutputStream();
            os.write(data, 0, data.length);
            os.flush();
            os.close();

            // Read only after the body is written and closed.
            int responseCode = urlConnection.getResponseCode();
            Log.i(LOG_TAG, "状态码--->>>" + String.valueOf(responseCode));

            if (responseCode == HttpURLConnection.HTTP_OK) { // 获取数据成功
                retStr = readStream(urlConnection.getInputStream(), encoding);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return retStr;
    }

}
