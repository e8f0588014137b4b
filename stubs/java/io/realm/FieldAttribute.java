/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The attributes a schema field can take.
 */
package io.realm;

/**
 * Attribute of a field added to a schema.
 */
public enum FieldAttribute {
    /** The field identifies the row. */
    PRIMARY_KEY
}
