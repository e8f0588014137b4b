/*
 * Wraps a single shared Gson instance for JSON serialisation and parsing. Gson is thread-safe, so
 * callers on any thread share it.
 */
package cn.calvera.love.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON conversion through one shared Gson instance.
 */
public class ConvertUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    /**
     * For generic targets such as lists, where a Class cannot carry the element type.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
