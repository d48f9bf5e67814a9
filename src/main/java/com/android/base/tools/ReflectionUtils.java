/*
 * Finds the nearest class in the host's hierarchy whose generic superclass is parameterised, and
 * instantiates that superclass's type argument at index through its no-arg constructor. A
 * parameterised argument is reduced to its raw class first.
 */
package com.android.base.tools;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectionUtils {

    /**
     * 按宿主类声明的第 index 个泛型参数创建 Presenter; 取不到时返回 null
     */
    public static Object createPresenter(Object host, int index) {
        Class<?> clazz = host.getClass();
        while (clazz != null) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (arg instanceof ParameterizedType) {
                    arg = ((ParameterizedType) arg).getRawType();
                }
                if (arg instanceof Class) {
                    try {
                        // Any construction failure gives null; an argument that is not a Class,
                        // such as a type variable, moves the search to the next superclass.
                        return ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
