// Stand-in for the maker's private micro-services client: the answer of a service call.
package com.base.microservicesbase;

public interface ServiceCallback<T> {
    void onSuccess(T result);

    void onError(Exception exception);
}
