/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The store as a migration sees it.
 */
package io.realm;

/**
 * The store seen by a {@link RealmMigration}: its schema, by class name.
 */
public class DynamicRealm {

    /**
     * A migration sees only the schema here; Realm's DynamicRealm also reads and writes rows.
     */
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
