/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm.internal;

import io.realm.Realm;
import io.realm.RealmFieldType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of typed, nullable columns with an optional primary key and search indices. Its rows
 * change only inside a write transaction of its realm.
 */
public class Table {

    public static final long NO_MATCH = -1;

    private final String name;
    private final Realm realm;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private long primaryKey = NO_MATCH;
    /** column index -> value -> rows holding it, in insertion order */
    private final Map<Long, Map<Object, List<UncheckedRow>>> searchIndices = new HashMap<Long, Map<Object, List<UncheckedRow>>>();
    private final List<UncheckedRow> rows = new ArrayList<UncheckedRow>();

    public Table(String name, Realm realm) {
        this.name = name;
        this.realm = realm;
    }

    public String getName() {
        return name;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        if (columnNames.contains(name)) {
            throw new IllegalArgumentException("Column '" + name + "' already exists in " + this.name);
        }
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        for (UncheckedRow row : rows) {
            row.values.add(defaultValue(columnNames.size() - 1));
        }
        return columnNames.size() - 1;
    }

    public long getColumnIndex(String name) {
        return columnNames.indexOf(name);
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public void addSearchIndex(long columnIndex) {
        Map<Object, List<UncheckedRow>> index = new HashMap<Object, List<UncheckedRow>>();
        searchIndices.put(columnIndex, index);
        for (UncheckedRow row : rows) {
            addToIndex(index, row.values.get((int) columnIndex), row);
        }
    }

    public boolean hasSearchIndex(long columnIndex) {
        return searchIndices.containsKey(columnIndex);
    }

    public void setPrimaryKey(String columnName) {
        long columnIndex = getColumnIndex(columnName);
        if (columnIndex == NO_MATCH) {
            throw new IllegalArgumentException("Field '" + columnName + "' does not exist in " + name);
        }
        for (UncheckedRow row : rows) {
            if (findFirst(columnIndex, row.values.get((int) columnIndex)) != row.getIndex()) {
                throw new IllegalArgumentException("Field '" + columnName + "' holds duplicate values");
            }
        }
        primaryKey = columnIndex;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public long size() {
        return rows.size();
    }

    public long findFirstLong(long columnIndex, long value) {
        checkType(columnIndex, RealmFieldType.INTEGER);
        return findFirst(columnIndex, value);
    }

    public long findFirst(long columnIndex, Object value) {
        Map<Object, List<UncheckedRow>> index = searchIndices.get(columnIndex);
        if (index != null) {
            List<UncheckedRow> found = index.get(value);
            return found == null || found.isEmpty() ? NO_MATCH : found.get(0).getIndex();
        }
        for (int i = 0; i < rows.size(); i++) {
            Object stored = rows.get(i).values.get((int) columnIndex);
            if (value == null ? stored == null : value.equals(stored)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public UncheckedRow getUncheckedRow(long rowIndex) {
        return rows.get((int) rowIndex);
    }

    public UncheckedRow addEmptyRow() {
        checkWritable();
        UncheckedRow row = new UncheckedRow(this);
        for (int i = 0; i < columnNames.size(); i++) {
            row.values.add(defaultValue(i));
        }
        rows.add(row);
        for (Map.Entry<Long, Map<Object, List<UncheckedRow>>> index : searchIndices.entrySet()) {
            addToIndex(index.getValue(), row.values.get(index.getKey().intValue()), row);
        }
        return row;
    }

    public void remove(Row row) {
        checkWritable();
        if (rows.remove(row)) {
            for (Map.Entry<Long, Map<Object, List<UncheckedRow>>> index : searchIndices.entrySet()) {
                removeFromIndex(index.getValue(), ((UncheckedRow) row).values.get(index.getKey().intValue()), (UncheckedRow) row);
            }
        }
    }

    long indexOf(UncheckedRow row) {
        return rows.indexOf(row);
    }

    void checkType(long columnIndex, RealmFieldType type) {
        if (getColumnType(columnIndex) != type) {
            throw new IllegalArgumentException("Column '" + getColumnName(columnIndex) + "' of " + name + " is not of type " + type);
        }
    }

    void set(UncheckedRow row, long columnIndex, RealmFieldType type, Object value) {
        checkWritable();
        checkType(columnIndex, type);
        if (!row.isAttached()) {
            throw new IllegalStateException("The row has been removed from table " + name);
        }
        if (value == null && !isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Trying to set non-nullable field " + getColumnName(columnIndex) + " to null.");
        }
        if (columnIndex == primaryKey) {
            long existing = findFirst(columnIndex, value);
            if (existing != NO_MATCH && existing != row.getIndex()) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
        Map<Object, List<UncheckedRow>> index = searchIndices.get(columnIndex);
        if (index != null) {
            removeFromIndex(index, row.values.get((int) columnIndex), row);
            addToIndex(index, value, row);
        }
        row.values.set((int) columnIndex, value);
    }

    private void checkWritable() {
        if (!realm.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private Object defaultValue(int columnIndex) {
        if (columnNullable.get(columnIndex)) {
            return null;
        }
        return columnTypes.get(columnIndex) == RealmFieldType.INTEGER ? (Object) 0L : "";
    }

    private static void addToIndex(Map<Object, List<UncheckedRow>> index, Object value, UncheckedRow row) {
        List<UncheckedRow> list = index.get(value);
        if (list == null) {
            list = new ArrayList<UncheckedRow>();
            index.put(value, list);
        }
        list.add(row);
    }

    private static void removeFromIndex(Map<Object, List<UncheckedRow>> index, Object value, UncheckedRow row) {
        List<UncheckedRow> list = index.get(value);
        if (list != null) {
            list.remove(row);
        }
    }

    /**
     * Writes the schema and the rows of this table.
     */
    public void writeTo(DataOutput out) throws IOException {
        // Realm keeps tables in its own native file format and has no such method; this DataOutput
        // layout (schema, primary key, then a tag byte and value per cell) is only what readFrom
        // below parses.
        out.writeUTF(name);
        out.writeInt(columnNames.size());
        for (int i = 0; i < columnNames.size(); i++) {
            out.writeUTF(columnNames.get(i));
            out.writeUTF(columnTypes.get(i).name());
            out.writeBoolean(columnNullable.get(i));
            out.writeBoolean(hasSearchIndex(i));
        }
        out.writeLong(primaryKey);
        out.writeInt(rows.size());
        for (UncheckedRow row : rows) {
            for (Object value : row.values) {
                if (value == null) {
                    out.writeByte(0);
                } else if (value instanceof Long) {
                    out.writeByte(1);
                    out.writeLong((Long) value);
                } else {
                    out.writeByte(2);
                    out.writeUTF((String) value);
                }
            }
        }
    }

    /**
     * Reads a table written by writeTo. The realm must be in a transaction while the rows are added.
     */
    public static Table readFrom(DataInput in, Realm realm) throws IOException {
        Table table = new Table(in.readUTF(), realm);
        int columnCount = in.readInt();
        List<Long> indexed = new ArrayList<Long>();
        for (int i = 0; i < columnCount; i++) {
            String columnName = in.readUTF();
            RealmFieldType type = RealmFieldType.valueOf(in.readUTF());
            table.addColumn(type, columnName, in.readBoolean());
            if (in.readBoolean()) {
                indexed.add((long) i);
            }
        }
        long primaryKey = in.readLong();
        int rowCount = in.readInt();
        for (int r = 0; r < rowCount; r++) {
            UncheckedRow row = table.addEmptyRow();
            for (int i = 0; i < columnCount; i++) {
                byte kind = in.readByte();
                row.values.set(i, kind == 0 ? null : kind == 1 ? (Object) in.readLong() : in.readUTF());
            }
        }
        for (Long columnIndex : indexed) {
            table.addSearchIndex(columnIndex);
        }
        table.primaryKey = primaryKey;
        return table;
    }
}
