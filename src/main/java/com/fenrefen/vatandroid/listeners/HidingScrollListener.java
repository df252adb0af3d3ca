/*
 * Turns NestedScrollView scroll changes into onHide and onShow calls. Scrolling down is added up
 * while the controls are visible, and scrolling up is added up while they are hidden. Once the
 * total passes 20 in either direction, the matching callback fires, the visible flag flips, and
 * the total resets.
 */
package com.fenrefen.vatandroid.listeners;

import android.support.v4.widget.NestedScrollView;

public abstract class HidingScrollListener implements NestedScrollView.OnScrollChangeListener {

    /**
     * The threshold must be strictly exceeded: a total of exactly 20 does not trigger a callback.
     */
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldscrollX, int oldscrollY) {
        // This check runs before the current delta is added, so the event that crosses the
        // threshold triggers the callback only on the next scroll event. For example, while
        // visible, deltas of 15 and then 10 bring the total to 25, and onHide fires on the third
        // event.
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }

        // vertical scroll delta since the last callback
        int dy = scrollY - oldscrollY;
        // Scrolling the other way is ignored rather than subtracted. For example, scrolling down
        // 15 and then up 30 while visible leaves the total at 15.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }


    }


    public abstract void onHide();

    public abstract void onShow();
}
