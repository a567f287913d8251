/*
 * ViewGroup that places its children side by side, each exactly as wide as itself, and pages
 * between them by scrolling its own content. During a drag the content follows the finger between
 * the first and last page. On release, the fling velocity or the nearest half page picks the
 * target, and snapToScreen animates there through Scroller while computeScroll applies each step.
 * mCurScreen is the page index kept across layout changes and is reported to the
 * OnViewChangeListener only when it changes.
 */
package com.soltavan.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向排列的整屏页面, 拖动或快速滑动切换, 松手后对齐到一页
 */
public class SwitchLayout extends ViewGroup {
	/**
	 * Release speed in pixels per second above which the page turns, however short the drag.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private float mLastX, mDownX;
	private boolean mMoved;
	private int mTouchSlop;
	private OnViewChangeListener mOnViewChangeListener;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets the parent's own specs, so each page matches the layout's size.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		// After a size change the scroll jumps to the current page so that it stays aligned with
		// the new width.
		if (changed)
			scrollTo(mCurScreen * width, 0);
	}

	/** 滚动到第whichScreen页 */
	public void snapToScreen(int whichScreen) {
		// Clamping keeps a fling past either end on the first or last page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration equals the distance, so a 720px move takes 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		if (mCurScreen != whichScreen) {
			mCurScreen = whichScreen;
			if (mOnViewChangeListener != null)
				mOnViewChangeListener.onViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation ends, which stops the redraw loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastX = mDownX = x;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mDownX) > mTouchSlop)
				mMoved = true;
			int max = (getChildCount() - 1) * getWidth();
			// mLastX - x is positive when the finger moves left, scrolling toward the next page;
			// the result is clamped to the range 0 to max.
			scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			// Positive velocity is a rightward fling and goes back one page. Example: with width
			// 720, scrollX 400 and a slow release, (400 + 360) / 720 = 1, so page 1.
			if (velocityX > SNAP_VELOCITY)
				snapToScreen(mCurScreen - 1);
			else if (velocityX < -SNAP_VELOCITY)
				snapToScreen(mCurScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			// 没有拖动的点击交给外层布局(引导页最后一屏点击关闭)
			View parent = (View) getParent();
			// Only an up event that never moved past the touch slop counts as a tap; a cancel
			// never clicks.
			if (!mMoved && event.getAction() == MotionEvent.ACTION_UP && parent.isEnabled())
				parent.performClick();
			break;
		}
		// Always consuming keeps the rest of the gesture coming to this view.
		return true;
	}

	public interface OnViewChangeListener {
		public void onViewChange(int view);
	}
}
