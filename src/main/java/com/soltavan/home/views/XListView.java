/*
 * ListView with a pull-down header that triggers a refresh and a footer that loads more.
 * onTouchEvent divides vertical finger movement by OFFSET_RATIO and turns it into header height,
 * through negative top padding, or into footer pull, through bottom padding. On release it decides
 * whether to call IXListViewListener.onRefresh or onLoadMore. The caller must end each operation
 * with stopRefresh or stopLoadMore, because mPullRefreshing and mPullLoading block repeat triggers
 * until then. Footer loading is off until setPullLoadEnable(true) is called.
 */
package com.soltavan.home.views;

import java.util.Date;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.TimeUtil;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的ListView
 */
public class XListView extends ListView {
	private static final float OFFSET_RATIO = 1.8f;	// 手指移动距离与头/尾拉伸距离之比
	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

	private IXListViewListener mListener;
	/**
	 * -1 means no gesture is being tracked; it is reset on up and cancel.
	 */
	private float mLastY = -1;

	private View mHeaderView, mHeaderArrow, mHeaderProgress;
	private TextView mHeaderHint, mHeaderTime;
	private int mHeaderHeight;	// 松手即刷新的高度
	private int mHeaderVisible;	// 头部当前可见高度
	private boolean mEnablePullRefresh = true, mPullRefreshing;

	private View mFooterView, mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private int mFooterPull;	// 底部被上拉的高度
	private boolean mEnablePullLoad, mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// The threshold is the fixed height declared in the header layout, and the footer reuses
		// it as its own threshold.
		mHeaderHeight = mHeaderView.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		setHeaderVisible(0);
		refreshTime();
		// Added as non-selectable, so it never takes part in list clicks or selection; list
		// position 0 is this header, which the pull check relies on.
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Clearing mPullLoading here also lets a caller re-enable loading without calling
		// stopLoadMore first.
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// mPullRefreshing is cleared before collapsing so that setHeaderVisible resets the
			// hint to normal.
			setHeaderVisible(0);
			refreshTime();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	private void refreshTime() {
		mHeaderTime.setText(TimeUtil.getTimeStrWithFormat(new Date(), "MM-dd HH:mm"));
	}

	// 头部用负的上内边距露出底部的一截
	private void setHeaderVisible(int height) {
		mHeaderVisible = Math.max(0, height);
		// Example: with mHeaderHeight 60 and visible 20, the top padding is -40, so only the
		// bottom 20px show; visible 0 hides the header fully.
		mHeaderView.setPadding(0, mHeaderVisible - mHeaderHeight, 0, 0);
		// During a refresh the loading hint stays, however far the header is dragged.
		if (!mPullRefreshing)
			setHeaderState(mHeaderVisible > mHeaderHeight ? STATE_READY : STATE_NORMAL);
	}

	private void setHeaderState(int state) {
		mHeaderHint.setText(state == STATE_NORMAL ? R.string.xlistview_header_hint_normal
				: state == STATE_READY ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_loading);
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
	}

	private void setFooterPull(int height) {
		mFooterPull = Math.max(0, height);
		// Bottom padding grows the footer downward, which reads as the list being pulled up.
		mFooterView.setPadding(0, 0, 0, mFooterPull);
		setFooterState(mFooterPull > mHeaderHeight ? STATE_READY : STATE_NORMAL);
	}

	private void setFooterState(int state) {
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
	}

	private void startLoadMore() {
		if (mPullLoading)
			return;
		// Set before notifying so that a tap or pull during the load is ignored until
		// stopLoadMore.
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null)
			mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下时可能被子项拿走, 这时从第一次收到的事件算起
		if (mLastY == -1)
			mLastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Header pull needs the top row visible and either a downward move or a header already
			// open, so moving back up shrinks the header before the list scrolls; setSelection(0)
			// pins the list so the drag resizes the header. Example: a 90px downward move adds
			// 50px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
				setHeaderVisible(mHeaderVisible + (int) (deltaY / OFFSET_RATIO));
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// Upward moves have a negative deltaY, so subtracting grows the pull: a 36px
				// upward move adds 20px.
				setFooterPull(mFooterPull - (int) (deltaY / OFFSET_RATIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// A release past mHeaderHeight starts a refresh and parks the header at full height,
			// otherwise the header collapses; a header dragged again during a refresh also returns
			// to full height.
			if (mHeaderVisible > 0) {
				// 拉过头部高度后松手: 刷新, 头部停在刷新高度
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisible > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null)
						mListener.onRefresh();
				}
				setHeaderVisible(mPullRefreshing ? mHeaderHeight : 0);
			}
			if (mFooterPull > 0) {
				// The decision is taken before setFooterPull(0) clears the pull.
				boolean load = mFooterPull > mHeaderHeight;
				setFooterPull(0);
				if (load)
					startLoadMore();
			}
			break;
		}
		// The event still reaches ListView, so normal scrolling, flinging and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
