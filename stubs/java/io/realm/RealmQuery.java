/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions on integer fields, all of which a row must meet.
 */
public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Table table;
    private final List<long[]> conditions = new ArrayList<long[]>();
    private final List<Integer> values = new ArrayList<Integer>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        this.table = realm.getTable(clazz);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return addCondition(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return addCondition(fieldName, value, false);
    }

    private RealmQuery<E> addCondition(String fieldName, Integer value, boolean equal) {
        Long columnIndex = realm.schema.getColumnInfo(clazz).getIndicesMap().get(fieldName);
        if (columnIndex == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        // Only Integer conditions on INTEGER columns are accepted here, while Realm's RealmQuery
        // also has equalTo and notEqualTo overloads for strings, booleans and other field types.
        if (table.getColumnType(columnIndex) != RealmFieldType.INTEGER) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not an integer field.");
        }
        conditions.add(new long[]{columnIndex, equal ? 1 : 0});
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        List<Row> found = new ArrayList<Row>();
        for (long i = 0; i < table.size(); i++) {
            Row row = table.getUncheckedRow(i);
            boolean match = true;
            for (int c = 0; c < conditions.size() && match; c++) {
                long columnIndex = conditions.get(c)[0];
                Integer value = values.get(c);
                boolean same = value == null ? row.isNull(columnIndex) : !row.isNull(columnIndex) && row.getLong(columnIndex) == value;
                match = same == (conditions.get(c)[1] == 1);
            }
            if (match) {
                found.add(row);
            }
        }
        return new RealmResults<E>(realm, clazz, found);
    }
}
