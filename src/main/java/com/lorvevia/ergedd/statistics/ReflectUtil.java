package com.lorvevia.ergedd.statistics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.TreeMap;

/**
 * Reads a statistics parameter object into name-value pairs.
 */
public class ReflectUtil {
    private static final String PACKAGE = "com.lorvevia.ergedd.statistics.";

    /**
     * The object's fields by name, sorted. Fields marked Transient and static ones are left out,
     * and the fields of a nested object of this package (CommonInfo) are taken in as if they were
     * the outer object's. Null values are kept; the caller skips them.
     */
    public static TreeMap<String, Object> sensorDataList(Object object) {
        TreeMap<String, Object> values = new TreeMap<>();
        collect(object, values);
        return values;
    }

    private static void collect(Object object, TreeMap<String, Object> values) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
                continue;
            }
            field.setAccessible(true);
            Object value;
            try {
                value = field.get(object);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value != null && !value.getClass().isEnum()
                    && value.getClass().getName().startsWith(PACKAGE)) {
                collect(value, values);
            } else {
                values.put(field.getName(), value);
            }
        }
    }
}
