package com.norvenex.dualseekbarlibrary.listener;

import com.norvenex.dualseekbarlibrary.model.DraggingObjectHolder;

/**
 * DraggingObjectHolder.move fires this only for accepted moves with tracking on.
 */
public interface ThumbProgressChangedListener {

    /***
     * Thumb drag callback.
     *
     * @param thumbDragged dragged object
     * @param x            new x coordinate of the thumb center
     */
    void onThumbDraggedListener(DraggingObjectHolder thumbDragged, int x);
}
