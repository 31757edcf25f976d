/*
 * Holds the shared, preallocated drawing state for a dual-thumb seek bar. Points, paints, sizes
 * and the two thumb holders are built once in the constructor and handed out by integer key, so
 * callers reuse the same instances. The thumb holders wrap the very Point objects stored under the
 * thumb-center keys, so moving a holder also changes what getPoint returns. Dragged percentages
 * are kept as raw double bits, and intersection and nearest-thumb checks run over the two pooled
 * holders.
 */
package com.norvenex.dualseekbarlibrary.instrumentation;

import android.graphics.Paint;
import android.graphics.Point;
import android.util.SparseArray;
import android.util.SparseLongArray;
import android.view.MotionEvent;

import com.norvenex.dualseekbarlibrary.model.DraggingObjectHolder;
import com.norvenex.dualseekbarlibrary.model.Size;

/***
 * This class will supply needed dependencies for DualSeekBar to work.
 * It also will contain object pool to give previously initialized objects.
 */
public class DrawingInstrumentation {

    /**
     * Each pool has its own keys from PoolKeyHolder, so the same number means a different object
     * in each pool; a key that was never put returns null from SparseArray.get.
     */
    private final SparseArray<Point> pointObjectPool = new SparseArray<>();

    private final SparseArray<Paint> drawingPaintObjectPool = new SparseArray<>();

    private final SparseArray<DraggingObjectHolder> draggingHoldersObjectPool = new SparseArray<>();

    private final SparseArray<Size> sizeObjectPool = new SparseArray<>();

    /**
     * SparseLongArray only holds longs, so doubles go in as their bit patterns; an unset key reads
     * back as 0, which decodes to 0.0.
     */
    private final SparseLongArray doublePool = new SparseLongArray();

    private IntersectionResolver intersectionResolver = new IntersectionResolver();

    private MeasurementCalculator measurementCalculator = new MeasurementCalculator();

    public DrawingInstrumentation() {
        // The point pool must be filled before the dragging holders, because the holders take
        // their centers from it; swapping these calls would give the holders null centers.
        initPointObjectPool();
        initDrawingPaintObjectPool();
        initDraggingHoldersObjectPool();
        initSizeObjectPool();
    }

    public Point getPoint(@PoolKeyHolder.PointKeys int poolKey) {
        return pointObjectPool.get(poolKey);
    }

    public Paint getPaint(@PoolKeyHolder.PaintKeys int paintKey) {
        return drawingPaintObjectPool.get(paintKey);
    }

    public DraggingObjectHolder getDraggingHolder(@PoolKeyHolder.DraggingHoldersKeys int key) {
        return draggingHoldersObjectPool.get(key);
    }

    public Size getSize(@PoolKeyHolder.Size int key) {
        return sizeObjectPool.get(key);
    }


    private void initPointObjectPool() {
        // (-1, -1) marks a point not yet laid out, as tested by isPointIsNotInitialized; each key
        // gets its own copy, so writing to one point leaves the others alone.
        Point notInitializedPoint = new Point(-1, -1);
        pointObjectPool.put(PoolKeyHolder.LEFT_THUMB_CENTER, new Point(notInitializedPoint));
        pointObjectPool.put(PoolKeyHolder.RIGHT_THUMB_CENTER, new Point(notInitializedPoint));
        pointObjectPool.put(PoolKeyHolder.VIEW_START_POINT, new Point(notInitializedPoint));
        pointObjectPool.put(PoolKeyHolder.VIEW_END_POINT, new Point(notInitializedPoint));
    }

    private void initDrawingPaintObjectPool() {
        drawingPaintObjectPool.put(PoolKeyHolder.LINE_PAINT, new Paint());
        drawingPaintObjectPool.put(PoolKeyHolder.FILLED_LINE_PAINT, new Paint());
    }

    private void initSizeObjectPool() {
        sizeObjectPool.put(PoolKeyHolder.LEFT_THUMB_SIZE, new Size());
        sizeObjectPool.put(PoolKeyHolder.RIGHT_THUMB_SIZE, new Size());
        sizeObjectPool.put(PoolKeyHolder.VIEW_SIZE, new Size());
    }

    private void initDraggingHoldersObjectPool() {
        // The holder keeps the pooled center point itself, so its moves show through
        // getPoint(LEFT_THUMB_CENTER).
        DraggingObjectHolder leftObject = new DraggingObjectHolder(
                pointObjectPool.get(PoolKeyHolder.LEFT_THUMB_CENTER));
        leftObject.setTag("Left thumb holder");
        draggingHoldersObjectPool.put(PoolKeyHolder.LEFT_THUMB_HOLDER, leftObject);

        DraggingObjectHolder rightObject = new DraggingObjectHolder(
                pointObjectPool.get(PoolKeyHolder.RIGHT_THUMB_CENTER));
        rightObject.setTag("Right thumb holder");
        draggingHoldersObjectPool.put(PoolKeyHolder.RIGHT_THUMB_HOLDER, rightObject);
    }

    public static void copyPoint(Point src, Point dst) {
        dst.x = src.x;
        dst.y = src.y;
    }

    public boolean moveWillIntersect(DraggingObjectHolder holder, MotionEvent event,
                                     @MotionDirection.Direction int direction) {
        // The whole holder pool is passed; the resolver skips the dragged holder by identity and
        // checks only the other thumb.
        return intersectionResolver.intersect(holder, draggingHoldersObjectPool, event, direction);
    }

    public boolean isPointIsNotInitialized(Point point) {
        return point.x == -1 || point.y == -1;
    }

    public MeasurementCalculator getMeasurementCalculator() {
        return measurementCalculator;
    }

    public double getThumbDraggedPercentage(@PoolKeyHolder.DraggedPercentage int viewCode) {
        return Double.longBitsToDouble(doublePool.get(viewCode));
    }

    public void setThumbDraggedPercentage(@PoolKeyHolder.DraggedPercentage int viewCode,
                                          double value) {
        doublePool.put(viewCode, Double.doubleToLongBits(value));
    }

    public DraggingObjectHolder findNearestObject(float eventX, float eventY) {
        DraggingObjectHolder leftDraggingHolder = getDraggingHolder(
                PoolKeyHolder.LEFT_THUMB_HOLDER);
        DraggingObjectHolder rightDraggingHolder = getDraggingHolder(
                PoolKeyHolder.RIGHT_THUMB_HOLDER);

        // Both distances are signed and truncated to int. With the left thumb at 100, the right at
        // 300 and eventX 150, left is 50 and right is 150, so the left holder is picked. At eventX
        // 200 both are 100 and the tie goes to the right holder. A touch left of the left thumb
        // gives a negative left distance and also picks the left holder.
        int distanceFromLeftThumbToPoint = (int) (eventX -
                leftDraggingHolder.getObjectCenter().x);

        int distanceFromRightThumbToPoint = (int) (rightDraggingHolder.getObjectCenter().x -
                eventX);

        DraggingObjectHolder draggingObject = distanceFromRightThumbToPoint >
                distanceFromLeftThumbToPoint ?
                leftDraggingHolder :
                rightDraggingHolder;
        return draggingObject;
    }
}
