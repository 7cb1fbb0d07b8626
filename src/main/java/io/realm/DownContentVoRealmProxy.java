/*
 * Binds the DownContentVo model to a Realm table of six columns, with openFileNid as an indexed,
 * non-null integer primary key. initTable creates the table when it is absent, and validateTable
 * checks an existing one and returns the column-index map that each proxy instance holds for its
 * accessors. Accessors read and write the current row through the inherited realm and row fields
 * after checking that the Realm is still valid. The static factories turn JSON objects, JSON
 * streams or standalone objects into managed rows, updating a row found by primary key or creating
 * a new one, while createDetachedCopy turns a managed object back into a plain one.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvotro.mobile2.mvo.DownContentVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RealmObjectProxy wrapper for the DownContentVo class.
 */
public class DownContentVoRealmProxy extends net.garvotro.mobile2.mvo.DownContentVo
    implements RealmObjectProxy {

    /**
     * Holds the column index of each of the six fields, looked up by name once so accessors can
     * address columns by number. The indices come from an actual table, so an instance belongs to
     * the schema of one Realm file.
     */
    static final class DownContentVoColumnInfo extends ColumnInfo {

        public final long openFileNidIndex;
        public final long langCdIndex;
        public final long updDtmIndex;
        public final long origFileNmIndex;
        public final long fileByteSizeIndex;
        public final long filePathIndex;

        DownContentVoColumnInfo(String path, Table table) {
            // Name-to-index map handed to the base class, sized for the six entries.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            // Each index is resolved from the given table and also registered under its field
            // name, so the named fields and the map agree.
            this.openFileNidIndex = getValidColumnIndex(path, table, "DownContentVo", "openFileNid");
            indicesMap.put("openFileNid", this.openFileNidIndex);
            this.langCdIndex = getValidColumnIndex(path, table, "DownContentVo", "langCd");
            indicesMap.put("langCd", this.langCdIndex);
            this.updDtmIndex = getValidColumnIndex(path, table, "DownContentVo", "updDtm");
            indicesMap.put("updDtm", this.updDtmIndex);
            this.origFileNmIndex = getValidColumnIndex(path, table, "DownContentVo", "origFileNm");
            indicesMap.put("origFileNm", this.origFileNmIndex);
            this.fileByteSizeIndex = getValidColumnIndex(path, table, "DownContentVo", "fileByteSize");
            indicesMap.put("fileByteSize", this.fileByteSizeIndex);
            this.filePathIndex = getValidColumnIndex(path, table, "DownContentVo", "filePath");
            indicesMap.put("filePath", this.filePathIndex);

            // Publishes the map to the base class only after all six entries are present.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices for the Realm this proxy is bound to, supplied by the constructor rather than
     * looked up on each access.
     */
    private final DownContentVoColumnInfo columnInfo;

    /**
     * Field names in the same order as the columns added in initTable, exposed read-only through
     * getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("openFileNid");
        fieldNames.add("langCd");
        fieldNames.add("updDtm");
        fieldNames.add("origFileNm");
        fieldNames.add("fileByteSize");
        fieldNames.add("filePath");
        // Wrapped as unmodifiable so callers of getFieldNames cannot alter the shared list.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Expects the ColumnInfo built for this class; any other subtype fails the cast with
     * ClassCastException.
     */
    DownContentVoRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (DownContentVoColumnInfo)columnInfo;
    }

    @SuppressWarnings("cast")
    public Integer getOpenFileNid() {
        // Every accessor first checks that the Realm is still valid, so use of a closed instance
        // fails here before any row is touched.
        realm.checkIfValid();
        // The column stores a long; the cast keeps its low 32 bits, and the result is autoboxed to
        // Integer. The column is non-nullable, so no null check is made.
        return (int) row.getLong(columnInfo.openFileNidIndex);
    }

    public void setOpenFileNid(Integer value) {
        realm.checkIfValid();
        // The primary-key column is non-nullable, so null is rejected instead of being written.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field openFileNid to null.");
        }
        row.setLong(columnInfo.openFileNidIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String getLangCd() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.langCdIndex);
    }

    public void setLangCd(String value) {
        realm.checkIfValid();
        // Null clears the column instead of storing a value; initTable creates this column as
        // nullable.
        if (value == null) {
            row.setNull(columnInfo.langCdIndex);
            return;
        }
        row.setString(columnInfo.langCdIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String getUpdDtm() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.updDtmIndex);
    }

    public void setUpdDtm(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.updDtmIndex);
            return;
        }
        row.setString(columnInfo.updDtmIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public String getOrigFileNm() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.origFileNmIndex);
    }

    public void setOrigFileNm(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.origFileNmIndex);
            return;
        }
        row.setString(columnInfo.origFileNmIndex, (String) value);
    }

    @SuppressWarnings("cast")
    public Long getFileByteSize() {
        realm.checkIfValid();
        // Checks for null first because getLong alone cannot tell a stored null from a number. A
        // null column returns null; otherwise the long is boxed.
        return row.isNull(columnInfo.fileByteSizeIndex) ? null : (long) row.getLong(columnInfo.fileByteSizeIndex);
    }

    public void setFileByteSize(Long value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.fileByteSizeIndex);
            return;
        }
        // Unboxes the Long; null was handled above, so this cannot throw.
        row.setLong(columnInfo.fileByteSizeIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public String getFilePath() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.filePathIndex);
    }

    public void setFilePath(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.filePathIndex);
            return;
        }
        row.setString(columnInfo.filePathIndex, (String) value);
    }

    /**
     * Creates the table only when it does not exist yet. An existing table is returned untouched
     * and its columns are not checked here; validateTable does that.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_DownContentVo")) {
            Table table = transaction.getTable("class_DownContentVo");
            // Column order here matches FIELD_NAMES. Only openFileNid is non-nullable; the last
            // argument marks every other column as accepting null.
            table.addColumn(RealmFieldType.INTEGER, "openFileNid", false);
            table.addColumn(RealmFieldType.STRING, "langCd", true);
            table.addColumn(RealmFieldType.STRING, "updDtm", true);
            table.addColumn(RealmFieldType.STRING, "origFileNm", true);
            table.addColumn(RealmFieldType.INTEGER, "fileByteSize", true);
            table.addColumn(RealmFieldType.STRING, "filePath", true);
            // The primary-key column gets a search index, which validateTable later requires along
            // with the primary key.
            table.addSearchIndex(table.getColumnIndex("openFileNid"));
            table.setPrimaryKey("openFileNid");
            return table;
        }
        return transaction.getTable("class_DownContentVo");
    }

    /**
     * Checks an existing table against this model and returns its column indices; any mismatch
     * throws RealmMigrationNeededException carrying the Realm path. The checks run in order: table
     * present, exactly six columns, then for each field its presence, type and nullability, plus
     * primary key and index for openFileNid.
     */
    public static DownContentVoColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_DownContentVo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The DownContentVo class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_DownContentVo");
        // An extra or missing column fails here before any per-field check, so a seven-column
        // table is rejected even if all six expected fields exist.
        if (table.getColumnCount() != 6) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 6 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // With six columns confirmed, indices 0 through 5 cover the whole table and give a
        // name-to-type map for the checks below.
        for (long i = 0; i < 6; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The nullability checks need column indices, so the info is built before the per-field
        // checks.
        final DownContentVoColumnInfo columnInfo = new DownContentVoColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("openFileNid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'openFileNid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("openFileNid") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Integer' for field 'openFileNid' in existing Realm file.");
        }
        // The primary key must be non-nullable, the reverse of the other five fields, which must
        // accept null.
        if (table.isColumnNullable(columnInfo.openFileNidIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'openFileNid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'openFileNid' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary-key column index with the index of openFileNid; any other
        // primary key, or none, fails.
        if (table.getPrimaryKey() != table.getColumnIndex("openFileNid")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'openFileNid' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("openFileNid"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'openFileNid' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("langCd")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'langCd' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("langCd") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'langCd' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.langCdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'langCd' is required. Either set @Required to field 'langCd' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("updDtm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'updDtm' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("updDtm") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'updDtm' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.updDtmIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'updDtm' is required. Either set @Required to field 'updDtm' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("origFileNm")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'origFileNm' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("origFileNm") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'origFileNm' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.origFileNmIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'origFileNm' is required. Either set @Required to field 'origFileNm' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("fileByteSize")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'fileByteSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileByteSize") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'Long' for field 'fileByteSize' in existing Realm file.");
        }
        // fileByteSize is a boxed Long in the model, so its column must accept null.
        if (!table.isColumnNullable(columnInfo.fileByteSizeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'fileByteSize' does not support null values in the existing Realm file. Either set @Required, use the primitive type for field 'fileByteSize' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("filePath")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'filePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("filePath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'filePath' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.filePathIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'filePath' is required. Either set @Required to field 'filePath' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        // Reached only when every check above has passed.
        return columnInfo;
    }

    /**
     * Table name with the class_ prefix, the same one used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_DownContentVo";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds a managed object from a JSONObject. With update set, a row whose primary key equals
     * the JSON openFileNid is reused; otherwise a new row is created. Only keys present in the
     * JSON are written, so absent keys keep the row's current or default values. Example: update
     * true and JSON {openFileNid:7, langCd:null} with row 7 present clears langCd and leaves the
     * other four fields as they were.
     */
    @SuppressWarnings("cast")
    public static DownContentVo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        DownContentVo obj = null;
        if (update) {
            Table table = realm.getTable(net.garvotro.mobile2.mvo.DownContentVo.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A missing or null key skips the lookup and falls through to object creation.
            if (!json.isNull("openFileNid")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("openFileNid"));
                // findFirstLong returns -1 when no row has that key; obj then stays null and a new
                // object is created below.
                if (rowIndex != -1L) {
                    // Wraps the found row in a fresh proxy bound to this Realm's column info.
                    obj = new DownContentVoRealmProxy(realm.schema.getColumnInfo(net.garvotro.mobile2.mvo.DownContentVo.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            // When the primary-key value is given, it goes to createObject so the new row carries
            // it from the start.
            if (json.has("openFileNid")) {
                if (json.isNull("openFileNid")) {
                    obj = (DownContentVo) realm.createObject(net.garvotro.mobile2.mvo.DownContentVo.class, null);
                } else {
                    obj = (DownContentVo) realm.createObject(net.garvotro.mobile2.mvo.DownContentVo.class, json.getInt("openFileNid"));
                }
            } else {
                obj = (DownContentVo) realm.createObject(net.garvotro.mobile2.mvo.DownContentVo.class);
            }
        }
        // Written again even for a reused row; the value equals the one just matched.
        if (json.has("openFileNid")) {
            if (json.isNull("openFileNid")) {
                obj.setOpenFileNid(null);
            } else {
                obj.setOpenFileNid((int) json.getInt("openFileNid"));
            }
        }
        if (json.has("langCd")) {
            if (json.isNull("langCd")) {
                obj.setLangCd(null);
            } else {
                obj.setLangCd((String) json.getString("langCd"));
            }
        }
        if (json.has("updDtm")) {
            if (json.isNull("updDtm")) {
                obj.setUpdDtm(null);
            } else {
                obj.setUpdDtm((String) json.getString("updDtm"));
            }
        }
        if (json.has("origFileNm")) {
            if (json.isNull("origFileNm")) {
                obj.setOrigFileNm(null);
            } else {
                obj.setOrigFileNm((String) json.getString("origFileNm"));
            }
        }
        if (json.has("fileByteSize")) {
            if (json.isNull("fileByteSize")) {
                obj.setFileByteSize(null);
            } else {
                // Read as a long so sizes beyond the int range are kept.
                obj.setFileByteSize((long) json.getLong("fileByteSize"));
            }
        }
        if (json.has("filePath")) {
            if (json.isNull("filePath")) {
                obj.setFilePath(null);
            } else {
                obj.setFilePath((String) json.getString("filePath"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a newly created object; there is no update path
     * and no primary-key lookup here. The reader must be positioned at the start of an object and
     * is left just after that object's end.
     */
    public static DownContentVo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        DownContentVo obj = realm.createObject(net.garvotro.mobile2.mvo.DownContentVo.class);
        reader.beginObject();
        // Fields are applied in the order they appear in the stream.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("openFileNid")) {
                // A JSON null must still be consumed with skipValue so the reader moves past it
                // before the field is set to null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setOpenFileNid(null);
                } else {
                    obj.setOpenFileNid((int) reader.nextInt());
                }
            } else if (name.equals("langCd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setLangCd(null);
                } else {
                    obj.setLangCd((String) reader.nextString());
                }
            } else if (name.equals("updDtm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setUpdDtm(null);
                } else {
                    obj.setUpdDtm((String) reader.nextString());
                }
            } else if (name.equals("origFileNm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setOrigFileNm(null);
                } else {
                    obj.setOrigFileNm((String) reader.nextString());
                }
            } else if (name.equals("fileByteSize")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setFileByteSize(null);
                } else {
                    obj.setFileByteSize((long) reader.nextLong());
                }
            } else if (name.equals("filePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setFilePath(null);
                } else {
                    obj.setFilePath((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped together with their values, so extra keys do not break
                // parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Turns an object into one managed by the given Realm. An object already bound to a Realm at
     * the same path is returned as it is. With update set and a row holding the same primary key,
     * update overwrites that row; otherwise copy inserts a new row. The cache records each
     * source-to-managed mapping.
     */
    public static DownContentVo copyOrUpdate(Realm realm, DownContentVo object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        } else {
            DownContentVo realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(net.garvotro.mobile2.mvo.DownContentVo.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks up the object's primary key; the int value is widened to long for the
                // search.
                long rowIndex = table.findFirstLong(pkColumnIndex, object.getOpenFileNid().intValue());
                if (rowIndex != -1L) {
                    realmObject = new DownContentVoRealmProxy(realm.schema.getColumnInfo(net.garvotro.mobile2.mvo.DownContentVo.class));
                    realmObject.realm = realm;
                    realmObject.row = table.getUncheckedRow(rowIndex);
                    // Maps the source object to the proxy of the existing row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No row has this key, so the code falls back to inserting a copy.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Inserts a new row keyed by the source's openFileNid and copies all six fields into it. The
     * cache entry is added before the fields are set.
     */
    public static DownContentVo copy(Realm realm, DownContentVo newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        DownContentVo realmObject = realm.createObject(net.garvotro.mobile2.mvo.DownContentVo.class, newObject.getOpenFileNid());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        // Sets the key again after createObject has already used it; the value is the same.
        realmObject.setOpenFileNid(newObject.getOpenFileNid());
        realmObject.setLangCd(newObject.getLangCd());
        realmObject.setUpdDtm(newObject.getUpdDtm());
        realmObject.setOrigFileNm(newObject.getOrigFileNm());
        realmObject.setFileByteSize(newObject.getFileByteSize());
        realmObject.setFilePath(newObject.getFilePath());
        return realmObject;
    }

    /**
     * Produces a plain, unmanaged DownContentVo holding the current values of a managed one.
     * Returns null when realmObject is null or currentDepth exceeds maxDepth; for example,
     * maxDepth 0 copies at depth 0 but returns null at depth 1. The cache maps each managed object
     * to its copy and to the shallowest depth at which it was reached.
     */
    public static DownContentVo createDetachedCopy(DownContentVo realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        DownContentVo standaloneObject;
        if ((currentDepth > maxDepth) || realmObject == null) {
            return null;
        }
        CacheData<DownContentVo> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // The object was already copied at this depth or a shallower one, so the copy is
            // reused as it is. Example: with cached minDepth 1 and the current depth 2, the cached
            // object is returned without copying again.
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            }
            // The object is reached at a shallower depth than before, so the same standalone
            // object is refilled and minDepth is lowered, for example from 2 to 1.
            standaloneObject = cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new DownContentVo();
            // The new entry goes into the cache before the fields are filled.
            cache.put(realmObject, new CacheData(currentDepth, standaloneObject));
        }
        standaloneObject.setOpenFileNid(realmObject.getOpenFileNid());
        standaloneObject.setLangCd(realmObject.getLangCd());
        standaloneObject.setUpdDtm(realmObject.getUpdDtm());
        standaloneObject.setOrigFileNm(realmObject.getOrigFileNm());
        standaloneObject.setFileByteSize(realmObject.getFileByteSize());
        standaloneObject.setFilePath(realmObject.getFilePath());
        return standaloneObject;
    }

    /**
     * Overwrites the five non-key fields of an existing managed row with the source's values,
     * nulls included. openFileNid is left alone because the row was found by that key. The realm
     * and cache parameters are not used here.
     */
    static DownContentVo update(Realm realm, DownContentVo realmObject, DownContentVo newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setLangCd(newObject.getLangCd());
        realmObject.setUpdDtm(newObject.getUpdDtm());
        realmObject.setOrigFileNm(newObject.getOrigFileNm());
        realmObject.setFileByteSize(newObject.getFileByteSize());
        realmObject.setFilePath(newObject.getFilePath());
        return realmObject;
    }

    /**
     * Lists all six fields in column order and writes the text null for null values; an invalid
     * object gives only the text Invalid object.
     */
    @Override
    public String toString() {
        // Checked first because the getters below would fail on an invalid object.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("DownContentVo = [");
        stringBuilder.append("{openFileNid:");
        stringBuilder.append(getOpenFileNid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{langCd:");
        stringBuilder.append(getLangCd() != null ? getLangCd() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{updDtm:");
        stringBuilder.append(getUpdDtm() != null ? getUpdDtm() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{origFileNm:");
        stringBuilder.append(getOrigFileNm() != null ? getOrigFileNm() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileByteSize:");
        stringBuilder.append(getFileByteSize() != null ? getFileByteSize() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filePath:");
        stringBuilder.append(getFilePath() != null ? getFilePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the Realm path, the table name and the row index, so two proxies of the same row hash
     * alike, which matches equals.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Starts at 17 and multiplies by 31 for each term: with path hash p, table hash t and
        // index term r, the result is 31*(31*(31*17+p)+t)+r, in int arithmetic that may wrap.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves; for index 5
        // the term is 5, because the high half is zero.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same-named table in the
     * Realm at the same path; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a plain DownContentVo is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        DownContentVoRealmProxy aDownContentVo = (DownContentVoRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aDownContentVo.realm.getPath();
        // Null-aware comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aDownContentVo.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aDownContentVo.row.getIndex()) return false;

        return true;
    }

}
