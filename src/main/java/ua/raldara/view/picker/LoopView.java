/*
 * Holds the wheel's place as a float count of items. Drags change it directly, while a fling or a
 * release starts a chain of steps paced through the handler: each step decays the fling speed or
 * eases toward the nearest whole item. onDraw places every item by its distance from that place,
 * so redrawing after each change is enough to animate. Without loop the place is clamped to the
 * item range, and with loop the indices wrap around.
 */
package ua.raldara.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Wheel picker. The items are drawn as a vertical drum; after a drag or a fling the wheel settles
 * on the item under the centre line and reports its index to the LoopListener. setPosition and
 * setInitPosition move the wheel without reporting.
 */
public class LoopView extends View {

    /**
     * Rows the measured height is sized for; the visible count depends on the height actually laid
     * out.
     */
    private static final int VISIBLE_ITEMS = 7;
    /**
     * Milliseconds between animation steps; also used to turn fling speed from per-second into
     * per-step units.
     */
    private static final int STEP_DELAY = 10;

    private ArrayList items = new ArrayList();
    private boolean loop = true;
    private LoopListener listener;
    private final MessageHandler handler = new MessageHandler(this);
    private final GestureDetector gestureDetector;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final float itemHeight;

    // Position of the wheel in items: 2.5 means halfway between items 2 and 3.
    private float position;
    // Fling speed in items per step; 0 while settling.
    private float velocity;
    /**
     * True while a step chain is queued; step returns at once when it is false, so stopAnimation
     * stops the chain even if a message is already queued.
     */
    private boolean animating;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setColor(0xff313131);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setTextSize(textSize * 0.85f);
        outerPaint.setColor(0xffafafaf);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xffc5c5c5);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Row height is 2.2 times the text size; at 18sp and a scaled density of 2 that is 36 ×
        // 2.2 = 79.2 px.
        itemHeight = textSize * 2.2f;

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A finger down stops any fling or settling, so the wheel can be caught mid-spin.
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging the finger up gives a positive distanceY, which advances the position
                // so later items rise.
                position = clamp(position + distanceY / itemHeight);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Converts px/s into items per step: −2200 px/s with 88 px rows is 25 items/s,
                // times 10 ms, giving 0.25 items per step.
                velocity = -velocityY / itemHeight * STEP_DELAY / 1000f;
                startAnimation();
                return true;
            }
        });
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    public void setArrayList(ArrayList list) {
        items = list;
        // A shorter list could leave the old position past the last item when not looping.
        position = clamp(position);
        // A new layout is needed because the measured width depends on the widest item text.
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        // The animation is stopped first, or a queued step would go on moving the wheel away from
        // the new position.
        stopAnimation();
        this.position = clamp(position);
        invalidate();
    }

    public void setPosition(int position) {
        setInitPosition(position);
    }

    /**
     * Index of the item under the centre line; 0 while there are no items.
     */
    public int getSelectedItem() {
        int size = items.size();
        if (size == 0) return 0;
        int index = Math.round(position);
        // The double modulo wraps negative indices too: index −1 with 5 items gives ((−1 % 5) + 5)
        // % 5 = 4.
        if (loop) return ((index % size) + size) % size;
        // Without loop, the index is clamped to 0..size − 1.
        return Math.max(0, Math.min(size - 1, index));
    }

    final void itemSelected() {
        if (listener != null) listener.onItemSelect(getSelectedItem());
    }

    /**
     * One animation step: a fling slows down, then the wheel moves to the nearest item. When it
     * rests there the selection is reported.
     */
    static void smoothScroll(LoopView loopView) {
        loopView.step();
    }

    private void step() {
        if (!animating) return;
        // Above 0.02 items per step the fling phase runs; below it the wheel settles.
        if (Math.abs(velocity) > 0.02f) {
            float next = clamp(position + velocity);
            // If clamp cut the move short (an end reached without loop), the fling stops;
            // otherwise it slows by 5% each step.
            velocity = next == position + velocity ? velocity * 0.95f : 0;
            position = next;
        } else {
            velocity = 0;
            float target = Math.round(position);
            float delta = target - position;
            // Within 0.01 items the wheel snaps exactly onto the item, ends the chain, and sends
            // message 3000 once instead of another step.
            if (Math.abs(delta) < 0.01f) {
                position = target;
                animating = false;
                invalidate();
                handler.sendEmptyMessage(3000);
                return;
            }
            // It covers 30% of what remains each step: from 2.4 toward 2 it goes 2.28, 2.196, and
            // so on until the 0.01 snap.
            position += delta * 0.3f;
        }
        invalidate();
        // The next step is queued STEP_DELAY ms later under message 2000, the same code that
        // startAnimation and stopAnimation remove.
        handler.sendEmptyMessageDelayed(2000, STEP_DELAY);
    }

    private void startAnimation() {
        // Pending steps are removed first so only one chain of 2000 messages runs at a time.
        handler.removeMessages(2000);
        animating = true;
        handler.sendEmptyMessage(2000);
    }

    private void stopAnimation() {
        handler.removeMessages(2000);
        animating = false;
        // Clearing the velocity makes a later release settle without any leftover fling.
        velocity = 0;
    }

    private float clamp(float pos) {
        if (loop || items.isEmpty()) return pos;
        return Math.max(0, Math.min(items.size() - 1, pos));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the gesture is declined, so the parent gets it.
        if (items.isEmpty()) return false;
        // Keeps an enclosing scroll container from taking over vertical drags on the wheel.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A release without a fling still settles on the nearest item; a fling has already set
        // animating, so it is not restarted.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animating) {
            startAnimation();
        }
        // UP is reported handled even when the detector returns false, which ends the gesture
        // here.
        return handled || action == MotionEvent.ACTION_UP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (Object item : items) {
            width = Math.max(width, (int) centerPaint.measureText(String.valueOf(item)));
        }
        // One row height is added as horizontal margin around the widest text.
        width += getPaddingLeft() + getPaddingRight() + (int) itemHeight;
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending steps are dropped so that no message reaches the view after it leaves the
        // window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);

        int size = items.size();
        if (size == 0) return;
        // Rows drawn on each side of the centre, enough to cover the view plus one: a 616 px
        // height with 88 px rows gives ceil(3.5) + 1 = 5.
        int half = (int) Math.ceil(getHeight() / itemHeight / 2) + 1;
        int first = (int) Math.floor(position);
        for (int i = first - half; i <= first + half; i++) {
            // Without loop, rows before the first item or after the last are left empty.
            if (!loop && (i < 0 || i >= size)) continue;
            float y = centerY + (i - position) * itemHeight;
            float distance = Math.abs(y - centerY);
            if (distance > centerY + itemHeight) continue;
            String text = String.valueOf(items.get(((i % size) + size) % size));
            // Only the row within half a row of the centre line uses the larger, darker paint.
            Paint paint = distance < itemHeight / 2 ? centerPaint : outerPaint;
            // Opacity falls linearly with distance from the centre but never below 20%; alpha is
            // set on the shared paint before each draw.
            int alpha = (int) (255 * Math.max(0.2f, 1 - distance / (centerY + itemHeight)));
            paint.setAlpha(alpha);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            // Shifting by the text bounds' centre puts the glyphs' middle, not the baseline, at y.
            canvas.drawText(text, centerX, y - textBounds.exactCenterY(), paint);
        }
    }
}
