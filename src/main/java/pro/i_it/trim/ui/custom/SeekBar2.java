/*
 * Two-thumb range slider drawn over a gray line. The fields min and max hold the thumbs' raw
 * screen x coordinates. The first non-UP touch event picks a thumb, later events drag it, and
 * ACTION_UP releases it. Moving a thumb sets its left margin inside this layout and clamps it
 * against the line ends and the other thumb. The orange line is then sized to span between the
 * thumbs, and the listener receives both values as fractions from 0 to 1 of the line width, both
 * during drags and on each draw.
 */
package pro.i_it.trim.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import mobi.lorviro.R;

public class SeekBar2 extends RelativeLayout {

    private static final String TAG = "SeekBar2";
    /**
     * Which thumb moved last, LEFT or RIGHT; used to pick a thumb when a touch lands on both.
     */
    private int lastMove;
    private static final int STATUS_NONE_TOUTCH = 0;
    private static final int STATUS_LEFT_TOUTCH = 1;
    private static final int STATUS_RIGHT_TOUTCH = 2;
    private static final int STATUS_LEAVE_TOUTCH = 3;
    /**
     * The thumb being dragged in the current gesture; it is chosen on the first non-UP event and
     * reset on ACTION_UP.
     */
    private int status;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    /**
     * Raw screen x coordinates, not fractions; getMinValue and getMaxValue convert them.
     */
    private float min, max;
    private ImageView leftImage, rightImage;
    private View line, orangeLine;
    private float minStartValue;
    private long maxValue;

    public SeekBar2(Context context) {
        super(context);
        init();
    }

