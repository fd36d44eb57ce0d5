/*
 * Converts between JSON text and objects with one shared Gson; the Class overload forwards to the
 * Type overload, where parse failures are logged through L and become null.
 */
package tv.ixsatix.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * One shared plain Gson. fromJson returns null for null, empty or malformed input.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return fromJson(json, (Type) cls);
    }

    public static <T> T fromJson(String json, Type type) {
        // Null and empty input return null before Gson is called, so callers get the same null as
        // for malformed JSON.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            L.e("JsonUtils fromJson: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }
}
