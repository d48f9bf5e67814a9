/*
 * Turns an OkHttp response into the caller's result type for OkGo. The target type comes from the
 * Class or Type constructor, or else from the generic argument of a subclass. On the Type path,
 * convertResponse first rejects response codes -102 and -101, then dispatches to parseClass,
 * parseParameterizedType or parseType by the kind of Type. JSON bodies stream through Convert's
 * shared Gson. Some LzyResponse results are checked with ResultCodeUtil, and a non-200 code
 * becomes an IllegalStateException whose message is the code and text joined by "&&".
 */
package art.agan.BenbenVR.common.network.utils;

import com.android.base.model.LzyResponse;
import com.android.base.model.SimpleResponse;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * json 转换
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * Holds the Type given to the constructor, or the type inferred on the first call; once
     * inferred it stays cached, so later calls skip reflection.
     */
    private Type type;
    /**
     * Read only while type is null; the Class constructor leaves type unset.
     */
    private Class<T> clazz;

    /**
     * 转换成 JavaBean
     */
    public JsonConvert() {
    }

    /**
     * 带有泛型的 json 转换
     *
     * @param type 类型
     */
    public JsonConvert(Type type) {
        this.type = type;
    }

    /**
     * json 转换，普通的 JavaBean
     *
     * @param clazz 类
     */
    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        // 解析数据
        if (type == null) {
            if (clazz == null) { // 如果没有通过构造函数传进来，就自动解析父类的泛型
                // For a subclass such as new JsonConvert<LzyResponse<User>>(){} this yields
                // LzyResponse<User>; for a plain new JsonConvert<>() the superclass is a raw
                // Class, so the cast below throws ClassCastException.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0]; // 泛型的实际类型
            } else { // 默认使用带 class 对象的解析
                // This path returns before the -102 and -101 checks below.
                return parseClass(response, clazz);
            }
        }

        // The status code is read before any body parsing; the exception text uses the same
        // "code&&text" form as failed LzyResponse results.
        if (response.code() == -102) { // 其他设备登录
            throw new IllegalStateException("-102&&login on other device");
        }

        if (response.code() == -101) { // token过期
            throw new IllegalStateException("-101&&token is out of date");
        }

        // 以下代码是通过泛型解析实际参数,泛型必须传
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    /**
     * 解析 class 类
     */
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data;
        // String, JSONObject and JSONArray targets read the whole body with string(), which also
        // closes it.
        if (rawType == String.class) {
            data = (T) body.string(); // noinspection unchecked
        } else if (rawType == JSONObject.class) {
            data = (T) new JSONObject(body.string()); // noinspection unchecked
        } else if (rawType == JSONArray.class) {
            data = (T) new JSONArray(body.string()); // noinspection unchecked
        } else {
            // Other classes are streamed through Gson, and the response is then closed to release
            // the connection.
            data = Convert.fromJson(jsonReader, rawType);
            response.close();

            if (data != null && data instanceof LzyResponse) {
                LzyResponse lzy = (LzyResponse) data;
                // Only 200 counts as success; for example, a body with code 401 and message "x"
                // throws IllegalStateException("401&&x").
                if (!ResultCodeUtil.isSuccess(lzy.code)) { // 判断返回码
                    throw new IllegalStateException(lzy.code + "&&" + lzy.message);
                }
            }
        }
        return data;
    }

    /**
     * 解析泛型
     */
    private T parseParameterizedType(Response response, ParameterizedType type) {
        if (type == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // For LzyResponse<User>, rawType is LzyResponse and typeArgument is User.
        Type rawType = type.getRawType();                     // 泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; // 泛型的参数
        T data;
        // Generics other than LzyResponse, such as List<User>, are parsed as they are, with no
        // result-code check.
        if (rawType != LzyResponse.class) {
            data = Convert.fromJson(jsonReader, type);
            response.close();
        } else {
            // LzyResponse<Void> is read as SimpleResponse and converted with toLzyResponse; this
            // branch does not check the result code.
            if (typeArgument == Void.class) {
                SimpleResponse absResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                response.close(); // noinspection unchecked
                data = (T) absResponse.toLzyResponse();
            } else {
                data = Convert.fromJson(jsonReader, type);
                response.close();

                if (data != null && data instanceof LzyResponse) {
                    LzyResponse lzy = (LzyResponse) data;
                    if (!ResultCodeUtil.isSuccess(lzy.code)) { // 判断返回码
                        throw new IllegalStateException(lzy.code + "&&" + lzy.message);
                    }
                }
            }
        }
        return data;
    }

    /**
     * 解析数据
     */
    private T parseType(Response response, Type type) {
        if (type == null)
            return null;
        ResponseBody body = response.body();
        if (body == null)
            return null;
        // Fallback for other Type kinds, such as wildcards or generic arrays, parsed directly with
        // no result-code check.
        T data = Convert.fromJson(new JsonReader(body.charStream()), type);
        response.close(); // noinspection unchecked
        return data;
    }

}
