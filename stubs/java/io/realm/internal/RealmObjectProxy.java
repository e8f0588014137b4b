/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The interface of managed model objects.
 */
package io.realm.internal;

/**
 * Implemented by model objects that are bound to a store row. The in-memory store keeps plain
 * model objects, so no model implements it.
 */
public interface RealmObjectProxy {

    /** Binds a new proxy to the store it belongs to. */
    void realm$injectObjectContext();
}
