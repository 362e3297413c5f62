/*
 * Reflection helpers that flatten an object's fields into maps. getFields collects the instance
 * fields of the class chain, and readFields reads their non-null values. The public methods either
 * turn the values into strings for request or preference use, or keep their types for database
 * rows. Names stay as declared or go through formatVariable2JsonStyle.
 */
package com.talvotro.welove.network;

import com.talvotro.welove.model.Ignore;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过反射读取对象的属性（包括父类的），转成小写加下划线命名的参数表，
 * 用于提交请求参数、保存到 SharedPreferences 和数据库
 */
public class IntrospectionUtils {

    /**
     * 驼峰命名转为小写加下划线，例如 accessToken -> access_token，TreeActionLog -> tree_action_log
     */
    public static String formatVariable2JsonStyle(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                // No underscore is added before a leading capital. Every other capital gets one,
                // so runs of capitals split letter by letter: "userID" gives "user_i_d".
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 类及其父类声明的实例属性（不含 static、transient 和编译器生成的属性），父类的在前
     */
    public static List<Field> getFields(Class clazz) {
        List<Class> classes = new ArrayList<>();
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            // Inserting at the front puts the topmost superclass first, so its fields are listed
            // before the subclass's.
            classes.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class c : classes) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 属性名 -> 属性值的字符串，值为 null 的属性不放入
     *
     * @param jsonStyle 为 true 时属性名转为小写加下划线
     */
    public static Map<String, String> getParamMap(Object obj, boolean jsonStyle)
            throws InvocationTargetException, IllegalAccessException {
        HashMap<String, String> params = new HashMap<>();
        for (Map.Entry<String, Object> entry : readFields(obj, jsonStyle).entrySet()) {
            // String.valueOf turns each value into its text form; values are already non-null
            // because readFields drops nulls.
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return params;
    }

    /**
     * 小写加下划线命名的参数表，值为字符串
     */
    public static HashMap<String, String> getParamMapV2(Object obj)
            throws InvocationTargetException, IllegalAccessException {
        // The cast holds because getParamMap always builds a HashMap.
        return (HashMap<String, String>) getParamMap(obj, true);
    }

    /**
     * 用于数据库：列名为小写加下划线，值保留原来的类型；@Ignore 的属性不是列，不放入
     */
    public static Map<String, Object> getParamMap4SQLight(Object obj)
            throws InvocationTargetException, IllegalAccessException {
        Map<String, Object> values = new HashMap<>();
        for (Field field : getFields(obj.getClass())) {
            if (field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            // setAccessible is needed to read private fields; without it field.get throws
            // IllegalAccessException.
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value != null) {
                // Values go in as read, such as Integer or String, with no conversion.
                values.put(formatVariable2JsonStyle(field.getName()), value);
            }
        }
        return values;
    }

    private static Map<String, Object> readFields(Object obj, boolean jsonStyle) throws IllegalAccessException {
        Map<String, Object> values = new HashMap<>();
        for (Field field : getFields(obj.getClass())) {
            field.setAccessible(true);
            Object value = field.get(obj);
            if (value != null) {
                // If a subclass and a superclass declare a field with the same name, both are
                // read, and the subclass's value, read later, overwrites the superclass's under
                // the shared key.
                values.put(jsonStyle ? formatVariable2JsonStyle(field.getName()) : field.getName(), value);
            }
        }
        return values;
    }
}
