// Stand-in for the maker's private micro-services client: a failed call (NoNetworkException).
package com.base.microservicesbase.exception;

public class NoNetworkException extends Exception {
    public NoNetworkException(String message) {
        super(message);
    }
}
