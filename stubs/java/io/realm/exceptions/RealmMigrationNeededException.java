/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The error for a stored schema that needs a migration.
 */
package io.realm.exceptions;

/**
 * Thrown when the stored schema is older than the models and no migration applies. The in-memory
 * store starts empty at the models' schema, so it never needs one.
 */
public class RealmMigrationNeededException extends RuntimeException {
}
