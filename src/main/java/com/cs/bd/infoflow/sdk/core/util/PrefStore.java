/*
 * Wraps one SharedPreferences file: reads go straight to it, while each put and remove lands in
 * one lazily created editor held across calls. A chain of writes thus becomes one batch, which
 * apply() or commit() writes before dropping the editor.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.Set;

/**
 * One SharedPreferences file with a shared pending editor: the put methods chain and take effect
 * on apply() or commit().
 */
public class PrefStore {
    private final SharedPreferences sp;
    /**
     * Null when nothing is pending; edit() creates it and apply and commit clear it, all under
     * this object's lock.
     */
    private SharedPreferences.Editor editor;

    public PrefStore(Context context, String name, int mode) {
        sp = context.getSharedPreferences(name, mode);
    }

    /**
     * Synchronized so that two threads starting writes at the same time share one editor rather
     * than one losing its edits.
     */
    private synchronized SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = sp.edit();
        }
        return editor;
    }

    /**
     * Reads do not see writes still pending in the editor until they are applied or committed.
     */
    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public float getFloat(String key, float def) {
        return sp.getFloat(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return sp.getStringSet(key, def);
    }

    public PrefStore putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public PrefStore putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public PrefStore putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public PrefStore putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public PrefStore putFloat(String key, float value) {
        edit().putFloat(key, value);
        return this;
    }

    public PrefStore putStringSet(String key, Set<String> value) {
        edit().putStringSet(key, value);
        return this;
    }

    public PrefStore remove(String key) {
        edit().remove(key);
        return this;
    }

    public synchronized void apply() {
        if (editor != null) {
            editor.apply();
            editor = null;
        }
    }

    public synchronized boolean commit() {
        // With nothing pending this reports true without touching disk; otherwise it returns the
        // editor's commit result, and the editor is dropped either way.
        boolean ok = editor == null || editor.commit();
        editor = null;
        return ok;
    }
}
