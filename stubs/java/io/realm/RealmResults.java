/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. The rows a query found.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows a query found, as they were when it ran.
 */
public class RealmResults<E extends RealmObject> implements Iterable<E> {

    private final Realm realm;
    /**
     * Only size and iteration are offered here, unlike Realm's RealmResults, which is a List with
     * indexed access and stays live as the store changes.
     */
    private final List<E> rows;

    @SuppressWarnings("unchecked")
    RealmResults(Realm realm, List<RealmObject> rows) {
        this.realm = realm;
        this.rows = new ArrayList<>((List<E>) (List<?>) rows);
    }

    public int size() {
        return rows.size();
    }

    @Override
    public Iterator<E> iterator() {
        return rows.iterator();
    }

    /**
     * Deletes these rows from the store; needs a transaction.
     *
     * @return whether there were rows to delete
     */
    public boolean deleteAllFromRealm() {
        realm.deleteRows(rows);
        boolean any = !rows.isEmpty();
        rows.clear();
        return any;
    }
}
