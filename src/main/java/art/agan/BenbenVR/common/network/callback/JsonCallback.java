/*
 * Base OkGo callback. onStart adds the stored session token as a header. convertResponse finds the
 * concrete type argument by walking up the generic superclasses and hands parsing to JsonConvert.
 * onError(Response) splits the exception message into a code and text before calling the
 * overridable onError(HttpException).
 */
package art.agan.BenbenVR.common.network.callback;

import android.content.Context;

import com.android.base.tools.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.storage.UserSession;
import art.agan.BenbenVR.common.network.utils.JsonConvert;
import error.HttpException;

/**
 * 请求回调: 带上登录 token, 用 JsonConvert 按泛型解析; 失败时转成 HttpException 交给 onError(HttpException),
 * 默认提示错误, token 过期(-101)或在其他设备登录(-102)时清除本地登录
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    protected Context context;
    private final String errorToast;

    public JsonCallback(Context context) {
        this(context, null);
    }

    public JsonCallback(Context context, String errorToast) {
        this.context = context;
        this.errorToast = errorToast;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The token is read with OkGo's global context, not the callback's own, so a null context
        // here does not matter.
        request.headers("token", UserSession.getToken(OkGo.getInstance().getContext()));
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type genType = getClass().getGenericSuperclass();
        // Climbs until a parameterized supertype appears; for example, an anonymous new
        // JsonCallback<User>(ctx){} has one at the first step.
        while (!(genType instanceof ParameterizedType)) {
            genType = ((Class<?>) genType).getGenericSuperclass();
        }
        // The first type argument of that supertype is taken as the body type.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        String message = String.valueOf(exception.getMessage());
        int code = -1;
        // JsonConvert 以 "code&&message" 抛出接口错误
        if (exception instanceof IllegalStateException && message.contains("&&")) {
            // For example, the message "-101&&token expired" gives code -101 and text "token
            // expired"; any other message keeps code -1 and the full text, which is "null" when
            // the exception has none.
            code = Integer.parseInt(message.substring(0, message.indexOf("&&")));
            message = message.substring(message.indexOf("&&") + 2);
        }
        onError(new HttpException(code, message));
    }

    public void onError(HttpException exception) {
        if (exception.getCode() == -101 || exception.getCode() == -102) {
            UserSession.clearUserSession(OkGo.getInstance().getContext());
        }
        // Without a context the session is still cleared but no toast shows; a fixed errorToast
        // replaces the server message.
        if (context != null) {
            ToastUtils.showShortToast(context, errorToast != null ? errorToast : exception.getMessage());
        }
    }
}
