/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 * It keeps the tables in memory and writes them to the realm file in the app's files folder at
 * each commit; the first open of a path reads them back, so records outlive a restart. Each model
 * class is reached through its generated proxy, io.realm.<Model>RealmProxy.
 */
package io.realm;

import android.content.Context;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Realm {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static final Map<String, Realm> instances = new HashMap<String, Realm>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private final String path;
    private final Thread thread = Thread.currentThread();
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private final ImplicitTransaction transaction = new ImplicitTransaction(this, tables);
    final RealmSchema schema = new RealmSchema(this);
    private boolean inTransaction;

    private Realm(String path) {
        this.path = path;
    }

    /**
     * The realm of the default file in the app's files folder.
     */
    public static synchronized Realm getInstance(Context context) {
        String path = new File(context.getFilesDir(), DEFAULT_REALM_NAME).getAbsolutePath();
        Realm realm = instances.get(path);
        // The stub keeps one realm per path and replaces it when another thread asks, so a thread
        // coming back afterwards gets a fresh one read from the file. Realm itself keeps an
        // instance for each thread and counts opens until close.
        if (realm == null || realm.thread != Thread.currentThread()) {
            realm = new Realm(path);
            realm.load();
            instances.put(path, realm);
        }
        return realm;
    }

    public String getPath() {
        return path;
    }

    /**
     * A realm is used only on the thread that opened it.
     */
    public void checkIfValid() {
        if (thread != Thread.currentThread()) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        inTransaction = true;
    }

    /**
     * Ends the write transaction and writes every table to the realm file.
     */
    public void commitTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Not inside a transaction.");
        }
        inTransaction = false;
        save();
    }

    /**
     * Drops the changes of the transaction: the tables are read again from the realm file.
     */
    public void cancelTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Not inside a transaction.");
        }
        tables.clear();
        schema.clear();
        load();
        inTransaction = false;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<E>(this, clazz);
    }

    public Table getTable(Class<? extends RealmObject> clazz) {
        schema.getColumnInfo(clazz);
        return tables.get("class_" + clazz.getSimpleName());
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfValid();
        return getManaged(clazz, getTable(clazz).addEmptyRow());
    }

    /**
     * Adds a row whose primary key holds primaryKeyValue; the key must not be in use.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkIfValid();
        Table table = getTable(clazz);
        long primaryKey = table.getPrimaryKey();
        if (primaryKey == Table.NO_MATCH) {
            throw new IllegalStateException(clazz.getSimpleName() + " has no primary key.");
        }
        Object key = primaryKeyValue instanceof Number ? (Object) ((Number) primaryKeyValue).longValue() : primaryKeyValue;
        if (table.findFirst(primaryKey, key) != Table.NO_MATCH) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        }
        Row row = table.addEmptyRow();
        if (key == null) {
            row.setNull(primaryKey);
        } else if (key instanceof Long) {
            row.setLong(primaryKey, (Long) key);
        } else {
            row.setString(primaryKey, (String) key);
        }
        return getManaged(clazz, row);
    }

    /**
     * Stores a plain object, or updates the row with its primary key.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkIfValid();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        Class<E> clazz = (Class<E>) modelClass(object.getClass());
        try {
            return (E) proxyClass(clazz).getMethod("copyOrUpdate", Realm.class, clazz, boolean.class, Map.class)
                    .invoke(null, this, object, true, new HashMap<RealmObject, Object>());
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A proxy of the model class bound to the row.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E getManaged(Class<E> clazz, Row row) {
        try {
            Constructor<?> constructor = proxyClass(clazz).getDeclaredConstructor(ColumnInfo.class);
            constructor.setAccessible(true);
            E object = (E) constructor.newInstance(schema.getColumnInfo(clazz));
            object.realm = this;
            object.row = row;
            return object;
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the model's table when the file has none, then checks it against the model.
     */
    ColumnInfo initSchema(Class<? extends RealmObject> clazz) {
        try {
            Class<?> proxy = proxyClass(clazz);
            proxy.getMethod("initTable", ImplicitTransaction.class).invoke(null, transaction);
            return (ColumnInfo) proxy.getMethod("validateTable", ImplicitTransaction.class).invoke(null, transaction);
        } catch (InvocationTargetException e) {
            throw rethrow(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> modelClass(Class<?> clazz) {
        return clazz.getSimpleName().endsWith("RealmProxy") ? clazz.getSuperclass() : clazz;
    }

    private static Class<?> proxyClass(Class<?> clazz) throws ClassNotFoundException {
        return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy", true, clazz.getClassLoader());
    }

    private static RuntimeException rethrow(InvocationTargetException e) {
        Throwable cause = e.getCause();
        return cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
    }

    private void load() {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        boolean wasInTransaction = inTransaction;
        inTransaction = true;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Table table = Table.readFrom(in, this);
                tables.put(table.getName(), table);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + path, e);
        } finally {
            inTransaction = wasInTransaction;
        }
    }

    private void save() {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            // The file is this stub's own dump of its tables, not Realm's file format, so a file
            // written by Realm cannot be read back here.
            out.writeInt(tables.size());
            for (Table table : tables.values()) {
                table.writeTo(out);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + path, e);
        }
    }
}
