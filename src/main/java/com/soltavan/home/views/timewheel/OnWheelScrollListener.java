package com.soltavan.home.views.timewheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel starts its scrolling;
 * <p>
 * The onScrollingFinished() method is called when the wheel stops scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * 开始滑动
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滑动结束
     */
    void onScrollingFinished(WheelView wheel);
}
