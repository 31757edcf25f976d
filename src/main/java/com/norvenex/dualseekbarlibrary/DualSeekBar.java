/*
 * Draws a horizontal seek bar with two bitmap thumbs and reports thumb positions as percentages of
 * the track. Construction reads XML attributes into thumb bitmaps, sizes and paints held in a
 * shared DrawingInstrumentation, and attaches a listener to each thumb's drag holder that turns
 * reported pixel positions into percentages. Each layout pass sets the track's start and end
 * points and places any unplaced thumb. onDraw then draws the line between the thumbs, the fill
 * lines from each track end to its thumb, and the thumbs. Touches pick a holder on ACTION_DOWN,
 * move it on ACTION_MOVE unless it would overlap the other thumb, and release it on ACTION_UP,
 * while saved state carries centers and percentages across recreation.
 */
package com.norvenex.dualseekbarlibrary;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norvenex.dualseekbarlibrary.instrumentation.DrawingInstrumentation;
import com.norvenex.dualseekbarlibrary.instrumentation.PoolKeyHolder;
import com.norvenex.dualseekbarlibrary.listener.DualProgressChangedListener;
import com.norvenex.dualseekbarlibrary.listener.ThumbProgressChangedListener;
import com.norvenex.dualseekbarlibrary.model.DraggingObjectHolder;
import com.norvenex.dualseekbarlibrary.model.Size;

/**
 * Seek bar view with two draggable thumbs (left and right).
 * A thumb is only moved if the movement will not make it intersect with the other thumb.
 */

public class DualSeekBar extends View {

    private static final String TAG = "DualSeekBar";

    /**
     * Shortcut alias for draw instruments
     */
    private DrawingInstrumentation instrumentation;

    /**
     * Left thumb drawable
     */
    private Bitmap leftThumbDrawable;

    /**
     * Right thumb drawable
     */
    private Bitmap rightThumbDrawable;

    /**
     * Listener for the progress of the dragging of the left
     * or right thumb.
     */
    private DualProgressChangedListener dualProgressChangedListener;

    /**
     * Dragging object (thumb) holder.
     */
    private DraggingObjectHolder currentDraggingHolder;

    /**
     * Helper object for tracking.
     */
    private DraggingObjectHolder lastDraggingHolder;

    /**
     * THe minimum height of the view.
     */
    private int minimumHeight;

    public DualSeekBar(Context context) {
        super(context);
        // instrumentation must exist before init runs, because parseAttributes writes sizes and
        // paints into it and init fetches the drag holders from it.
        this.instrumentation = new DrawingInstrumentation();
        init(context, null, 0);
    }

