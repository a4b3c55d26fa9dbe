/*
 * Reads the server's reply envelope and converts between JSON and beans with one shared Gson
 * instance. isSuccess and getMessage parse the raw text through toObject, which returns null for
 * malformed text, null input or a root that is not an object. GsonToBean returns null instead of
 * throwing on malformed JSON, while jsonToList lets the parse error escape to the caller.
 */
package com.nordaria.xiaofang.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

//服务器返回 {"code":"1"成功/"0"失败,"msg":提示,"data":数据}
public class GsonUtil {
    private static final Gson gson = new Gson();

    private static JsonObject toObject(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only a primitive code whose text is "1" passes; a numeric 1 also prints as "1", while "0",
     * 1.0, a missing code or a nested object all give false.
     */
    public static boolean isSuccess(String json) {
        JsonObject object = toObject(json);
        if (object == null) {
            return false;
        }
        JsonElement code = object.get("code");
        return code != null && code.isJsonPrimitive() && "1".equals(code.getAsString());
    }

    public static String getMessage(String json) {
        JsonObject object = toObject(json);
        if (object == null) {
            return "服务器数据异常";
        }
        JsonElement msg = object.get("msg");
        return msg != null && msg.isJsonPrimitive() ? msg.getAsString() : "";
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Builds the runtime type ArrayList of cls, so elements are created as cls rather than as
     * generic maps.
     */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> jsonToList(String json, Class<T> cls) {
        return (ArrayList<T>) gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
