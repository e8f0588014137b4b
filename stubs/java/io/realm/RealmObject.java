/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The base class of the model classes.
 */
package io.realm;

/**
 * Base class of the stored model classes. A model needs a no-argument constructor; its instance
 * fields are the stored columns.
 */
public abstract class RealmObject {
}
