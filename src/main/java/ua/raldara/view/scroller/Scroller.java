/*
 * Touch listener that turns a horizontal drag into a fraction passed to a ScrollerListener.
 * ACTION_DOWN records the starting x. Each ACTION_MOVE takes the rightward distance from that
 * start, clamps it to the range 0 to maxOffset, and reports it divided by maxOffset, so the
 * reported value runs from 0 to 1.
 */
package ua.raldara.view.scroller;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class Scroller implements View.OnTouchListener {

    // 开始x坐标
    private float mTouch;
    // 当前坐标
    private float mCurrent;

    // 最大移动距离
    private float maxOffset;
    // 滑动监听器
    private ScrollerListener scrollerListener;
    // 减速补间
    private DecelerateInterpolator decelerateInterpolator;

    public Scroller(ScrollerListener sl, float maxH) {
        scrollerListener = sl;
        maxOffset = maxH;
        decelerateInterpolator = new DecelerateInterpolator(10);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mTouch = event.getX();
                mCurrent = mTouch;
                break;

            case MotionEvent.ACTION_MOVE:
                // 移动
                mCurrent = event.getX();
                float offset = mCurrent - mTouch;
                // With maxOffset 200, a 50 px drag to the right reports 0.25, a 300 px drag is
                // capped and reports 1, and any drag to the left reports 0.
                offset = Math.min(maxOffset, offset);
                offset = Math.max(0, offset);

                float offsetHeight = offset / maxOffset;
                scrollerListener.onScroll(offsetHeight);
                break;

        }
        // Returning true consumes every event, including ACTION_DOWN, so this view goes on getting
        // the move events of the gesture.
        return true;
    }
}
