/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The store's classes and their fields.
 */
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The classes of a store, by the model's simple class name. A model class used without a schema
 * entry is entered from its instance fields, with the {@code @PrimaryKey} one as primary key.
 */
public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    RealmSchema() {
    }

    /** The class's schema, or null when the store has no such class. */
    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    /** Adds a class without fields (an existing one is returned as it is). */
    public synchronized RealmObjectSchema create(String className) {
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema(className);
            classes.put(className, schema);
        }
        return schema;
    }

    /** The schema of a model class, entered from its fields on first use. */
    synchronized RealmObjectSchema forModel(Class<?> modelClass) {
        RealmObjectSchema schema = classes.get(modelClass.getSimpleName());
        if (schema == null) {
            schema = create(modelClass.getSimpleName());
            for (Field field : modelClass.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Only @PrimaryKey is read from a field's annotations, so an @Ignore field is
                // entered like any other, unlike Realm, which leaves @Ignore fields out of the
                // schema.
                if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    schema.addField(field.getName(), field.getType(), FieldAttribute.PRIMARY_KEY);
                } else {
                    schema.addField(field.getName(), field.getType());
                }
            }
        }
        return schema;
    }
}
