// Stand-in for the maker's private micro-services client: a failed call (ProcessException).
package com.base.microservicesbase.exception;

public class ProcessException extends Exception {
    public ProcessException(String message) {
        super(message);
    }
}
