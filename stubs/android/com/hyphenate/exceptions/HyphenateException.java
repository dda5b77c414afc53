/*
 * Part of the stand-in for the Easemob (Hyphenate) chat SDK, which no registry serves: its checked
 * exception.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    private final int errorCode;

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
