package me.valravan.fluxapi.profile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.jspecify.annotations.NonNull;

/**
 * Base of every sub-profile type of a {@link me.valravan.fluxapi.profile.representation.FluxProfile}.
 * <p>
 * Every field marked with {@link AnnotatedSerializable}, in the class and its superclasses up to this
 * one, is saved under the key its prefix names. A sub-profile type declares
 * {@code public static X deserialize(Map<String, Object> map) { return AnnotatedProfileCategory.deserialize(X.class, map); }}
 * and has a no-argument constructor.
 */
public abstract class AnnotatedProfileCategory implements ConfigurationSerializable {

    @Override
    public @NonNull Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Field field : annotatedFields(getClass())) {
                map.put(field.getAnnotation(AnnotatedSerializable.class).prefix(), field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Could not serialize " + getClass().getSimpleName(), e);
        }
        return map;
    }

    /**
     * Builds the object through the type's no-argument constructor and sets each annotated field from
     * the entry under its prefix. A field with no entry keeps its initial value.
     */
    public static <T extends AnnotatedProfileCategory> T deserialize(Class<T> type, Map<String, Object> map) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Field field : annotatedFields(type)) {
                String prefix = field.getAnnotation(AnnotatedSerializable.class).prefix();
                if (map.containsKey(prefix)) {
                    Object value = map.get(prefix);
                    // YAML gives an Integer for a long field that holds a small value.
                    field.set(object, value instanceof Number number ? toFieldType(number, field.getType()) : value);
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not deserialize " + type.getSimpleName(), e);
        }
    }

    private static List<Field> annotatedFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> current = type; current != AnnotatedProfileCategory.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                if (field.isAnnotationPresent(AnnotatedSerializable.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object toFieldType(Number number, Class<?> type) {
        if (type == long.class || type == Long.class) return number.longValue();
        if (type == int.class || type == Integer.class) return number.intValue();
        if (type == double.class || type == Double.class) return number.doubleValue();
        if (type == float.class || type == Float.class) return number.floatValue();
        if (type == short.class || type == Short.class) return number.shortValue();
        if (type == byte.class || type == Byte.class) return number.byteValue();
        return number;
    }
}
