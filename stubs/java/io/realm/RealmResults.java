/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows a query found, as managed objects. Rows deleted since drop out of the results.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Row> rows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        this.realm = realm;
        this.clazz = clazz;
        this.rows = rows;
    }

    private void dropDeleted() {
        for (Iterator<Row> it = rows.iterator(); it.hasNext(); ) {
            if (!it.next().isAttached()) {
                it.remove();
            }
        }
    }

    @Override
    public E get(int location) {
        realm.checkIfValid();
        dropDeleted();
        return realm.getManaged(clazz, rows.get(location));
    }

    @Override
    public int size() {
        dropDeleted();
        return rows.size();
    }

    /**
     * Deletes every row of the results from the realm; it must be in a write transaction.
     */
    @Override
    public void clear() {
        realm.checkIfValid();
        dropDeleted();
        for (Row row : rows) {
            row.getTable().remove(row);
        }
        rows.clear();
    }
}
