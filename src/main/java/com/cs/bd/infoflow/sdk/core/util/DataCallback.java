package com.cs.bd.infoflow.sdk.core.util;

/**
 * Receives one piece of data, such as a cached list.
 */
public interface DataCallback<T> {
    void onData(T data);
}
