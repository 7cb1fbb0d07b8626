/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm.internal;

/**
 * One row of a Table, read and written by column index.
 */
public interface Row {

    Table getTable();

    /**
     * The row's position in its table, or -1 once it has been removed.
     */
    long getIndex();

    boolean isAttached();

    long getLong(long columnIndex);

    void setLong(long columnIndex, long value);

    String getString(long columnIndex);

    void setString(long columnIndex, String value);

    boolean isNull(long columnIndex);

    void setNull(long columnIndex);
}
