/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that holds its values; every write goes through its table, which checks type, null and the
 * primary key and keeps the search indices.
 */
public class UncheckedRow implements Row {

    private final Table table;
    final List<Object> values = new ArrayList<Object>();

    UncheckedRow(Table table) {
        this.table = table;
    }

    @Override
    public Table getTable() {
        return table;
    }

    @Override
    public long getIndex() {
        return table.indexOf(this);
    }

    @Override
    public boolean isAttached() {
        return getIndex() != -1;
    }

    private Object get(long columnIndex) {
        if (!isAttached()) {
            throw new IllegalStateException("The row has been removed from table " + table.getName());
        }
        return values.get((int) columnIndex);
    }

    @Override
    public long getLong(long columnIndex) {
        table.checkType(columnIndex, RealmFieldType.INTEGER);
        Object value = get(columnIndex);
        return value == null ? 0 : (Long) value;
    }

    @Override
    public void setLong(long columnIndex, long value) {
        table.set(this, columnIndex, RealmFieldType.INTEGER, value);
    }

    @Override
    public String getString(long columnIndex) {
        table.checkType(columnIndex, RealmFieldType.STRING);
        return (String) get(columnIndex);
    }

    @Override
    public void setString(long columnIndex, String value) {
        table.set(this, columnIndex, RealmFieldType.STRING, value);
    }

    @Override
    public boolean isNull(long columnIndex) {
        return get(columnIndex) == null;
    }

    @Override
    public void setNull(long columnIndex) {
        table.set(this, columnIndex, table.getColumnType(columnIndex), null);
    }
}
