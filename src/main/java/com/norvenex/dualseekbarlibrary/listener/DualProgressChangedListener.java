package com.norvenex.dualseekbarlibrary.listener;

/**
 * Each thumb reports through its own method, so the progress value carries no thumb identity.
 */
public interface DualProgressChangedListener {

    /***
     * Left thumb drag callback.
     *
     * @param progress dragged percentage
     */
    void onLeftThumbProgressChanged(double progress);

    /***
     * Right thumb drag callback.
     *
     * @param progress dragged percentage
     */
    void onRightThumbProgressChanged(double progress);
}
