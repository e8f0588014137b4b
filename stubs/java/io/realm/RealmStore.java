/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The rows of the default store.
 */
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The committed rows of each model class, in insertion order, a schema, and the write lock that
 * lets one transaction at a time run. Stored rows are copies of the objects inserted.
 */
final class RealmStore {

    static final RealmStore DEFAULT = new RealmStore();

    final ReentrantLock writeLock = new ReentrantLock();
    final RealmSchema schema = new RealmSchema();
    private Map<Class<?>, List<RealmObject>> committed = new HashMap<>();

    /** A snapshot of the committed rows, for a transaction to change. */
    synchronized Map<Class<?>, List<RealmObject>> copyTables() {
        Map<Class<?>, List<RealmObject>> copy = new HashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : committed.entrySet()) {
            copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
        }
        return copy;
    }

    synchronized void commit(Map<Class<?>, List<RealmObject>> tables) {
        committed = tables;
    }

    /** The committed rows of a class. */
    synchronized List<RealmObject> rows(Class<?> modelClass) {
        List<RealmObject> rows = committed.get(modelClass);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    synchronized void clear() {
        committed = new HashMap<>();
    }

    /** A copy of a model object: same class, same instance field values. */
    static RealmObject copyOf(RealmObject object) {
        try {
            Constructor<? extends RealmObject> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            RealmObject copy = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != null; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // Field values are copied by reference, so a linked model object or list
                    // inside the stored row is the very instance the caller inserted, unlike
                    // Realm, which deep-copies linked objects when they are inserted.
                    field.set(copy, field.get(object));
                }
            }
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot store " + object.getClass().getName(), e);
        }
    }

    /** The value of the class's primary-key field in the object, or null without a primary key. */
    Object primaryKeyOf(RealmObject object) {
        String key = schema.forModel(object.getClass()).getPrimaryKey();
        if (key == null) {
            return null;
        }
        try {
            Field field = object.getClass().getDeclaredField(key);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    boolean hasPrimaryKey(Class<?> modelClass) {
        return schema.forModel(modelClass).getPrimaryKey() != null;
    }
}
