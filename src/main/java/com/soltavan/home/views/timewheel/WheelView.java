/*
 * A custom view that draws a vertical picker: the current item sits centred and labelled among its
 * neighbours, over two background drawables. A drag feeds doScroll, which shifts the pixel offset
 * and changes the current item each time a full item height is crossed. On release, a fast swipe
 * starts a Scroller fling; otherwise justify snaps to the nearest item. computeScroll feeds the
 * scroller's progress back through doScroll and calls justify when it stops, so drag, fling and
 * snap share one path. Registered listeners hear every change of the item.
 */
package com.soltavan.home.views.timewheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.soltavan.home.R;

/**
 * 滚轮选择器: 画出当前项上下的几项, 拖动或快速滑动滚动, 停下时对齐到一项
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	/**
	 * This is an index into the adapter. After setCurrentItem it always lies within 0..count-1.
	 */
	private int currentItem;
	private static final int VISIBLE_ITEMS = 5;
	private boolean isCyclic;
	private String label;
	private int textSize;
	private int offset;	// 当前项偏离中心的像素, 向下为正
	private float lastY;
	/**
	 * This is the scroller's last y, so that computeScroll passes on only the new movement. It is
	 * reset to 0 before every startScroll or fling, because both start at y 0.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable bg, val;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		// The default is 18 scaled pixels; setTextSize replaces it.
		textSize = (int) (18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		bg = getResources().getDrawable(R.drawable.wheel_bg);
		val = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter drops any part-scrolled offset but keeps currentItem, so callers must
		// clamp the item if the count shrinks.
		offset = 0;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		textSize = size;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		// Cyclic wheels wrap and others clamp. With 12 items, -1 becomes 11 when cyclic and 0
		// otherwise. The adapter must be set before this call.
		index = isCyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		// Listeners run only on a real change, and currentItem is already updated when they run.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners)
				l.onChanged(this, old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// With five visible items, the wanted view height is ten times the text size.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		// The width fits the widest value plus two extra digit widths, measured with "0", plus the
		// label.
		float width = paint.measureText("0") * (length + 2) + (label == null ? 0 : paint.measureText(label));
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight(), itemHeight = getItemHeight();
		int center = h / 2;
		bg.setBounds(0, 0, w, h);
		bg.draw(canvas);
		val.setBounds(0, center - itemHeight / 2, w, center + itemHeight / 2);
		val.draw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		paint.setTextSize(textSize);
		int count = adapter.getItemsCount();
		// half is 3, one more than the two rows shown on each side. This way, a row sliding in at
		// an edge is drawn while the offset is non-zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic)
				index = (index % count + count) % count;
			else if (index < 0 || index >= count)
				continue;
			String text = adapter.getItem(index);
			if (i == 0 && label != null)
				text += label;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the text vertically on its row's
			// middle line.
			float y = center + i * itemHeight + offset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(text, w / 2f, y, paint);
		}
	}

	// 滚动delta像素, 越过整项时更换当前项
	private void doScroll(int delta) {
		int itemHeight = getItemHeight(), count = adapter.getItemsCount();
		offset += delta;
		// Each full item height of offset moves one item; pulling down moves to earlier items. For
		// example, with itemHeight 36, currentItem 5 and offset 80, pos is 5 - 2 = 3 and the
		// offset left over is 8.
		int pos = currentItem - offset / itemHeight;
		// A non-cyclic wheel stops only at an end: pulling beyond the first item or pushing beyond
		// the last clamps the item, clears the offset and stops any fling.
		if (!isCyclic && (pos <= 0 && offset > 0 || pos >= count - 1 && offset < 0)) {
			// 不循环时到头就停
			pos = Math.max(0, Math.min(pos, count - 1));
			offset = 0;
			scroller.forceFinished(true);
		}
		// Java's % keeps the sign, so the offset stays below one item height in either direction.
		offset %= itemHeight;
		setCurrentItem(pos);
		invalidate();
	}

	// 对齐到最近的一项
	private void justify() {
		int itemHeight = getItemHeight();
		// A remainder past half an item snaps onward, and anything less snaps back. With
		// itemHeight 36, offset 20 aims for 36 (scrolling 16 more), while offset -10 aims for 0.
		int target = offset > itemHeight / 2 ? itemHeight : offset < -itemHeight / 2 ? -itemHeight : 0;
		if (target - offset != 0) {
			lastScrollY = 0;
			// This is a 300 ms animated snap, carried out through computeScroll and doScroll.
			scroller.startScroll(0, 0, 0, target - offset, 300);
			invalidate();
		} else {
			// The offset is already 0 here, so the wheel is aligned and no further scroll runs.
			offset = 0;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Only the movement since the last frame is passed on, so every scroll step goes
			// through the same item-changing logic.
			doScroll(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			if (scroller.isFinished())
				justify();
			else
				postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return true;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			scroller.forceFinished(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (event.getY() - lastY);
			// lastY moves on by the whole-pixel part only, so fractions of a pixel add up over
			// later moves instead of being lost.
			lastY += dy;
			doScroll(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocityY = (int) velocityTracker.getYVelocity();
			// The tracker is returned to its pool after each gesture; the next ACTION_DOWN obtains
			// a new one.
			velocityTracker.recycle();
			velocityTracker = null;
			// Only a swipe faster than the platform's minimum fling speed keeps scrolling on its
			// own; slower releases snap at once.
			if (Math.abs(velocityY) > minFlingVelocity) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}
}