    public SeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBar2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as root attaches the layout's children directly, so the four
        // ids below are looked up among them.
        inflater.inflate(R.layout.view_seek_bar_2, this);
        leftImage = (ImageView) findViewById(R.id.view_seek_bar_2_seek_left);
        rightImage = (ImageView) findViewById(R.id.view_seek_bar_2_seek_right);
        line = findViewById(R.id.view_seek_bar_2_gray_line);
        orangeLine = findViewById(R.id.view_seek_bar_2_orange_line);


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Re-lays the orange line from the thumbs' current positions on every draw, and so also
        // notifies the listener on every draw.
        updateOrange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action other than UP, DOWN included, counts as dragging; the first such event only
        // selects a thumb and moves nothing.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            status = STATUS_NONE_TOUTCH;
        } else {
            // Stops a scrolling parent from taking over the horizontal drag.
            attemptClaimDrag();
            switch (status) {
                case STATUS_NONE_TOUTCH:
                    Log.d(TAG, "onTouchEvent: NONE_TOUCH");
                    // Raw coordinates are used because isPointInsideView compares them with
                    // getLocationOnScreen; a touch on neither thumb leaves status unchanged, so it
                    // is ignored.
                    if (isPointInsideView(event.getRawX(), event.getRawY(), leftImage)
                            && isPointInsideView(event.getRawX(), event.getRawY(), rightImage)) {
                        if (lastMove == LEFT) {
                            // When both values are 0 the thumbs are stacked at the start and the
                            // left one cannot move further left, so the right thumb is dragged
                            // instead.
                            if (getMinValue() != 0 || getMaxValue() != 0) {
                                status = STATUS_LEFT_TOUTCH;
                            } else {
                                status = STATUS_RIGHT_TOUTCH;
                            }
                        } else {
                            status = STATUS_RIGHT_TOUTCH;
                        }
                    } else if (isPointInsideView(event.getRawX(), event.getRawY(), leftImage)) {
                        Log.d(getClass().getSimpleName(), "leftImage: " + getWidth());
                        if (getMinValue() != 0 || getMaxValue() != 0) {
                            status = STATUS_LEFT_TOUTCH;
                        } else {
                            status = STATUS_RIGHT_TOUTCH;
                        }
                    } else if (isPointInsideView(event.getRawX(), event.getRawY(), rightImage)) {
                        Log.d(getClass().getSimpleName(), "rightImage: " + getWidth());
                        status = STATUS_RIGHT_TOUTCH;
                    }

                    break;
                case STATUS_LEFT_TOUTCH:
                    Log.d(TAG, "onTouchEvent: LEFT_TOUCH");
                    moveToPositionLeft(event.getRawX());
                    // Passes raw coordinates; updateSetOrange converts them to fractions and
                    // clamps them.
                    updateSetOrange(min, max);
                    break;
                case STATUS_RIGHT_TOUTCH:
                    Log.d(TAG, "onTouchEvent: RIGHT_TOUCH");
                    moveToPositionRight(event.getRawX());
                    updateSetOrange(min, max);
                    break;
            }
        }

        return true;
    }

    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void moveToPositionLeft(Float x) {
        lastMove = LEFT;
        min = x;
        ViewGroup.MarginLayoutParams layoutParams =
                ((ViewGroup.MarginLayoutParams) leftImage.getLayoutParams());
        int[] lineOut = new int[2];
        int[] rightOut = new int[2];
        int[] getRoot = new int[2];
        line.getLocationOnScreen(lineOut);
        rightImage.getLocationOnScreen(rightOut);
        getLocationOnScreen(getRoot);

        int marginLeft;
        // At or left of the line start, the thumb is centred on the line start while min keeps the
        // raw x; getMinValue clamps that to 0.
        if (lineOut[0] >= x) {
            marginLeft = lineOut[0] - getRoot[0] - leftImage.getWidth() / 2;
        } else {
            // Past max or past the line end, the left thumb stops at the right thumb and min
            // becomes max.
            if ((x > max) || (x > lineOut[0] + line.getWidth())) {
                marginLeft = (int) (max - lineOut[0]);
                min = max;
                if (marginLeft > (lineOut[0] + line.getWidth())) {
                    marginLeft = (int) (lineOut[0] - getRoot[0] + line.getWidth() - rightImage.getWidth() / 2f);
                }
            } else {
                // lineOut is reused for this view's own screen position, so the thumb is centred
                // under the finger: for a view at x 100, a 40 px thumb and x 300, the margin is
                // 300 - 100 - 20 = 180.
                getLocationOnScreen(lineOut);
                marginLeft = (int) (x - lineOut[0] - leftImage.getWidth() / 2);
            }
        }

        layoutParams.setMargins(marginLeft, 0, 0, 0);
        leftImage.setLayoutParams(layoutParams);
        leftImage.invalidate();
    }

    private void moveToPositionRight(Float x) {
        lastMove = RIGHT;
        max = x;
        ViewGroup.MarginLayoutParams layoutParams =
                ((ViewGroup.MarginLayoutParams) rightImage.getLayoutParams());
        int[] lineOut = new int[2];
        int[] leftOut = new int[2];
        int[] getRoot = new int[2];
        line.getLocationOnScreen(lineOut);
        leftImage.getLocationOnScreen(leftOut);
        getLocationOnScreen(getRoot);

        int marginLeft;
        // The right thumb cannot pass left of the left thumb or the line start; it is pinned at
        // min, but never left of the line-start position, and max is set to min.
        if (min > x || lineOut[0] >= x) {
            marginLeft = (int) (min - lineOut[0]);
            if (marginLeft < lineOut[0] - getRoot[0] - leftImage.getWidth() / 2) {
                marginLeft = lineOut[0] - getRoot[0] - leftImage.getWidth() / 2;
            }
            max = min;
        } else {
            // Past the line end the thumb is centred on the line end, while max keeps the raw x;
            // getMaxValue clamps that to 1.
            if (x > (lineOut[0] + line.getWidth())) {
                marginLeft = (int) (lineOut[0] - getRoot[0] + line.getWidth() - rightImage.getWidth() / 2f);
            } else {
                getLocationOnScreen(lineOut);
                marginLeft = (int) (x - lineOut[0] - rightImage.getWidth() / 2);
            }
        }
        layoutParams.setMargins(marginLeft, 0, 0, 0);
        rightImage.setLayoutParams(layoutParams);
        rightImage.invalidate();
    }

    private void updateOrange() {
        ViewGroup.MarginLayoutParams layoutParamsOrange =
                ((ViewGroup.MarginLayoutParams) orangeLine.getLayoutParams());

        // Both thumbs have the same width, so starting at the left thumb's centre with the
        // distance between their left edges as the width spans from centre to centre.
        layoutParamsOrange.setMargins((leftImage.getLeft() + leftImage.getWidth() / 2), 0, 0, 0);
        layoutParamsOrange.width = rightImage.getLeft() - leftImage.getLeft();
        orangeLine.setLayoutParams(layoutParamsOrange);

        if (update != null) {
            update.update(getMinValue(), getMaxValue());
        }

    }

    public float getMinValue() {
        float minV;
        int[] lineOut = new int[2];
        line.getLocationOnScreen(lineOut);
        int maxWidth = line.getWidth();
        // For a line at screen x 50 that is 200 px wide, min 150 gives (150 - 50) / 200 = 0.5; the
        // result is clamped to 0..1.
        minV = (min - lineOut[0]) / maxWidth;
        if (minV <= 0f) {
            minV = 0f;
        }
        if (minV >= 1f) {
            minV = 1f;
        }

        return minV;
    }

    public float getMaxValue() {
        float maxV;
        int[] lineOut = new int[2];
        line.getLocationOnScreen(lineOut);
        int maxWidth = line.getWidth();
        maxV = (max - lineOut[0]) / maxWidth;
        if (maxV > 1f) {
            maxV = 1f;
        }
        if (maxV < 0f) {
            maxV = 0f;
        }
        return maxV;
    }


    /**
     * Expects screen coordinates; the edges themselves count as outside because the comparisons
     * are strict.
     */
    public static boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        return x > viewX && x < (viewX + view.getWidth()) &&
                y > viewY && y < (viewY + view.getHeight());
    }


    /**
     * Called from both updateOrange and updateSetOrange, so it fires on every draw as well as on
     * each drag step.
     */
    private SeekBar2UpdateInterface update;

    public void setUpdateInterface(SeekBar2UpdateInterface update) {
        this.update = update;
    }

    /**
     * Unlike updateOrange, places the orange line from the stored coordinates rather than from the
     * thumb layout, using clamped fractions converted back to a position relative to this view.
     */
    private void updateSetOrange(float min, float max) {
        ViewGroup.MarginLayoutParams layoutParamsOrange =
                ((ViewGroup.MarginLayoutParams) orangeLine.getLayoutParams());
        int[] lineOut = new int[2];
        line.getLocationOnScreen(lineOut);
        int maxWidth = line.getWidth();
        float minV = (min - lineOut[0]) / maxWidth;
        float maxV = (max - lineOut[0]) / maxWidth;
        if (maxV > 1f) {
            maxV = 1f;
        }
        if (minV <= 0f) {
            minV = 0f;
        }
        if (maxV < 0f) {
            maxV = 0f;
        }
        if (minV >= 1f) {
            minV = 1f;
        }
        int[] getRoot = new int[2];
        getLocationOnScreen(getRoot);
        int left = (int) (line.getWidth() * minV + lineOut[0] - getRoot[0]);
        layoutParamsOrange.setMargins(left, 0, 0, 0);
        layoutParamsOrange.width = (int) ((maxV - minV) * line.getWidth());
        orangeLine.setLayoutParams(layoutParamsOrange);

        if (update != null) {
            update.update(minV, maxV);
        }
    }

    private void setMaxValue(float maxValue) {
        int[] lineOut = new int[2];
        line.getLocationOnScreen(lineOut);
        // (width / 100) * value * 100 equals width * value: 0.25 on a 200 px line that starts at
        // screen x 50 gives x 100.
        float one = line.getWidth() / 100f;
        float v = one * maxValue * 100f;
        moveToPositionRight(lineOut[0] + v);
    }

    /**
     * Each move clamps against the other thumb's stored coordinate, so the first pass can be held
     * back by stale values: with the old min at 0.8, asking for (0.2, 0.5) leaves max at 0.8 on
     * the first pass, and the second pass sets it to 0.5. Needs the line already laid out, since
     * it reads its width and screen position.
     */
    public void setMinMaxValue(float min, float max) {
        setMaxValue(max);
        setMinValue(min);
        setMaxValue(max);
        setMinValue(min);
        updateSetOrange(this.min, this.max);
    }

    private void setMinValue(float minValue) {
        int[] lineOut = new int[2];
        line.getLocationOnScreen(lineOut);
        float one = line.getWidth() / 100f;
        float v = one * minValue * 100f;
        moveToPositionLeft(lineOut[0] + v);
    }


    /**
     * Receives both values as fractions of the line width, from 0 to 1.
     */
    public interface SeekBar2UpdateInterface {
        void update(float min, float max);
    }

}
