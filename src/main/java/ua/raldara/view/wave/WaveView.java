package ua.raldara.view.wave;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Wave-shaped lower edge of a collapsible block. setTransform gives the block: StickView folds it
 * up or opens it again, StickViewDirect(true) opens it and StickViewDirect(false) folds it. Once
 * setScrolling has given a ScrollView, scrolling its content folds the block, and opening the
 * block scrolls it back to the top. The wave is drawn in the block's background colour.
 */
public class WaveView extends View {

    private static final long DURATION = 300;

    private View transform;
    private ScrollView scrolling;
    private boolean collapsed;
    private ValueAnimator animator;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.TRANSPARENT);
    }

    public void setTransform(View view) {
        transform = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            paint.setColor(((ColorDrawable) background).getColor());
        }
        invalidate();
    }

    public void setScrolling(final ScrollView scrollView) {
        scrolling = scrollView;
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView.getScrollY() > 0) StickViewDirect(false);
            }
        });
    }

    public void StickView() {
        StickViewDirect(collapsed);
    }

    /**
     * true opens the block, false folds it; nothing happens when it is already in that state.
     */
    public void StickViewDirect(boolean open) {
        if (transform == null || open != collapsed) return;
        collapsed = !open;
        int from = transform.getHeight();
        int to = 0;
        if (open) {
            if (scrolling != null) scrolling.scrollTo(0, 0);
            int widthSpec = MeasureSpec.makeMeasureSpec(transform.getWidth(), MeasureSpec.EXACTLY);
            transform.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = transform.getMeasuredHeight();
        }
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = transform.getLayoutParams();
                params.height = (!collapsed && animation.getAnimatedFraction() == 1f)
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
                transform.setLayoutParams(params);
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.quadTo(width / 2f, height * 2f, width, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}
