/*
 * Draws one anti-aliased dot, centred in the area left inside the padding, whose colour can be
 * changed at runtime.
 */
package ua.raldara.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import mobi.lorviro.R;

/**
 * Page indicator dot: a filled circle inside the padding. It starts in the inactive colour
 * (_black_25); setColor repaints it.
 */
public class CircleIIMG extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIIMG(Context context) {
        this(context, null);
    }

    public CircleIIMG(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color._black_25));
    }

    public void setColor(int color) {
        paint.setColor(color);
        // The paint is read only in onDraw, so a redraw must be requested for the new colour to
        // show.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the smaller inner side, so the dot stays round in any box: an inner
        // size of 20×12 gives radius 6, centred at 10, 6 from the padded corner.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, Math.min(width, height) / 2f, paint);
    }
}
