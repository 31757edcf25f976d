package com.norvenex.dualseekbarlibrary.instrumentation;

/***
 * View motion direction, may change the way view is drawing
 */
public class MotionDirection {

    public static final int LEFT_TO_RIGHT = 1;
    public static final int RIGHT_TO_LEFT = 2;

    /**
     * This is a bare marker annotation. It lists no allowed values, so nothing checks the ints
     * passed with it.
     */
    public @interface Direction {}

}
