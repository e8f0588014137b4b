// Replacement for TUIKit (com.tencent.qcloud.tim.uikit): JSON parsing with Gson.
package com.tencent.qcloud.tim.uikit.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static final Type MAP_STR_OBJ_TYPE = new TypeToken<Map<String, Object>>() {}.getType();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
