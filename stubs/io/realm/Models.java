// Stand-in for Realm (io.realm), which is native and can't run on the JVM: reflection over model fields,
// used by the in-memory store to read, copy and key models.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

final class Models {

    /** Instance fields of a class and its superclasses, made accessible. */
    private static final ClassValue<List<Field>> FIELDS = new ClassValue<List<Field>>() {
        @Override
        protected List<Field> computeValue(Class<?> type) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return Collections.unmodifiableList(fields);
        }
    };

    private Models() {
    }

    static Field field(Class<?> type, String name) {
        for (Field field : FIELDS.get(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    /** The field annotated @PrimaryKey, or null. */
    static Field primaryKey(Class<?> type) {
        for (Field field : FIELDS.get(type)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <E> E newInstance(Class<E> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " needs a no-arg constructor", e);
        }
    }

    /** Copies every field of from into to; linked models, alone or in a RealmList, go through link. */
    static void copyFields(RealmModel from, RealmModel to, UnaryOperator<RealmModel> link) {
        for (Field field : FIELDS.get(from.getClass())) {
            Object value = get(field, from);
            if (value instanceof RealmModel) {
                value = link.apply((RealmModel) value);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (RealmList<?>) value) {
                    list.add(item instanceof RealmModel ? link.apply((RealmModel) item) : item);
                }
                value = list;
            }
            try {
                field.set(to, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A copy of a stored model and the models it links to, detached from the store. */
    static <E extends RealmModel> E detach(E stored) {
        return detach(stored, new IdentityHashMap<>());
    }

    @SuppressWarnings("unchecked")
    private static <E extends RealmModel> E detach(E stored, Map<RealmModel, RealmModel> copies) {
        RealmModel copy = copies.get(stored);
        if (copy == null) {
            copy = newInstance(stored.getClass());
            copies.put(stored, copy);
            copyFields(stored, copy, linked -> detach(linked, copies));
        }
        return (E) copy;
    }
}
