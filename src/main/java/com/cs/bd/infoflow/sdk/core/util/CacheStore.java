/*
 * Namespaced access to a shared PrefStore: every key gets the prefix plus an underscore, so with
 * prefix "news" the key "time" is stored as "news_time". Writes go into the store's shared pending
 * editor until apply or commit.
 */
package com.cs.bd.infoflow.sdk.core.util;

/**
 * A view of a PrefStore whose keys all carry one prefix.
 */
public class CacheStore {
    private final PrefStore store;
    private final String prefix;

    public CacheStore(PrefStore store, String keyPrefix) {
        this.store = store;
        this.prefix = keyPrefix + "_";
    }

    public long getLong(String key, long def) {
        return store.getLong(prefix + key, def);
    }

    public CacheStore putLong(String key, long value) {
        store.putLong(prefix + key, value);
        return this;
    }

    public int getInt(String key, int def) {
        return store.getInt(prefix + key, def);
    }

    public CacheStore putInt(String key, int value) {
        store.putInt(prefix + key, value);
        return this;
    }

    public boolean getBoolean(String key, boolean def) {
        return store.getBoolean(prefix + key, def);
    }

    public CacheStore putBoolean(String key, boolean value) {
        store.putBoolean(prefix + key, value);
        return this;
    }

    /**
     * Commits all pending edits of the underlying store, including edits made through other views
     * of it.
     */
    public boolean commit() {
        return store.commit();
    }

    public void apply() {
        store.apply();
    }
}
