package com.norvenex.dualseekbarlibrary.exception;

/***
 * Convenience exception to avoid writing stubs.
 */
public class NotImplementedException extends RuntimeException {

    /**
     * Unchecked, so stub methods can throw it without declaring it.
     */
    public NotImplementedException() {
        super("Not implemented");
    }

    public NotImplementedException(String msg) {
        super(msg);
    }
}
