package art.agan.BenbenVR.common.network.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.readystatesoftware.chuck.internal.support.JsonConvertor;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Json 转换帮助类
 */
public class Convert {

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    /**
     * 生成 Gson 对象
     */
    private static Gson create() {
        return GsonHolder.gson;
    }

    // <editor-fold defaultstate="collapsed" desc="JsonString 转 Bean ">

    /**
     * 将 Json数据 转成 Bean
     *
     * @param jsonText json
     * @param clazz    类
     * @param <T>      数据泛型
     * @return 泛型实体
     */
    public static <T> T fromJson(String jsonText, Class<T> clazz) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(jsonText, clazz);
    }

    /**
     * 将 Json数据 转成 Bean
     *
     * @param jsonText json
     * @param type     类型
     * @param <T>      数据泛型
     * @return 泛型实体
     */
    public static <T> T fromJson(String jsonText, Type type) {
        return create().fromJson(jsonText, type);
    }

    /**
     * 将 Object 转成 JsonString
     *
     * @param object obj
     * @return json格式数据
     */
    public static String toJson(Object object) {
        return create().toJson(object);
    }

    /**
     * 将 Object 转成 JsonString
     *
     * @param object obj
     * @param type   对象类型
     * @return json格式数据
     */
    public static String toJson(Object object, Type type) {
        return create().toJson(object, type);
    }

    /**
     * 将 Json数据 转成 Bean
     *
     * @param reader   json
     * @param typeOfT  对象类型
     * @param <T>      数据泛型
     * @return 泛型实体
     */
    public static <T> T fromJson(JsonReader reader, Type typeOfT)
            throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

    // </editor-fold>

    /**
     * 格式化Json的输出，去掉无效字符
     *
     * @param jsonString jsonString
     * @return 格式化后的json字符串
     */
    public static String formatJson(String jsonString) {
        try {
            JsonElement jsonElement = new JsonParser().parse(jsonString);
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
            return jsonString;
        }
    }

    /**
     * 格式化Json的输出，去掉无效字符
     *
     * @param obj Bean
     * @return 格式化后的json字符串
     */
    public static String formatJson(Object obj) {
        try {
            JsonElement jsonElement = new JsonParser().parse(toJson(obj));
            return JsonConvertor.getInstance().toJson(jsonElement);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException,
            JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }
}
