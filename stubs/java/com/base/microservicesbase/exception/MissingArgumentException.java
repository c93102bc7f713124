// Stand-in for the maker's private micro-services client: a failed call (MissingArgumentException).
package com.base.microservicesbase.exception;

public class MissingArgumentException extends Exception {
    public MissingArgumentException(String message) {
        super(message);
    }
}
