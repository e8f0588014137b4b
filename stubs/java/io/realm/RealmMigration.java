/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The schema migration callback.
 */
package io.realm;

/**
 * Brings a stored schema from oldVersion up to newVersion.
 */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