    public DualSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Same order as the one-argument constructor: instrumentation first, then init.
        this.instrumentation = new DrawingInstrumentation();
        init(context, attrs, 0);
    }

    public DualSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same order as the other constructors; defStyleAttr is passed on to attribute parsing.
        this.instrumentation = new DrawingInstrumentation();
        init(context, attrs, defStyleAttr);
    }

    /**
     * Registers DualProgressChangedListener for the listening on the dragging events.
     *
     * @param listener listener for the events
     */
    public void setProgressChangedListener(DualProgressChangedListener listener) {
        // Passing null stops notifications, and both drag listeners then also skip storing the
        // percentage on their holder.
        this.dualProgressChangedListener = listener;
    }

    /**
     * Reads attributes and attaches drag listeners to the thumbs.
     *
     * @param context      context of the view
     * @param attributeSet parsed attribute set
     * @param defStyleAttr style parameter for tha attributes
     */
    private void init(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Attributes are parsed first because the drag listeners read leftThumbDrawable, which
        // parseAttributes creates, and the thumb sizes it sets are used for hit testing.
        parseAttributes(context, attributeSet, defStyleAttr);
        // Attach listener to the left thumb
        DraggingObjectHolder leftThumbHolder = instrumentation.getDraggingHolder(1);
        // Left listener: the percentage is computed and stored only while an outside listener is
        // registered.
        leftThumbHolder.setDragListener(new ThumbProgressChangedListener() {
            @Override
            public void onThumbDraggedListener(DraggingObjectHolder holder, int pixels) {
                if (dualProgressChangedListener != null) {

                    // Normalize the pixel coordinate by subtracting half of the thumb's width
                    int adjustedPixels = pixels - leftThumbDrawable.getWidth() / 2;

                    // Start and raw width of the view
                    int viewStartXCoordinate = instrumentation.getPoint(3).x;
                    int viewEndXCoordinate = instrumentation.getPoint(4).x;
                    // The track runs between the points set in setupStartupPoints; e.g. a 500 px
                    // view with 40 px thumbs gives 480 − 20 = 460, and a reported pixel of 260 is
                    // adjusted to 240 before the calculator call with key 1.
                    int viewWidth = viewEndXCoordinate - viewStartXCoordinate;

                    // Calculate the dragging percentage and notify
                    double percentage = instrumentation.getMeasurementCalculator()
                            .calculateDragPercentage(adjustedPixels,
                                    viewWidth,
                                    1);
                    // Storing the value on the holder lets onSaveInstanceState reuse it instead of
                    // recomputing it from the thumb center.
                    holder.setPercentage(percentage);
                    dualProgressChangedListener.onLeftThumbProgressChanged(percentage);
                }
            }
        });
        // Attach listener to the right thumb
        DraggingObjectHolder rightThumbHolder = instrumentation.getDraggingHolder(2);
        rightThumbHolder.setDragListener(new ThumbProgressChangedListener() {
            @Override
            public void onThumbDraggedListener(DraggingObjectHolder holder, int newXPosition) {
                if (dualProgressChangedListener != null) {

                    // Normalize the pixel coordinate by subtracting half of the thumb's width
                    int adjustedPixels = newXPosition - leftThumbDrawable.getWidth() / 2;

                    // Start and raw width of the view
                    int viewStartXCoordinate = instrumentation.getPoint(3).x;
                    // The left bitmap's width also serves the right thumb, since parseAttributes
                    // scales both bitmaps to the same width and height; the track width is
                    // computed exactly as for the left thumb.
                    int viewEndXCoordinate = instrumentation.getPoint(4).x;
                    int viewWidth = viewEndXCoordinate - viewStartXCoordinate;

                    // Calculate the dragging percentage and notify
                    double percentage = instrumentation.getMeasurementCalculator()
                            .calculateDragPercentage(adjustedPixels,
                                    viewWidth, 2);
                    // Same storing and notifying steps as the left thumb, but with key 2 and the
                    // right-thumb callback.
                    holder.setPercentage(percentage);
                    dualProgressChangedListener.onRightThumbProgressChanged(percentage);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Figure out the width of our content. If measure spec is not EXACTLY
        // then we will just use a default width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int resultWidth;
        // Only an EXACTLY spec is used as given; AT_MOST and UNSPECIFIED both fall back, so
        // wrap_content width yields the suggested minimum width and ignores the parent's limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            resultWidth = widthSize;
        } else {
            resultWidth = getSuggestedMinimumWidth();
        }
        int resultHeight;
        // Height falls back to the thumb height; e.g. 40 px thumbs with wrap_content give a 40 px
        // tall view.
        if (heightMode == MeasureSpec.EXACTLY) {
            resultHeight = heightSize;
        } else {
            resultHeight = minimumHeight;
        }
        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Find points
        Point leftThumbCenter = instrumentation.getPoint(1);
        // onDraw reads the points in place, so it depends on setupStartupPoints having set the
        // track ends and thumb centers during layout.
        Point rightThumbCenter = instrumentation.getPoint(2);
        Point viewStartPoint = instrumentation.getPoint(3);
        Point viewEndPoint = instrumentation.getPoint(4);

        // Draw line
        canvas.drawLine(leftThumbCenter.x,
                leftThumbCenter.y,
                rightThumbCenter.x,
                rightThumbCenter.y,
                instrumentation.getPaint(1));

        // Draw filler lines
        canvas.drawLine(viewStartPoint.x,
                viewStartPoint.y,
                leftThumbCenter.x,
                leftThumbCenter.y,
                instrumentation.getPaint(2));
        // Paint 2 draws from each track end to the nearer thumb, while paint 1 spans the gap
        // between the thumbs; the thumbs are drawn last so they cover the line ends.
        canvas.drawLine(viewEndPoint.x,
                viewEndPoint.y,
                rightThumbCenter.x,
                rightThumbCenter.y,
                instrumentation.getPaint(2));

        // Draw thumbs
        drawThumbs(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Points are recomputed on every layout, but a thumb center is reset only when its x is -1
        // or outside the track, so a later layout keeps dragged thumbs in place.
        setupStartupPoints();
    }

    /**
     * Main touch events driver. Processes dragging of the left-right thumbs.
     *
     * @param event touch event
     * @return true in any case
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Called for every event, including ones that start off the thumbs, so a parent such as a
        // scrolling container does not take over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Press either on the left or right thumb
                boolean pressedOnLeftThumb = inBoundsOfPoint(event,
                        instrumentation.getPoint(1),
                        instrumentation.getSize(1));
                boolean pressedOnRightThumb = inBoundsOfPoint(event,
                        instrumentation.getPoint(2),
                        instrumentation.getSize(2));
                // Exactly one hit picks that thumb and records it as the last dragged; both hits
                // pick the nearest holder; no hit animates the nearest thumb to the touch x.
                if (pressedOnLeftThumb && !pressedOnRightThumb) {
                    currentDraggingHolder = instrumentation.getDraggingHolder(1);
                    currentDraggingHolder.setDraggingNow(true);
                    lastDraggingHolder = currentDraggingHolder;
                } else if (!pressedOnLeftThumb && pressedOnRightThumb) {
                    currentDraggingHolder = instrumentation.getDraggingHolder(2);
                    currentDraggingHolder.setDraggingNow(true);
                    lastDraggingHolder = currentDraggingHolder;
                } else if (pressedOnLeftThumb) {
                    currentDraggingHolder = instrumentation.findNearestObject(event.getX(), event.getY());
                    currentDraggingHolder.setDraggingNow(true);
                } else {
                    // A touch on the bare track: the nearest thumb is flagged as dragging, so
                    // ACTION_MOVE events during the slide can move it too.
                    currentDraggingHolder = instrumentation.findNearestObject(event.getX(), event.getY());
                    currentDraggingHolder.setDraggingNow(true);
                    // Move thumb with animation
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(currentDraggingHolder.getObjectCenter().x, (int) event.getX());
                    valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            currentDraggingHolder.move((Integer) valueAnimator.getAnimatedValue(),
                                    (int) event.getY());
                            invalidate();
                        }
                    });
                    valueAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            currentDraggingHolder.setDraggingNow(true);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Clearing the flag at the end stops later ACTION_MOVE events from
                            // moving this thumb until it is pressed again.
                            currentDraggingHolder.setDraggingNow(false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // no-op
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                            // no-op
                        }
                    });
                    valueAnimator.start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Key 2 is chosen whenever the current holder is not holder 1, including when it
                // is null.
                int movedThumbKey = currentDraggingHolder == instrumentation.getDraggingHolder(1) ?
                        1 :
                        2;
                // currentDraggingHolder is set only by ACTION_DOWN, while onRestoreInstanceState
                // sets only lastDraggingHolder, so this falls back to the holder restored or
                // pressed last.
                currentDraggingHolder = currentDraggingHolder == null ? lastDraggingHolder : currentDraggingHolder;
                // Move and invalidate ONLY IF THUMB WILL NOT INTERSECT WITH OTHER THUMB
                if (currentDraggingHolder.isDraggingNow() &&
                        !instrumentation.moveWillIntersect(currentDraggingHolder, event, movedThumbKey)) {
                    boolean invalidate =
                            currentDraggingHolder.move((int) event.getX(), (int) event.getY());
                    // move reports whether anything changed, and a redraw is requested only then.
                    if (invalidate) invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The null check covers an ACTION_UP that arrives with no earlier ACTION_DOWN on
                // this view.
                if (currentDraggingHolder != null && currentDraggingHolder.isDraggingNow()) {
                    currentDraggingHolder.setDraggingNow(false);
                }
                break;
            default:
                // no-op
                break;
        }
        // Consuming every event keeps ACTION_MOVE and ACTION_UP arriving after any ACTION_DOWN.
        return true;
    }

    /**
     * Clears thumbs from the custom position.
     *
     * @param withAnimation animate thumbs to the start position.
     */
    public void clear(boolean withAnimation) {
        Point viewStartPoint = instrumentation.getPoint(3);
        Point viewEndPoint = instrumentation.getPoint(4);
        final DraggingObjectHolder leftThumb = instrumentation.getDraggingHolder(1);
        final DraggingObjectHolder rightThumb = instrumentation.getDraggingHolder(2);
        // Without animation both thumbs jump to the track ends and a single redraw follows.
        if (!withAnimation) {
            leftThumb.move(viewStartPoint.x, viewStartPoint.y);
            rightThumb.move(viewEndPoint.x, viewEndPoint.y);
            invalidate();
        } else {
            // Each animator runs from the thumb's current x to its track end and keeps the thumb's
            // current y.
            ValueAnimator leftThumbAnimator = ValueAnimator.ofInt(leftThumb.getObjectCenter().x,
                    viewStartPoint.x);
            leftThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    leftThumb.move((Integer) animation.getAnimatedValue(),
                            leftThumb.getObjectCenter().y);
                    invalidate();
                }
            });
            ValueAnimator rightThumbAnimator = ValueAnimator.ofInt(rightThumb.getObjectCenter().x,
                    viewEndPoint.x);
            rightThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rightThumb.move((Integer) animation.getAnimatedValue(),
                            rightThumb.getObjectCenter().y);
                    invalidate();
                }
            });
            // One set with one interpolator starts both animators together, so both thumbs slide
            // outward at once.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.playTogether(leftThumbAnimator, rightThumbAnimator);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Both thumbs are flagged as dragging while the set runs and cleared when it
                    // ends.
                    leftThumb.setDraggingNow(true);
                    rightThumb.setDraggingNow(true);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    leftThumb.setDraggingNow(false);
                    rightThumb.setDraggingNow(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // no-op
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // no-op
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Resets position to the start
     */
    public void clear() {
        // Shortcut for the non-animated reset.
        clear(false);
    }

    /**
     * Moves both thumbs to the given percentages of the view width.
     */
    public void setPercentage(final double leftThumbDistancePercentage,
                              final double rightThumbDistancePercentage) {
        // Deferred with post, so the track width is read when the runnable runs on the UI thread,
        // not when setPercentage is called.
        post(new Runnable() {
            @Override
            public void run() {
                Point viewStartPoint = instrumentation.getPoint(3);
                Point viewEndPoint = instrumentation.getPoint(4);
                // E.g. track points 20 and 480 give a width of 460 for both conversions.
                int viewWidth = viewEndPoint.x - viewStartPoint.x;
                DraggingObjectHolder leftThumb = instrumentation.getDraggingHolder(1);
                DraggingObjectHolder rightThumb = instrumentation.getDraggingHolder(2);
                // Only x is converted from the percentage; each thumb keeps its current center y.
                leftThumb.move(instrumentation.getMeasurementCalculator()
                        .convertWidth(leftThumbDistancePercentage,
                                viewWidth,
                                1),
                        leftThumb.getObjectCenter().y, false);
                rightThumb.move(instrumentation.getMeasurementCalculator()
                        .convertWidth(rightThumbDistancePercentage,
                                viewWidth,
                                2),
                        rightThumb.getObjectCenter().y, false);
                invalidate();
            }
        });
    }

    /********************* OVERRIDING STATES ***************************/

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        TempSavedState tempSavedState = new TempSavedState(superState);

        // Left thumb
        Point leftThumbCenter = instrumentation.getPoint(1);
        // The center Point is handed over as is; its x and y are read when writeToParcel runs.
        tempSavedState.writePointToSave(1, leftThumbCenter);

        // Right thumb
        Point rightThumbCenter = instrumentation.getPoint(2);
        tempSavedState.writePointToSave(2, rightThumbCenter);

        // Left position percentage
        double leftPercentage = instrumentation.getDraggingHolder(1).getPercentage();
        // Left Percentage is not measured yet
        if (Double.compare(leftPercentage, 0) == 0) {
            leftPercentage = instrumentation.getMeasurementCalculator().calculateDragPercentage(
                    leftThumbCenter.x,
                    getWidth(),
                    1);
        }

        tempSavedState.writePositionPercentage(1, leftPercentage);

        // Right position percentage
        double rightPercentage = instrumentation.getDraggingHolder(2).getPercentage();
        // Right Percentage is not measured yet
        if (Double.compare(rightPercentage, 0) == 0) {
            // Same zero check and recomputation as the left thumb, with key 2.
            rightPercentage = instrumentation.getMeasurementCalculator().calculateDragPercentage(
                    rightThumbCenter.x,
                    getWidth(),
                    2);
        }
        tempSavedState.writePositionPercentage(2, rightPercentage);

        // Last dragged holder
        tempSavedState.setLastDraggingHolder(currentDraggingHolder == instrumentation.getDraggingHolder(1) ?
                1 :
                2);
        return tempSavedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes straight to the superclass, keeping View's default handling.
        if (!(state instanceof TempSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        TempSavedState savedState = (TempSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Restore points
        Point leftThumbSavedPoint = savedState.getSavedPoint(1);
        Point rightThumbSavedPoint = savedState.getSavedPoint(2);
        Point leftThumb = instrumentation.getPoint(1);
        Point rightThumb = instrumentation.getPoint(2);

        // Set thumb dragged percentage
        instrumentation.setThumbDraggedPercentage(1,
                savedState.getPercentage(1));
        instrumentation.setThumbDraggedPercentage(2,
                savedState.getPercentage(2));

        // Copy points
        DrawingInstrumentation.copyPoint(leftThumbSavedPoint, leftThumb);
        DrawingInstrumentation.copyPoint(rightThumbSavedPoint, rightThumb);
        int lastDraggedHolderKey = savedState.getLastDraggingHolder();
        // Only lastDraggingHolder is restored; ACTION_MOVE falls back to it when
        // currentDraggingHolder is null.
        lastDraggingHolder = instrumentation.getDraggingHolder(lastDraggedHolderKey);
    }

    /********************* DRAWING & INITIALIZING METHODS ******************/

    /**
     * Reads XML and sets attributes accordingly from DualSeekBar tag.
     *
     * @param context      context of the view
     * @param attributeSet parsed attribute set
     * @param defStyleAttr style parameter for tha attributes
     */
    private void parseAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Values come from the XML tag first, then from defStyleAttr; defStyleRes is 0, so no
        // default style resource is applied.
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.DualSeekBar, defStyleAttr, 0);

        // Default drawables
        int defaultLeftThumbId = R.drawable.circle_filter;
        // Both thumbs default to the same drawable when the XML names none.
        int defaultRightThumbId = R.drawable.circle_filter;

        // Parse drawable ids
        int leftThumbId = typedArray.getResourceId(R.styleable.DualSeekBar_left_thumb_icon,
                defaultLeftThumbId);
        int rightThumbId = typedArray.getResourceId(R.styleable.DualSeekBar_right_thumb_icon,
                defaultRightThumbId);

        // Calculate bounds of the bitmap without allocating the memory via inJustDecodeBounds param
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), leftThumbId, options);
        int leftWidth = options.outWidth;
        int leftHeight = options.outHeight;
        // Reusing options overwrites outWidth and outHeight, so the left values must be read
        // before this decode.
        BitmapFactory.decodeResource(context.getResources(), rightThumbId, options);
        int rightWidth = options.outWidth;
        int rightHeight = options.outHeight;

        // Get final width and height
        int finalWidth = Math.max(leftWidth, rightWidth);
        // Both thumbs take the larger of each dimension; e.g. 48x48 and 32x64 give 48x64.
        int finalHeight = Math.max(leftHeight, rightHeight);

        // Override thumb size with the attribute values if present
        if (typedArray.hasValue(R.styleable.DualSeekBar_thumb_width)) {
            // getDimensionPixelSize converts dp or sp values to whole pixels.
            finalWidth = typedArray.getDimensionPixelSize(R.styleable.DualSeekBar_thumb_width,
                    finalWidth);
        }
        if (typedArray.hasValue(R.styleable.DualSeekBar_thumb_height)) {
            finalHeight = typedArray.getDimensionPixelSize(R.styleable.DualSeekBar_thumb_height,
                    finalHeight);
        }

        // Both thumbs equals now
        leftThumbDrawable = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.getResources(), leftThumbId),
                finalWidth,
                finalHeight,
                true);
        rightThumbDrawable = Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(context.getResources(), rightThumbId),
                finalWidth,
                finalHeight,
                true);

        // Set up sizes
        Size leftThumbSize = instrumentation.getSize(1);
        // These sizes drive inBoundsOfPoint, so the touch area matches the drawn bitmap.
        leftThumbSize.setWidth(leftThumbDrawable.getWidth());
        leftThumbSize.setHeight(leftThumbDrawable.getHeight());
        Size rightThumbSize = instrumentation.getSize(2);
        rightThumbSize.setWidth(rightThumbDrawable.getWidth());
        rightThumbSize.setHeight(rightThumbDrawable.getHeight());

        // After scaling both bitmaps have the same height, so this equals that height; onMeasure
        // uses it when the height spec is not EXACTLY.
        minimumHeight = Math.max(leftThumbDrawable.getHeight(), rightThumbDrawable.getHeight());

        // Without XML colors the line uses the theme's primary color and the fill lines its accent
        // color.
        int lineColor = typedArray.getColor(R.styleable.DualSeekBar_line_color, getPrimaryColor(context));
        int filledLineColor = typedArray.getColor(R.styleable.DualSeekBar_filled_line_color, getAccentColor(context));

        // Default paint
        instrumentation.getPaint(1).setColor(lineColor);
        // Stroke widths are raw pixels, not dp: 10 for the line between the thumbs and 6 for the
        // fill lines.
        instrumentation.getPaint(1).setStrokeWidth(10);

        // Filler paint
        instrumentation.getPaint(2).setStrokeWidth(6);
        instrumentation.getPaint(2).setColor(filledLineColor);
        // No reads from typedArray may follow this recycle call.
        typedArray.recycle();
    }

    /**
     * @param context - current context.
     * @return int - accent color of the application.
     */
    @ColorInt
    private int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(
                typedValue.data, new int[]{R.attr.colorAccent});
        // getColor returns 0, a fully transparent color, when the attribute has no color value.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * @param context - current context.
     * @return int - primary color of the application.
     */
    @ColorInt
    private int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(
                typedValue.data, new int[]{R.attr.colorPrimary});
        // Same lookup as getAccentColor, but for colorPrimary.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /**
     * Draws left and right thumbs.
     *
     * @param canvas - drawable canvas.
     */
    private void drawThumbs(Canvas canvas) {
        Point leftThumbCenter = instrumentation.getPoint(1);
        Point rightThumbCenter = instrumentation.getPoint(2);
        // Draw left and right thumbs
        drawBitmapAtCenter(canvas, leftThumbDrawable, leftThumbCenter);
        // The right thumb is drawn after the left, so it sits on top where they overlap.
        drawBitmapAtCenter(canvas, rightThumbDrawable, rightThumbCenter);
    }

    /******************** HELPER METHODS **************************/

    /**
     * Checks if the touch event is in bounds of the thumb.
     *
     * @param event       - actual touch event
     * @param thumbCenter - thumb's center
     * @param size        - size of the thumb's drawable
     * @return true if is in bounds
     */
    private boolean inBoundsOfPoint(MotionEvent event, Point thumbCenter, Size size) {
        float xPosition = event.getX();
        float yPosition = event.getY();
        // Left and right bound
        int leftBound = thumbCenter.x - size.getWidth() / 2;
        // Bounds use integer halves and strict comparisons; e.g. center (100, 50) with a 40x40
        // thumb accepts 80 < x < 120 and 30 < y < 70, so a touch exactly on an edge misses.
        int rightBound = thumbCenter.x + size.getWidth() / 2;
        // Top and bottom bound
        int topBound = thumbCenter.y - size.getHeight() / 2;
        int bottomBound = thumbCenter.y + size.getHeight() / 2;
        // Is in left-right bounds and top-bottom
        return (xPosition > leftBound && xPosition < rightBound) &&
                (yPosition > topBound && yPosition < bottomBound);
    }

    /**
     * Draws bitmap drawable at the specified center anchor.
     *
     * @param canvas         - drawable canvas.
     * @param bitmapDrawable - bitmap drawable
     * @param center         - center coordinate anchor
     */
    private void drawBitmapAtCenter(Canvas canvas, Bitmap bitmapDrawable, Point center) {
        // Converts the center to a top-left corner: a 40 px bitmap centered at x 100 is drawn from
        // x 80, with a null paint.
        canvas.drawBitmap(bitmapDrawable,
                center.x - bitmapDrawable.getWidth() / 2,
                center.y - bitmapDrawable.getHeight() / 2,
                null);
    }

    /**
     * Sets up startup points for thumb drawables.
     */
    private void setupStartupPoints() {
        // Left point of the canvas we can draw into
        int viewStartX = 0 + leftThumbDrawable.getWidth() / 2;
        // Each track end is inset by half a thumb so a thumb at either end is fully visible; e.g.
        // width 500 with 40 px thumbs gives start 20 and end 480, both at half the view height.
        int viewStartY = getHeight() / 2;
        int viewEndX = getWidth() - leftThumbDrawable.getWidth() / 2;
        int viewEndY = viewStartY;
        Point viewStartPoint = instrumentation.getPoint(3);
        Point viewEndPoint = instrumentation.getPoint(4);
        viewStartPoint.x = viewStartX;
        viewStartPoint.y = viewStartY;
        viewEndPoint.x = viewEndX;
        viewEndPoint.y = viewEndY;
        // Left thumb
        Point leftThumbCenter = instrumentation.getPoint(1);
        double lastDraggedLeftPercentage = instrumentation.getThumbDraggedPercentage(1);
        // A center x of -1 marks a thumb not yet placed; a nonzero percentage is converted against
        // the full view width, otherwise the thumb goes to the track start.
        if (leftThumbCenter.x == -1) {
            // Was dragged
            if (Double.compare(lastDraggedLeftPercentage, 0) != 0) {
                leftThumbCenter.x = instrumentation.getMeasurementCalculator().convertWidth(
                        lastDraggedLeftPercentage, getWidth(), 1);
            } else {
                // Was not dragged
                leftThumbCenter.x = viewStartX;
                leftThumbCenter.y = viewStartY;
            }
        }
        Point rightThumbCenter = instrumentation.getPoint(2);
        double lastDraggedRightPercentage = instrumentation.getThumbDraggedPercentage(2);
        // Same rule for the right thumb, which goes to the track end when its percentage is 0.
        if (rightThumbCenter.x == -1) {
            // Was dragged
            if (Double.compare(lastDraggedRightPercentage, 0) != 0) {
                rightThumbCenter.x = instrumentation.getMeasurementCalculator().convertWidth(
                        lastDraggedRightPercentage, getWidth(), 2);
            } else {
                // Was not dragged
                // Initialize points
                rightThumbCenter.x = viewEndX;
                rightThumbCenter.y = viewEndY;
            }

        }

        // Fix bad values
        if (leftThumbCenter.x < viewStartX) {
            // Only each thumb's outer side is clamped: the left center is raised to the start x
            // and the right center lowered to the end x; e.g. a restored left x of 5 becomes 20.
            leftThumbCenter.x = viewStartX;
        }
        if (rightThumbCenter.x > viewEndX) {
            rightThumbCenter.x = viewEndX;
        }

        // Every drag holder setup
        DraggingObjectHolder leftThumbHolder = instrumentation.getDraggingHolder(1);
        // Both holders get the same limits, the two track ends.
        leftThumbHolder.setCriticalLeftPoint(viewStartX, viewStartY);
        leftThumbHolder.setCriticalRightPoint(viewEndX, viewEndY);
        DraggingObjectHolder rightThumbHolder = instrumentation.getDraggingHolder(2);
        rightThumbHolder.setCriticalLeftPoint(viewStartX, viewStartY);
        rightThumbHolder.setCriticalRightPoint(viewEndX, viewEndY);
    }

    /******************** INNER METHODS ***************************/

    /**
     * Custom temp saved state object.
     */
    private static class TempSavedState extends BaseSavedState {

        /**
         * Left thumb center point
         */
        private Point leftThumbCoordinate;

        /**
         * Right thumb center point
         */
        private Point rightThumbCoordinate;

        /**
         * Left dragging percentage between the margins
         */
        private double leftThumbDragPercentage;

        /**
         * Right dragging percentage between the margins
         */
        private double rightThumbDragPercentage;

        /**
         * Last dragging holder object.
         */
        @PoolKeyHolder.DraggingHoldersKeys
        private int lastDraggingHolder;


        public TempSavedState(Parcelable superState) {
            // Only the superclass state is stored here; the thumb fields are filled in by
            // onSaveInstanceState afterwards.
            super(superState);

        }

        public int getLastDraggingHolder() {
            return lastDraggingHolder;
        }

        public void setLastDraggingHolder(@PoolKeyHolder.DraggingHoldersKeys int lastDraggingHolder) {
            this.lastDraggingHolder = lastDraggingHolder;
        }

        public Point getSavedPoint(@PoolKeyHolder.PointKeys int key) {
            // Key 1 maps to the left thumb and key 2 to the right; any other key throws
            // IllegalArgumentException, as in the other accessors.
            switch (key) {
                case 1:
                    return leftThumbCoordinate;
                case 2:
                    return rightThumbCoordinate;
                default:
                    throw new IllegalArgumentException("Unsupported key");
            }
        }

        public double getPercentage(int key) {
            switch (key) {
                case 1:
                    return leftThumbDragPercentage;
                case 2:
                    return rightThumbDragPercentage;
                default:
                    throw new IllegalArgumentException("Unsupported key");

            }
        }

        /**
         * Stores the given Point reference; its values are read only when writeToParcel runs.
         */
        public void writePointToSave(@PoolKeyHolder.PointKeys int key, Point value) {
            switch (key) {
                case 1:
                    leftThumbCoordinate = value;
                    break;
                case 2:
                    rightThumbCoordinate = value;
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported key");
            }
        }

        public void writePositionPercentage(@PoolKeyHolder.PointKeys int key, double percentage) {
            switch (key) {
                case 1:
                    leftThumbDragPercentage = percentage;
                    break;
                case 2:
                    rightThumbDragPercentage = percentage;
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported key");
            }
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Super state first, then left x, left y, right x, right y, left percentage and right
            // percentage; the Parcel constructor must read in exactly this order.
            super.writeToParcel(out, flags);
            // Thumb coordinates
            out.writeInt(leftThumbCoordinate.x);
            out.writeInt(leftThumbCoordinate.y);
            out.writeInt(rightThumbCoordinate.x);
            out.writeInt(rightThumbCoordinate.y);
            // Thumb percentages
            out.writeDouble(leftThumbDragPercentage);
            out.writeDouble(rightThumbDragPercentage);
        }

        private TempSavedState(Parcel in) {
            super(in);
            // Java evaluates arguments left to right, so each point reads x before y, matching
            // writeToParcel.
            leftThumbCoordinate = new Point(in.readInt(), in.readInt());
            rightThumbCoordinate = new Point(in.readInt(), in.readInt());
            leftThumbDragPercentage = in.readDouble();
            rightThumbDragPercentage = in.readDouble();
        }

        /**
         * The framework rebuilds the state from a Parcel through CREATOR, which calls the private
         * Parcel constructor.
         */
        public static final Parcelable.Creator<TempSavedState> CREATOR
                = new Parcelable.Creator<TempSavedState>() {
            @Override
            public TempSavedState createFromParcel(Parcel in) {
                return new TempSavedState(in);
            }

            @Override
            public TempSavedState[] newArray(int size) {
                return new TempSavedState[size];
            }
        };
    }

}
