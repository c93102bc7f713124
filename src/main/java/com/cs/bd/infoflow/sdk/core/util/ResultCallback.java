/*
 * Single-method callback that hands back one result of the given type.
 */
package com.cs.bd.infoflow.sdk.core.util;

public interface ResultCallback<Result> {
    void onResult(Result result);
}
