/*
 * Static registry that maps classes to implementation objects. set stores an object under its
 * concrete class and under each interface that class declares directly. Lookups try the exact key
 * first, then scan for a registered subtype and cache the hit under the requested key. get throws
 * when nothing matches, while getSafe returns null or the caller's default.
 */
package com.cs.bd.infoflow.sdk.core.wrapper;

import com.cs.bd.infoflow.sdk.core.util.DataUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Wrappers {

    private static final Map<Class, Object> INSTANCES = new ConcurrentHashMap<>();

    public static void set(Object wrapper) {
        if (wrapper == null) {
            return;
        }
        Class<?> clazz = wrapper.getClass();
        // getInterfaces lists only interfaces declared on the class itself, not those of its
        // superclasses.
        Class<?>[] classes = clazz.getInterfaces();
        synchronized (INSTANCES) {
            INSTANCES.put(clazz, wrapper);
            for (int i = 0, length = DataUtil.lengthOf(classes); i < length; i++) {
                Class<?> temp = classes[i];
                INSTANCES.put(temp, wrapper);
            }
        }
    }

    public static boolean isEmpty() {
        return INSTANCES.isEmpty();
    }

    public static <T> T get(Class<T> key) {
        return get(key, false);
    }

    /**
     * 查询key时，可能没有key的直接实例，
     * 但是有key的某个子类实例，此时返回此子类实例
     */
    public static <T> T getSafe(Class<T> key, T value) {
        T ret = getSafe(key);
        return ret != null ? ret : value;
    }

    /**
     * 同 getSafe(Class<T> key, T value)，可能返回null
     */
    public static <T> T getSafe(Class<T> key) {
        return get(key, true);
    }

    private static <T> T get(Class<T> key, boolean isSafe) {
        T value = (T) INSTANCES.get(key);
        if (value == null) {
            synchronized (INSTANCES) {
                // If several registered keys are subtypes, the first one met in the map's
                // unspecified iteration order wins.
                for (Class<?> tempKey : INSTANCES.keySet()) {
                    if (key.isAssignableFrom(tempKey)) {
                        value = (T) INSTANCES.get(tempKey);
                        break;
                    }
                }

                if (value != null) {
                    // Caching under the requested key lets later lookups skip the scan; that entry
                    // is replaced only by a set whose class or direct interface is the key.
                    INSTANCES.put(key, value);
                }
            }
        }
        if (!isSafe && value == null) {
            throw new IllegalStateException("Try to get " + key + " while it has not been set");
        }
        return value;
    }
}
