/*
 * Wraps a thumb's center point with the x range it may move in and an optional listener, so a drag
 * updates the center in place and reports the new x. The center is the caller's Point, not a copy,
 * and percentage, tag and the dragging flag are plain stored values.
 */
package com.norvenex.dualseekbarlibrary.model;

import android.graphics.Point;

import com.norvenex.dualseekbarlibrary.listener.ThumbProgressChangedListener;

/***
 * Holder to ease up the way drawing objects are manipulated.
 */
public class DraggingObjectHolder {

    private static final String TAG = "DraggingObjectHolder";

    private Point objectCenter;

    private ThumbProgressChangedListener dragListener;

    private double percentage;

    private Point criticalLeftPoint;

    private Point criticalRightPoint;

    private String tag;

    private boolean draggingNow;

    public DraggingObjectHolder(Point objectCenter) {
        this.objectCenter = objectCenter;
        // Both bounds start at (0, 0), so until they are set, move accepts only x == 0.
        criticalLeftPoint = new Point();
        criticalRightPoint = new Point();
    }

    public void setDragListener(ThumbProgressChangedListener dragListener) {
        this.dragListener = dragListener;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean isDraggingNow() {
        return draggingNow;
    }

    public void setDraggingNow(boolean draggingNow) {
        this.draggingNow = draggingNow;
    }

    public boolean move(int x, int y) {
        return move(x, y, true);
    }

    public boolean move(int x, int y, boolean trackProgress) {
        boolean wasMoved = false;
        // Bounds are inclusive and y is ignored. With limits 20 and 280, move(300, y) returns
        // false and changes nothing, while move(280, y) sets x and notifies the listener unless
        // trackProgress is false.
        if (x >= criticalLeftPoint.x && x <= criticalRightPoint.x) {
            wasMoved = true;
            objectCenter.x = x;
            if (dragListener != null && trackProgress) {
                dragListener.onThumbDraggedListener(this, objectCenter.x);
            }
        }

        return wasMoved;
    }

    public void setCriticalLeftPoint(int x, int y) {
        criticalLeftPoint.x = x;
        criticalLeftPoint.y = y;
    }

    public void setCriticalRightPoint(int x, int y) {
        criticalRightPoint.x = x;
        criticalRightPoint.y = y;
    }

    public Point getObjectCenter() {
        return objectCenter;
    }

}
