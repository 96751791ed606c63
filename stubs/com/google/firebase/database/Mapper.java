// Part of the stand-in for Firebase Realtime Database (not served): turns the app's objects into the
// tree's values and back, by the rules Firebase uses: a class's properties are its public getters and
// setters (getFooBar/isFooBar/setFooBar give "fooBar") and public fields, leaving out @Exclude ones; lists
// are children keyed 0..n-1; whole numbers are Long, others Double; an empty map is no value.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Mapper {
    private Mapper() {
    }

    /** An object as a tree value: null, Boolean, Long, Double, String or a sorted Map of children. */
    static Object serialize(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (value instanceof Double || value instanceof Float) {
                double d = n.doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
            }
            return n.longValue();
        }
        if (value instanceof Character) return value.toString();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value.getClass().isArray()) {
            throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        }
        Map<String, Object> children = new TreeMap<>(Repo.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new DatabaseException("Maps with non-string keys are not supported");
                }
                put(children, (String) entry.getKey(), serialize(entry.getValue()));
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                put(children, String.valueOf(i++), serialize(item));
            }
        } else {
            for (Map.Entry<String, Method> getter : getters(value.getClass()).entrySet()) {
                try {
                    put(children, getter.getKey(), serialize(getter.getValue().invoke(value)));
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("Failed to read " + getter.getKey() + " of " + value.getClass(), e);
                }
            }
            for (Field field : publicFields(value.getClass())) {
                try {
                    put(children, field.getName(), serialize(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Failed to read " + field.getName(), e);
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void put(Map<String, Object> children, String key, Object value) {
        if (value != null) children.put(key, value);
    }

    /** A tree value as Firebase's getValue() gives it: children keyed 0..n-1 become a List, others a Map. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> children = (Map<?, ?>) node;
        // Children become a List here only when their keys, in the map's own order, are exactly
        // "0", "1", "2" and so on; keys "0", "1", "3" stay a Map, while Firebase gives a List with
        // null at index 2 because more than half of the indexes up to the largest key are used.
        boolean list = true;
        int i = 0;
        for (Object key : children.keySet()) {
            list &= String.valueOf(i++).equals(key);
        }
        if (list) {
            List<Object> out = new ArrayList<>();
            for (Object child : children.values()) out.add(toPlain(child));
            return out;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            out.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return out;
    }

    /** A plain value (see toPlain) as the given type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object convert(Object value, Type type) {
        if (type instanceof WildcardType) type = ((WildcardType) type).getUpperBounds()[0];
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (value == null) return null;
        if (raw == Object.class) return value;
        if (raw == String.class) return expect(value, String.class);
        if (raw == Boolean.class || raw == boolean.class) return expect(value, Boolean.class);
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) return number(expect(value, Number.class), raw);
        if (raw.isEnum()) {
            try {
                return Enum.valueOf((Class<Enum>) raw, expect(value, String.class));
            } catch (IllegalArgumentException e) {
                throw new DatabaseException("Could not find enum value of " + raw.getName() + " for value \"" + value + "\"");
            }
        }
        Type[] args = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments() : null;
        if (Collection.class.isAssignableFrom(raw)) {
            Collection<Object> out = Set.class.isAssignableFrom(raw) ? new HashSet<>() : new ArrayList<>();
            Collection<?> items = value instanceof Map ? ((Map<?, ?>) value).values() : expect(value, List.class);
            for (Object item : items) out.add(convert(item, args == null ? Object.class : args[0]));
            return out;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = new HashMap<>();
            // The key type of a Map<K, V> target is never checked, so any key type takes String
            // keys; Firebase refuses Maps whose key type is not String.
            Map<?, ?> in = value instanceof List ? listAsMap((List<?>) value) : expect(value, Map.class);
            for (Map.Entry<?, ?> entry : in.entrySet()) {
                out.put((String) entry.getKey(), convert(entry.getValue(), args == null ? Object.class : args[1]));
            }
            return out;
        }
        Map<?, ?> in = value instanceof List ? listAsMap((List<?>) value) : expect(value, Map.class);
        return bean(in, raw);
    }

    private static Map<String, Object> listAsMap(List<?> list) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) out.put(String.valueOf(i), list.get(i));
        return out;
    }

    private static <T> T expect(Object value, Class<T> type) {
        if (!type.isInstance(value)) {
            throw new DatabaseException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + type.getSimpleName());
        }
        return type.cast(value);
    }

    private static Object number(Number n, Class<?> raw) {
        boolean whole = n instanceof Long;
        if (raw == int.class || raw == Integer.class) {
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
            }
            return n.intValue();
        }
        if (raw == long.class || raw == Long.class) return n.longValue();
        if (raw == double.class || raw == Double.class) return n.doubleValue();
        if (raw == float.class || raw == Float.class) return n.floatValue();
        // Short and byte targets are filled here by Java's narrowing, so 300 becomes the short 300
        // and the byte 44; Firebase refuses to read values into these types.
        if (raw == short.class || raw == Short.class) return n.shortValue();
        if (raw == byte.class || raw == Byte.class) return n.byteValue();
        if (raw == Number.class) return whole ? n.longValue() : n.doubleValue();
        throw new DatabaseException("Deserializing values to " + raw.getSimpleName() + " is not supported");
    }

    private static Object bean(Map<?, ?> in, Class<?> type) {
        Object bean;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            bean = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.", e);
        }
        Map<String, Method> setters = setters(type);
        Map<String, Field> fields = new HashMap<>();
        for (Field field : publicFields(type)) fields.put(field.getName(), field);
        for (Map.Entry<?, ?> entry : in.entrySet()) {
            String name = (String) entry.getKey();
            try {
                Method setter = setters.get(name);
                Field field = fields.get(name);
                // A key with neither a setter nor a public field is skipped without a word;
                // Firebase logs a warning that no setter or field was found for it.
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                } else if (field != null) {
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            } catch (ReflectiveOperationException | IllegalArgumentException e) {
                throw new DatabaseException("Failed to set " + name + " on " + type.getName(), e);
            }
        }
        return bean;
    }

    private static String propertyName(String methodName, String prefix) {
        char[] chars = methodName.substring(prefix.length()).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static boolean excluded(Class<?> type, String property) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(property) && field.isAnnotationPresent(Exclude.class)) return true;
            }
        }
        return false;
    }

    private static Map<String, Method> getters(Class<?> type) {
        Map<String, Method> out = new TreeMap<>();
        for (Method method : type.getMethods()) {
            String name = method.getName();
            String prefix = name.startsWith("get") ? "get" : name.startsWith("is") ? "is" : null;
            if (prefix == null || name.length() == prefix.length() || method.getParameterCount() != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getReturnType() == void.class
                    || method.getDeclaringClass() == Object.class || method.isBridge()
                    || method.isAnnotationPresent(Exclude.class)) continue;
            String property = propertyName(name, prefix);
            if (!excluded(type, property)) out.put(property, method);
        }
        return out;
    }

    private static Map<String, Method> setters(Class<?> type) {
        Map<String, Method> out = new HashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                String name = method.getName();
                if (!name.startsWith("set") || name.length() == 3 || method.getParameterCount() != 1
                        || Modifier.isStatic(method.getModifiers()) || method.isBridge()
                        || method.isAnnotationPresent(Exclude.class)) continue;
                String property = propertyName(name, "set");
                if (!out.containsKey(property) && !excluded(type, property)) {
                    method.setAccessible(true);
                    out.put(property, method);
                }
            }
        }
        return out;
    }

    private static List<Field> publicFields(Class<?> type) {
        List<Field> out = new ArrayList<>();
        for (Field field : type.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && !field.isAnnotationPresent(Exclude.class)) out.add(field);
        }
        return out;
    }
}
