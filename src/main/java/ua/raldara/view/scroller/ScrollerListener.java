/*
 * Callback that receives the 0 to 1 drag fraction Scroller computes on each move.
 */
package ua.raldara.view.scroller;

public abstract class ScrollerListener {
    // 视图滑动监听
    public abstract void onScroll(float offset);
}
