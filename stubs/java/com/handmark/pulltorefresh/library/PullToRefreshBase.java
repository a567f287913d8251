// Replacement for the pull-to-refresh library's base view, written from this app's callers: a vertical
// LinearLayout of header, refreshable view and footer; pulling past the header height starts a refresh.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** ptrMode的取值，与attrs里的flag一致 */
	private static final int PULL_FROM_START = 1, PULL_FROM_END = 2;

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final View header, footer;
	private final int mode, touchSlop;
	private OnRefreshListener2<T> listener;
	private float downX, downY;
	/** 当前拖动方向：1下拉，-1上拉，0没有拖动 */
	private int pulling;
	private boolean refreshing;
	private ValueAnimator animator;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// Defaults to both directions, whereas the library's default mode pulls from the start
		// only.
		mode = a.getInt(R.styleable.PullToRefresh_ptrMode, PULL_FROM_START | PULL_FROM_END);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		footer = inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		refreshableView = createRefreshableView(context, attrs);
		super.addView(header, -1, header.getLayoutParams());
		super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footer, -1, footer.getLayoutParams());
		// 头尾藏在可见区域之外，靠scrollTo拉出来
		int h = header.getLayoutParams().height;
		setPadding(0, -h, 0, -h);
		setLabels(false);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已到顶，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容已到底，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		setLabels(false);
		scrollSmooth(0);
	}

	/** XML里写在本控件下的子View放进可刷新的View */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
				if (dy > 0 && (mode & PULL_FROM_START) != 0 && isReadyForPullStart())
					pulling = 1;
				else if (dy < 0 && (mode & PULL_FROM_END) != 0 && isReadyForPullEnd())
					pulling = -1;
				if (pulling != 0)
					downY = ev.getY();
			}
			break;
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || pulling == 0)
			return false;
		int h = header.getHeight();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 阻尼：手指移动距离的一半，只朝拉开的方向
			int distance = pulling * Math.max(0, Math.round(pulling * (ev.getY() - downY) / 2));
			scrollTo(0, -distance);
			setLabels(Math.abs(distance) >= h);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Here only a lift starts a refresh, and it does so even with no listener set. The
			// library also refreshes on cancel, but only when a listener is set.
			if (Math.abs(getScrollY()) >= h && ev.getAction() == MotionEvent.ACTION_UP) {
				refreshing = true;
				setLabels(false);
				scrollSmooth(-pulling * h);
				if (listener != null) {
					if (pulling > 0)
						listener.onPullDownToRefresh(this);
					else
						listener.onPullUpToRefresh(this);
				}
			} else {
				pulling = 0;
				scrollSmooth(0);
			}
			return true;
		}
		return true;
	}

	/** 按状态设置头尾的文字和进度圈；release：已拉过头部高度，松手即刷新 */
	private void setLabels(boolean release) {
		setLabel(header, refreshing && pulling > 0, release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_refreshing_label);
		setLabel(footer, refreshing && pulling < 0, release ? R.string.pull_to_refresh_from_bottom_release_label
				: R.string.pull_to_refresh_from_bottom_pull_label, R.string.pull_to_refresh_from_bottom_refreshing_label);
	}

	private void setLabel(View v, boolean busy, int label, int busyLabel) {
		((TextView) v.findViewById(R.id.pull_to_refresh_text)).setText(busy ? busyLabel : label);
		v.findViewById(R.id.pull_to_refresh_progress).setVisibility(busy ? View.VISIBLE : View.GONE);
	}

	private void scrollSmooth(int y) {
		if (animator != null)
			animator.cancel();
		animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
