/*
 * Null-tolerant helpers for arrays, lists and JSON arrays. Index lookups return a default or null
 * instead of throwing, and sizes treat null as empty. Also string parsers with a fallback value,
 * and an in-place filter.
 */
package com.cs.bd.infoflow.sdk.core.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataUtil {
	
	/**
	 * Compares with equals and treats two nulls as equal; a null array and a missing element both
	 * give -1.
	 */
	public static <T> int indexOf(T[] array, T obj) {
		for (int i = 0, length = lengthOf(array); i < length; i++) {
			if ((array[i] != null && array[i].equals(obj)) || (array[i] == null && obj == null)) {
				return i;
			}
		}
		return -1;
	}

	public static <T> boolean isCollectionEmpty(Collection<T> collection) {
		return collection == null || collection.isEmpty();
	}
	
	public static <T> boolean isArrayEmpty(T[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isBytesEmpty(byte[] bytes) {
		return bytes == null || bytes.length == 0;
	}

	public static <T> T getOrNull(List<T> list, int i) {
		return getOrDefault(list, i, null);
	}

	/**
	 * A null list, a negative index or one past the end gives defaultValue. A null element stored
	 * in range is returned as null, not replaced.
	 */
	public static <T> T getOrDefault(List<T> list, int i, T defaultValue) {
		return list == null || i < 0 || i >= list.size() ? defaultValue : list.get(i);
	}

	public static <T> T getOrNull(T[] array, int i) {
		return getOrDefault(array, i, null);
	}

	public static <T> T getOrDefault(T[] array, int i, T defaultValue) {
		return array == null || i < 0 || i >= array.length ? defaultValue : array[i];
	}
	public static JSONObject getJsonObject(JSONArray array, int i) {
		// optJSONObject also gives null when the element at i is not a JSON object.
		return array == null || i < 0 || i >= array.length() ? null : array.optJSONObject(i);
	}

	public static int getIntOrDefault(int[] array, int i, int defaultValue) {
		Integer value = getIntOrNull(array, i);
		return value != null ? value : defaultValue;
	}

	/**
	 * Boxes the element so callers can tell a missing index from a stored value; getIntOrDefault
	 * unboxes it again.
	 */
	public static Integer getIntOrNull(int[] array, int i) {
		return array == null || i < 0 || i >= array.length ? null : array[i];
	}

	public static <T> T getFirst(List<T> list) {
		return getOrNull(list, 0);
	}

	public static <T> T getFirst(T[] array) {
		return getOrNull(array, 0);
	}

	public static JSONObject getFirstJson(JSONArray array) {
		return getJsonObject(array, 0);
	}

	public static <T> T getLast(List<T> list) {
		// Null for a null or empty list, otherwise the element at size minus one.
		return list == null || sizeOf(list) <= 0 ? null : getOrNull(list, list.size() - 1);
	}

	public static int sizeOf(Collection collection) {
		return collection != null ? collection.size() : 0;
	}

	public static <T> int lengthOf(T[] array) {
		return array != null ? array.length : 0;
	}

	public static int lengthOf(JSONArray array) {
		return array != null ? array.length() : 0;
	}

	public static int lengthOf(byte[] bytes) {
		return bytes != null ? bytes.length : 0;
	}

	public static int lengthOf(int[] array) {
		return array != null ? array.length : 0;
	}

	/**
	 * @see Boolean#parseBoolean(String)
	 */
	public static boolean parseBoolean(String str, boolean defaultValue) {
		// Boolean.parseBoolean never throws. Any non-empty text other than "true" (any case) gives
		// false rather than defaultValue; only null or "" keep the default.
		if (!TextUtils.isEmpty(str)) {
			try {
				defaultValue = Boolean.parseBoolean(str);
			} catch (NumberFormatException e) {
				InfoFlowLog.errorWithThrowable("DataUtil", "", e);
			}
		}
		return defaultValue;
	}


	/**
	 * @see Integer#parseInt(String)
	 */
	public static int parseInt(String str, int defaultValue) {
		if (!TextUtils.isEmpty(str)) {
			try {
				// Example: "42" gives 42. "4x", " 42" and "99999999999" (outside int range) throw
				// NumberFormatException; the error is logged and defaultValue is returned.
				defaultValue = Integer.parseInt(str);
			} catch (NumberFormatException e) {
				InfoFlowLog.errorWithThrowable("DataUtil", "", e);
			}
		}
		return defaultValue;
	}

	/**
	 * @see Long#parseLong(String)
	 */
	public static long parseLong(String str, long defaultValue) {
		if (!TextUtils.isEmpty(str)) {
			try {
				defaultValue = Long.parseLong(str);
			} catch (NumberFormatException e) {
				InfoFlowLog.errorWithThrowable("DataUtil", "", e);
			}
		}
		return defaultValue;
	}

	/**
	 * Keeps the items for which test returns true and removes the rest in place through the
	 * iterator. The collection must therefore support Iterator.remove. A null collection is left
	 * alone.
	 */
	public static <T> void filter(Collection<T> collection, Predicate<T> predicate) {
		if (collection != null) {
			Iterator<T> iter = collection.iterator();
			while (iter.hasNext()) {
				if (!predicate.test(iter.next())) {
					iter.remove();
				}
			}
		}
	}

	public static String trimOrNull(String str) {
		return str != null ? str.trim() : null;
	}

	public interface Predicate<T> {
		boolean test(T item);
	}

}
