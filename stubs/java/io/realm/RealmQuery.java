/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. A query over the rows of one class.
 */
package io.realm;

import java.util.List;

/**
 * Selects rows of one class, in insertion order, optionally only the first few.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> modelClass;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> modelClass) {
        this.realm = realm;
        this.modelClass = modelClass;
    }

    /** Keeps at most that many rows. */
    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limit = limit;
        return this;
    }

    /** The rows as they are now. */
    public RealmResults<E> findAll() {
        List<RealmObject> rows = realm.rows(modelClass);
        if (limit >= 0 && rows.size() > limit) {
            rows = rows.subList(0, (int) limit);
        }
        // The returned rows are a copy taken now and are not updated by later commits, unlike
        // Realm, whose findAll results are live and follow changes to the store.
        return new RealmResults<>(realm, rows);
    }

    /** The first row, or null when there is none. */
    public E findFirst() {
        List<RealmObject> rows = realm.rows(modelClass);
        return rows.isEmpty() ? null : modelClass.cast(rows.get(0));
    }
}
