// Stand-in for the maker's private A/B SDK: a request built without a required parameter.
package com.cpcphone.abtestcenter.exception;

public class ParamException extends Exception {
    public ParamException(String message) {
        super(message);
    }

    /** The message. */
    public String a() {
        return getMessage();
    }
}
