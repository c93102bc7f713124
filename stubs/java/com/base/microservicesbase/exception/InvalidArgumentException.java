// Stand-in for the maker's private micro-services client: a failed call (InvalidArgumentException).
package com.base.microservicesbase.exception;

public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
