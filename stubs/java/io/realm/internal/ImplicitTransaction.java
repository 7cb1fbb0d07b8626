/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm.internal;

import io.realm.Realm;

import java.util.Map;

/**
 * The tables of one realm, as the proxies' initTable and validateTable see them.
 */
public class ImplicitTransaction {

    private final Realm realm;
    private final Map<String, Table> tables;

    public ImplicitTransaction(Realm realm, Map<String, Table> tables) {
        this.realm = realm;
        this.tables = tables;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * Returns the named table, creating an empty one when there is none.
     */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name, realm);
            tables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return realm.getPath();
    }
}
