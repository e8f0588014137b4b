/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The configuration a store is opened with.
 */
package io.realm;

/**
 * Names a store. There is one, the default store, returned by Realm.getDefaultConfiguration().
 */
public final class RealmConfiguration {

    /**
     * The only configuration; Realm's Builder, naming the file, schema version and migration, is
     * absent.
     */
    static final RealmConfiguration DEFAULT = new RealmConfiguration();

    private RealmConfiguration() {
    }
}
