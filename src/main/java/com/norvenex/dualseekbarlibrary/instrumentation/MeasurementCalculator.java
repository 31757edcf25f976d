package com.norvenex.dualseekbarlibrary.instrumentation;

import android.graphics.Point;
import android.support.annotation.FloatRange;

/***
 * Util class to perform different measurement calculations.
 */
public class MeasurementCalculator {

    /***
     * Number of decimal digits kept in percentage calculations.
     */
    private static final int precision = 7;

    /**
     * 10^7, matching the seven kept digits.
     */
    private static final double precisionMultiplier = Math.pow(10, precision);

    // this constant means a distance from both sides of a view
    // (left and right) to an element that is dragged (thumb),
    // used to smooth and normalize DualSeekBar dragging
    private static final int smoothDistance = 7;

    /***
     * Convert thumb width to correct start draw position.
     *
     * @param percentage    percentage of the object dragging
     * @param viewWidth     full view width
     * @param viewDirection view drawing direction
     * @return correct start draw position
     */
    public int convertWidth(@FloatRange(from = 0.0f, to = 1.0f) double percentage,
                            int viewWidth,
                            @MotionDirection.Direction int viewDirection) {
        if (viewDirection == MotionDirection.LEFT_TO_RIGHT) {
            // Multiplying and dividing by the same multiplier cancel out except for rounding. The
            // cast truncates toward zero. For example, 0.25 of 400 gives 100 here and 300 in the
            // other branch.
            return (int) (viewWidth * (percentage * precisionMultiplier) / precisionMultiplier);
        } else {
            // Every direction other than LEFT_TO_RIGHT ends up here, measured from the right edge.
            return (int) (viewWidth - viewWidth *
                    (percentage * precisionMultiplier) / precisionMultiplier);
        }
    }

    /**
     * Return percentage of the elementCurrentPosition drag.
     *
     * @param elementCurrentPosition thumb position
     * @param viewWidth              DualSeekBar width
     * @param positionShift          the place where progress going
     *                               MotionDirection.RIGHT_TO_LEFT - view's right side,
     *                               MotionDirection.LEFT_TO_RIGHT - view's left side
     * @return percentage of the elementCurrentPosition drag
     */
    public double calculateDragPercentage(int elementCurrentPosition,
                                          int viewWidth,
                                          @MotionDirection.Direction int positionShift) {
        // trying to "sticky" object (thumb) to the existing sides
        int distFromLeft = elementCurrentPosition;
        // Positions within 7 px of an edge snap to it. For example, with width 400, position 5
        // becomes 0 and position 396 becomes 400. The left edge is tested first.
        if (distFromLeft < smoothDistance) {
            distFromLeft = 0;
        } else if (viewWidth - distFromLeft < smoothDistance) {
            distFromLeft = viewWidth;
        }

        if (positionShift == MotionDirection.LEFT_TO_RIGHT) {
            // The result is floored to seven digits, so position 1 of width 3 gives 0.3333333. A
            // width of 0 gives NaN or infinity rather than an exception, because the division is
            // in double.
            return Math.floor(distFromLeft / (double) viewWidth * precisionMultiplier) /
                    precisionMultiplier;
        } else if (positionShift == MotionDirection.RIGHT_TO_LEFT) {
            // Measured from the right edge: position 100 of width 400 gives 0.75.
            return Math.floor(
                    (1 - (double) distFromLeft / viewWidth) * precisionMultiplier) /
                    precisionMultiplier;
        }

        throw new IllegalArgumentException("Unsupported direction");
    }

    /***
     * Normalize thumb position to always stay inside the view.
     *
     * @param point           object for normalization
     * @param normalizeSide   x coordinate bound
     * @param normalizeY      y coordinate, not used
     * @param normalizeMotion define normalization direction
     */
    public void normalizePoint(Point point,
                               int normalizeSide,
                               int normalizeY,
                               @MotionDirection.Direction int normalizeMotion) {
        // This is a one-sided clamp on x only; normalizeY is ignored. Any other direction leaves
        // the point unchanged.
        if (normalizeMotion == MotionDirection.LEFT_TO_RIGHT) {
            if (point.x < normalizeSide) {
                point.x = normalizeSide;
            }
        } else if (normalizeMotion == MotionDirection.RIGHT_TO_LEFT) {
            if (point.x > normalizeSide) {
                point.x = normalizeSide;
            }
        }
    }
}
