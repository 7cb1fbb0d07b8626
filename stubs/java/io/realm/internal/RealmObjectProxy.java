/*
 * Stand-in for Realm 0.87 (io.realm), which is not served for the JVM: see README, "Stand-ins".
 */
package io.realm.internal;

import io.realm.RealmObject;

/**
 * Marks the generated io.realm.&lt;Model&gt;RealmProxy classes.
 */
public interface RealmObjectProxy {

    /**
     * A detached copy and the smallest depth at which it was made.
     */
    class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
