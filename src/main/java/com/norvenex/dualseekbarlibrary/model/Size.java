package com.norvenex.dualseekbarlibrary.model;

/**
 * Width and height of a thumb, in pixels.
 */
public class Size {

    private int width;

    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
