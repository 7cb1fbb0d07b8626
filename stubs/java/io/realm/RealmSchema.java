/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm;

import io.realm.internal.ColumnInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The column indices of each model class, made by its proxy the first time the class is used.
 */
public class RealmSchema {

    private final Realm realm;
    private final Map<Class<? extends RealmObject>, ColumnInfo> columnInfos = new HashMap<Class<? extends RealmObject>, ColumnInfo>();

    RealmSchema(Realm realm) {
        this.realm = realm;
    }

    public ColumnInfo getColumnInfo(Class<? extends RealmObject> clazz) {
        ColumnInfo columnInfo = columnInfos.get(clazz);
        if (columnInfo == null) {
            columnInfo = realm.initSchema(clazz);
            columnInfos.put(clazz, columnInfo);
        }
        return columnInfo;
    }

    /**
     * Forgets the column indices, after the tables were read again.
     */
    void clear() {
        columnInfos.clear();
    }
}
