/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The fields of one stored class.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one class, by name, and which one is the primary key.
 */
public class RealmObjectSchema {

    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    /**
     * Adds the field (an existing one of that name takes the new type). With
     * {@link FieldAttribute#PRIMARY_KEY} it becomes the primary key.
     *
     * @return this schema, for chaining
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        synchronized (this) {
            // An existing field is overwritten here, where Realm's addField throws
            // IllegalArgumentException for a name already in use.
            fields.put(fieldName, fieldType);
            for (FieldAttribute attribute : attributes) {
                if (attribute == FieldAttribute.PRIMARY_KEY) {
                    primaryKey = fieldName;
                }
            }
        }
        return this;
    }

    synchronized String getPrimaryKey() {
        return primaryKey;
    }

    @Override
    public String toString() {
        return className + fields.keySet();
    }
}
