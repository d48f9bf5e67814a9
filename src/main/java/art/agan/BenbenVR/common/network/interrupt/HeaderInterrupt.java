/*
 * OkHttp interceptor whose intercept method returns null and never forwards the request down the
 * chain.
 */
package art.agan.BenbenVR.common.network.interrupt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 请求头拦截器
 */
public class HeaderInterrupt implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
