/*
 * Holds one lazily created Gson that skips fields annotated with Ignore when serializing, and
 * offers static converters from strings, objects, streams, files and bytes. The String and Object
 * converters return null on empty input or any parse error instead of throwing. The stream, file
 * and byte converters let Gson exceptions reach the caller. formatJson pretty-prints JSON through
 * org.json and the app's Log wrapper.
 */
package com.lorvevia.ergedd.util;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {
    /**
     * Number of spaces per nesting level in formatJson output.
     */
    private static int JSON_INDENT = 4;
    private Gson mGson;

    public static JSONUtil getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static JSONUtil INSTANCE = new JSONUtil();
    }

    private JSONUtil() {
        // The exclusion is registered for serialization only, so Ignore-annotated fields are still
        // filled when parsing.
        mGson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes attr) {
                return attr.getAnnotation(Ignore.class) != null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    public Gson getGson() {
        return this.mGson;
    }

    public static String toJSON(Object value) {
        if (value == null)
            return null;
        return getInstance().getGson().toJson(value);
    }

    /**
     * Catching Throwable means malformed JSON or a type mismatch returns null, the same result as
     * empty input.
     */
    public static <T> T toObject(String jsonString, Class<T> clazz) {
        if (TextUtils.isEmpty(jsonString))
            return null;
        try {
            return getInstance().getGson().fromJson(jsonString, clazz);
        } catch (Throwable t) {
            return null;
        }
    }

    public static <T> T toObject(String jsonString, Type type) {
        if (TextUtils.isEmpty(jsonString))
            return null;
        try {
            return getInstance().getGson().fromJson(jsonString, type);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The reader wraps the caller's stream and is not closed here, so the caller keeps ownership
     * of the stream and must close it.
     */
    public static <T> T toObject(InputStream inputStream, Type type) {
        if (inputStream == null)
            return null;
        InputStreamReader reader = new InputStreamReader(inputStream);
        return (T) getInstance().getGson().fromJson(reader, type);
    }

    public static <T> T toObject(InputStream inputStream, Class<T> clazz) {
        if (inputStream == null)
            return null;
        InputStreamReader reader = new InputStreamReader(inputStream);
        return getInstance().getGson().fromJson(reader, clazz);
    }

    /**
     * Converts by round trip, serializing the object and then parsing it into clazz, for example a
     * Map into a model. Because it goes through toObject(String), a failure gives null.
     */
    public static <T> T toObject(Object jsonData, Class<T> clazz) {
        if (jsonData == null)
            return null;
        return toObject(toJSON(jsonData), clazz);
    }

    public static <T> T toObject(File jsonFile, Class<T> clazz) throws FileNotFoundException {
        if (jsonFile == null)
            return null;
        // The reader is closed in finally even when parsing throws. A failure while closing is
        // ignored.
        FileReader reader = new FileReader(jsonFile);
        try {
            return getInstance().getGson().fromJson(reader, clazz);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static <T> T toObject(byte[] jsonBytes, Class<T> clazz) {
        if (jsonBytes == null)
            return null;
        // new String decodes the bytes with the platform default charset.
        return getInstance().getGson().fromJson(new String(jsonBytes), clazz);
    }

    /**
     * Prints only text whose first character is { or [. Other text, including JSON with leading
     * whitespace, logs nothing. The replace undoes the \/ escaping that org.json emits.
     */
    public void formatJson(String tag, String value) {
        if (TextUtils.isEmpty(value)) {
            Log.e(tag,"Empty/Null json content");
            return;
        }
        try {
            if (value.startsWith("{")) {
                String jsonObject = new JSONObject(value).toString(JSON_INDENT);
                jsonObject = jsonObject.replace("\\/", "/");
                Log.d(tag, jsonObject);
            } else if (value.startsWith("[")) {
                String jsonObject = new JSONArray(value).toString(JSON_INDENT);
                jsonObject = jsonObject.replace("\\/", "/");
                Log.d(tag, jsonObject);
            }
        } catch (JSONException e) {
            Log.e(tag, e.getMessage() + "\n" + value);
        }
    }

    /**
     *
     * json convert to list && object[]
     *
     */
    public static <T> List<T> jsonToList(String json, Class<? extends T[]> cls) {
        // Uses a new default Gson rather than the shared one, so Ignore fields are not excluded
        // here. Arrays.asList returns a fixed-size list backed by the array.
        Gson gson = new Gson();
        T[] array = gson.fromJson(json, cls);
        return Arrays.asList(array);
    }
}
