/*
 * Keeps one Matrix that maps the drawable onto the view. fitImage resets it to a centred fit at
 * zoom 1. The pinch and gesture listeners change it with postScale and postTranslate. After each
 * change, fixTranslation maps the drawable's bounds through the matrix into imageRect, shifts the
 * image so no gap shows, and applies the matrix. canScrollHorizontally reads the same mapped
 * rectangle, so an enclosing pager only pages once the image's edge has reached the view's edge.
 */
package ua.raldara.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image to the view and lets the user zoom it (pinch or double tap) and
 * pan it. A single tap is delivered as a click. While the image is zoomed, horizontal drags pan it
 * before an enclosing ViewPager pages.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound on zoom, relative to the fitted size; zoomBy clamps every change to the range 1
     * to MAX_ZOOM.
     */
    private static final float MAX_ZOOM = 4f;
    /**
     * Factor a double tap applies to a fitted image; zoomBy still clamps the result to MAX_ZOOM.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * The one matrix all methods edit in place; it is handed to the ImageView after each change,
     * so edits take effect only when setImageMatrix is called.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * Zoom relative to the fitted image: 1 means fitted, and values above 1 enable panning and
     * pager hand-off.
     */
    private float zoom = 1f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is required, otherwise ImageView ignores setImageMatrix and lays the
        // drawable out itself.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is per scale event (near 1 each time), so the zoom builds up across a
                // pinch; the focus point stays fixed on screen.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed single tap reaches listeners set with setOnClickListener; the
                // gesture detector waits out a possible double tap first.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles: any zoom above 1 snaps back to the fit, otherwise it zooms
                // in around the tapped point.
                if (zoom > 1f) fitImage();
                else zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated to move the image with the finger.
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    fixTranslation();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets android:src before this class's fields exist.
        if (imageMatrix != null) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // While the size is 0 the fit only resets the matrix; this call fits again once real
        // dimensions exist.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event so that pinch, tap and drag can be recognised from the
        // same stream.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // With two or more fingers down the parent may no longer intercept, so a pinch is not
        // taken over as a page swipe.
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // At zoom 1 the image is fitted and never wider than the view, so the pager is free to
        // page.
        if (zoom <= 1f || !mapImageRect()) return false;
        // The half-pixel tolerance absorbs float error once fixTranslation has snapped an edge to
        // 0 or to the width; a negative direction asks about the left edge.
        return direction < 0 ? imageRect.left < -0.5f : imageRect.right > getWidth() + 0.5f;
    }

    /**
     * Centres the whole image in the view, as large as it fits, and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        zoom = 1f;
        imageMatrix.reset();
        // Without a drawable, a laid-out size, or an intrinsic size (a colour drawable reports
        // -1), the matrix stays identity.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            // CENTER scales uniformly to fit and centres the leftover; a 200×100 image in a
            // 400×400 view is scaled by 2 to 400×200 and placed at y 100.
            imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The product is clamped and the applied factor recomputed from it: at zoom 3 a factor of
        // 2 gives newZoom 4, so the factor used becomes 4/3.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        fixTranslation();
    }

    /**
     * Keeps the image over the view: an edge smaller than the view is centred, a larger one may
     * not leave a gap.
     */
    private void fixTranslation() {
        // Skipped without a drawable; the matrix is still applied below.
        if (mapImageRect()) {
            float dx = offset(imageRect.left, imageRect.right, getWidth());
            float dy = offset(imageRect.top, imageRect.bottom, getHeight());
            imageMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(imageMatrix);
    }

    private float offset(float start, float end, float size) {
        // A span no longer than the view is centred: left 10, right 60, width 100 gives (100 − 50)
        // / 2 − 10 = 15, moving it to 25..75.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        // A wider span that has moved right and left a gap on the left is pulled back: left 20,
        // right 220, width 100 gives −20.
        if (start > 0) return -start;
        // The same for a gap on the far side: the end is moved to the view's edge.
        if (end < size) return size - end;
        return 0;
    }

    private boolean mapImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) return false;
        // Intrinsic bounds mapped through the current matrix give the image's on-screen rectangle.
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        return true;
    }
}
