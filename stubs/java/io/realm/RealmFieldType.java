/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm;

/**
 * Column types. INTEGER columns hold Long values, STRING columns String values.
 */
public enum RealmFieldType {
    INTEGER,
    STRING
}
