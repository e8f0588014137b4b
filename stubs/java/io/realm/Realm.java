/*
 * Replacement for Realm 10 (io.realm), whose database core is native code that cannot load here:
 * a small in-memory object store with transactions. An open store.
 */
package io.realm;

import android.util.Log;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An open handle on the default store, which lives as long as the process. Reads see the rows
 * committed so far (and, inside this handle's transaction, its own changes). Changes need a
 * transaction: beginTransaction waits until no other transaction runs, commitTransaction makes the
 * changes visible, and closing the handle during a transaction discards them.
 */
public class Realm implements Closeable {

    private static final String TAG = "Realm";

    /** Work done inside a transaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private final RealmStore store;
    // The changed tables while this handle has a transaction open, otherwise null.
    private Map<Class<?>, List<RealmObject>> working;

    private Realm(RealmStore store) {
        this.store = store;
    }

    /**
     * Each call gives a new handle on the one store, whereas Realm keeps one reference-counted
     * instance per thread.
     */
    public static Realm getDefaultInstance() {
        return new Realm(RealmStore.DEFAULT);
    }

    public static RealmConfiguration getDefaultConfiguration() {
        return RealmConfiguration.DEFAULT;
    }

    /**
     * Deletes every row of the store.
     *
     * @return true
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Clears the rows even while handles are open, where Realm throws IllegalStateException
        // for an open store.
        RealmStore.DEFAULT.clear();
        return true;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (working != null) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        working = store.copyTables();
    }

    public void commitTransaction() {
        checkInTransaction();
        store.commit(working);
        endTransaction();
    }

    /**
     * Runs the transaction now, on the calling thread, and commits it; when it throws, its changes
     * are discarded and the error is logged.
     */
    public void executeTransactionAsync(Transaction transaction) {
        // Realm runs this on a background thread and returns at once; here the caller waits, and a
        // failure is only logged.
        Realm realm = new Realm(store);
        try {
            realm.beginTransaction();
            transaction.execute(realm);
            realm.commitTransaction();
        } catch (RuntimeException e) {
            Log.e(TAG, "transaction failed and was cancelled", e);
        } finally {
            realm.close();
        }
    }

    /**
     * Stores a copy of the object; needs a transaction.
     *
     * @throws IllegalArgumentException when a row with the same primary key exists
     */
    public void insert(RealmObject object) {
        List<RealmObject> rows = table(object.getClass());
        Object key = store.primaryKeyOf(object);
        if (key != null && indexOfKey(rows, key) >= 0) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        rows.add(RealmStore.copyOf(object));
    }

    /**
     * Stores a copy of the object, replacing the row with the same primary key if there is one;
     * needs a transaction.
     */
    public void insertOrUpdate(RealmObject object) {
        List<RealmObject> rows = table(object.getClass());
        Object key = store.primaryKeyOf(object);
        int index = key == null ? -1 : indexOfKey(rows, key);
        if (index >= 0) {
            rows.set(index, RealmStore.copyOf(object));
        } else {
            rows.add(RealmStore.copyOf(object));
        }
    }

    /** Deletes every row of the class; needs a transaction. */
    public void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    /** Ends the handle; a transaction still open is discarded. */
    @Override
    public void close() {
        if (working != null) {
            endTransaction();
        }
    }

    // ------------------------------------------------------------------------------ package

    List<RealmObject> rows(Class<?> modelClass) {
        if (working != null) {
            List<RealmObject> rows = working.get(modelClass);
            return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        }
        return store.rows(modelClass);
    }

    void deleteRows(List<? extends RealmObject> toDelete) {
        checkInTransaction();
        for (RealmObject object : toDelete) {
            List<RealmObject> rows = working.get(object.getClass());
            if (rows == null) {
                continue;
            }
            for (Iterator<RealmObject> it = rows.iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                    break;
                }
            }
        }
    }

    // ------------------------------------------------------------------------------ private

    private List<RealmObject> table(Class<?> modelClass) {
        checkInTransaction();
        List<RealmObject> rows = working.get(modelClass);
        if (rows == null) {
            rows = new ArrayList<>();
            working.put(modelClass, rows);
        }
        return rows;
    }

    private int indexOfKey(List<RealmObject> rows, Object key) {
        for (int i = 0; i < rows.size(); i++) {
            if (key.equals(store.primaryKeyOf(rows.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private void checkInTransaction() {
        if (working == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void endTransaction() {
        working = null;
        store.writeLock.unlock();
    }
}
