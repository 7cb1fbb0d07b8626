/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm;

import io.realm.internal.Row;

/**
 * Base of the model classes. A managed object (a proxy) has its realm and row set; a plain one has
 * neither.
 */
public class RealmObject {

    protected Row row;
    protected Realm realm;

    /**
     * False for a plain object and for one whose row has been deleted.
     */
    public boolean isValid() {
        return row != null && row.isAttached();
    }
}
