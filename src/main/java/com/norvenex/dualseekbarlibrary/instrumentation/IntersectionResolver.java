/*
 * Decides whether a dragged thumb's touch position has passed another thumb by comparing the event
 * x with each other holder's center x in the direction of travel.
 */
package com.norvenex.dualseekbarlibrary.instrumentation;

import android.graphics.Point;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.norvenex.dualseekbarlibrary.model.DraggingObjectHolder;

/***
 * This class will handle intersection between dragging objects.
 */
public class IntersectionResolver {

    public boolean intersect(DraggingObjectHolder draggingObject,
                      SparseArray<DraggingObjectHolder> actingObjects,
                      MotionEvent event,
                      @MotionDirection.Direction int direction) {
        // An empty array returns false; the dragged holder is skipped by reference, so only the
        // other thumbs are compared.
        for (int i = 0; i < actingObjects.size(); i++) {
            if (draggingObject != actingObjects.valueAt(i) &&
                    samePointCoordinates(event,
                            actingObjects.valueAt(i).getObjectCenter(),
                            direction)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact equality on both coordinates, unlike the MotionEvent overload below.
     */
    public static boolean samePointCoordinates(Point point1, Point point2) {
        return point1.x == point2.x && point1.y == point2.y;
    }

    public static boolean samePointCoordinates(MotionEvent motionEvent,
                                               Point point,
                                               @MotionDirection.Direction int direction) {
        // For LEFT_TO_RIGHT, a touch at x 310 with the other center at 300 counts as passing it;
        // equal x does not, and y is ignored.
        if (direction == MotionDirection.LEFT_TO_RIGHT) {
            return motionEvent.getX() > point.x;
        } else if (direction == MotionDirection.RIGHT_TO_LEFT) {
            return motionEvent.getX() < point.x;
        }

        throw new IllegalArgumentException("Unsupported direction");
    }
}
