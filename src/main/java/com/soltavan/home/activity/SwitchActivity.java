/*
 * Shows guide pages when the stored version code differs from the installed one; otherwise it goes
 * straight to the welcome screen and closes. On a mismatch onCreate stores the new version, loads
 * the pager layout and calls initView. Pages in the SwitchLayout and dots in the LinearLayout are
 * paired by index. Swiping reaches MOnViewChangeListener and tapping a dot reaches
 * MOnClickListener. Both go through setCurPoint, which keeps the one dot for mCurSel disabled.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltavan.home.R;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.SwitchLayout;

/**
 * 引导页
 */
public class SwitchActivity extends BaseActivity {
	/**
	 * Guide pages shown once after each install or upgrade. Tapping the final page's overlay
	 * goes on to the welcome screen.
	 */
	private Context ctx;
	private FrameLayout loadingLayout;
	SwitchLayout switchLayout;
	LinearLayout linearLayout;

	ImageView[] mImageView;
	int mViewCount;
	int mCurSel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// Window features must be requested before setContentView, so this comes ahead of the
		// version check that may call it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Setting.setSettings(ctx);

		try {
			int clientVersion = this.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode;

			// The installed code is compared as text with the stored one. Stored 5 against
			// installed 6 shows the guide once and then stores 6, so the next launch skips it.
			if (!String.valueOf(clientVersion).equals(
					Setting.getVersionCode())) {
				Setting.setVersionCode(clientVersion + "");
				setContentView(R.layout.loading_view);
				initView();
			} else {
				WindowsUtil.getInstance().goWelcomeActivity(ctx);
				finish();
			}
		} catch (Exception e) {
			// If the package lookup fails, the error is only printed and no layout is shown or
			// navigation made.
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);
		linearLayout = (LinearLayout) findViewById(R.id.linerLayoutID);
		loadingLayout = (FrameLayout) findViewById(R.id.loadingLayout);
		linearLayout.setVisibility(View.GONE);
		// 启动指示器
		mViewCount = switchLayout.getChildCount();
		mImageView = new ImageView[mViewCount];
		for (int i = 0; i < mViewCount; i++) {
			// The dot for page i is the i-th child of the indicator row, so that row needs at
			// least as many children as the pager has pages. The tag carries the index back to
			// MOnClickListener.
			mImageView[i] = (ImageView) (linearLayout.getChildAt(i));
			mImageView[i].setEnabled(true);
			mImageView[i].setOnClickListener(new MOnClickListener());
			mImageView[i].setTag(i);
		}
		mCurSel = 0;
		mImageView[mCurSel].setEnabled(false);
		// 设置回调，更新指示器
		switchLayout
				.setOnViewChangeListener(new MOnViewChangeListener());

		// Disabled so a tap does nothing until the last page enables it. After that a tap goes on
		// to the welcome screen.
		loadingLayout.setEnabled(false);
		loadingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				WindowsUtil.getInstance().goWelcomeActivity(ctx);
				finish();
			}
		});
	}

	@Override
	public void setListener() {
	}

	// 设置当前点
	private void setCurPoint(int index) {
		if (index < 0 || index > mViewCount - 1 || mCurSel == index)
			return;
		mImageView[mCurSel].setEnabled(true);
		mImageView[index].setEnabled(false);
		mCurSel = index;
	}

	// 滑动切换的时切换指示点
	private class MOnViewChangeListener implements
			SwitchLayout.OnViewChangeListener {
		@Override
		public void onViewChange(int view) {
			if (view < 0)
				return;
			if (mCurSel == view)
				return;
			// Only the last page enables the overlay tap: with 4 pages mViewCount - 2 is 2, so
			// only view 3 passes.
			if (view > mViewCount - 2) {
				loadingLayout.setEnabled(true);
			} else if (view > mViewCount - 1) {
				finish();
			}
			setCurPoint(view);

		}
	}

	// 点击指示器跳转对应屏
	private class MOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag set in initView gives the page index; the dot is updated first, then the
			// pager scrolls to that page.
			int pos = (Integer) (v.getTag());
			setCurPoint(pos);
			switchLayout.snapToScreen(pos);
		}
	}
}
