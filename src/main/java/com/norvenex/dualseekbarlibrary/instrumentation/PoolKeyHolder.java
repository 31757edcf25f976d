/*
 * Integer keys for the pools in DrawingInstrumentation, grouped by pool. Values repeat across
 * groups because each group indexes its own SparseArray, and the empty annotation types mark which
 * group a parameter expects.
 */
package com.norvenex.dualseekbarlibrary.instrumentation;

public final class PoolKeyHolder {

    public static final int LEFT_THUMB_SIZE = 1;
    public static final int RIGHT_THUMB_SIZE = 2;
    public static final int VIEW_SIZE = 3;

    public static final int LEFT_THUMB_CENTER = 1;
    public static final int RIGHT_THUMB_CENTER = 2;
    public static final int VIEW_START_POINT = 3;
    public static final int VIEW_END_POINT = 4;

    public static final int LINE_PAINT = 1;
    public static final int FILLED_LINE_PAINT = 2;

    public static final int LEFT_THUMB_HOLDER = 1;
    public static final int RIGHT_THUMB_HOLDER = 2;

    public static final int LEFT_THUMB_DRAGGED_PERCENTAGE = 1;
    public static final int RIGHT_THUMB_DRAGGED_PERCENTAGE = 2;

    public @interface PointKeys {}

    public @interface PaintKeys {}

    public @interface DraggingHoldersKeys {}

    public @interface DraggedPercentage {}

    /**
     * Used as PoolKeyHolder.Size, so it does not clash with the model Size class.
     */
    public @interface Size {}

}
