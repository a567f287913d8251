/*
 * Full-screen swipeable image viewer: the intent's string array becomes pages of a ViewPager,
 * opened at the given position. Each page inflates a PhotoView and loads its image with Universal
 * Image Loader, treating entries as URLs when img_type is "URL" and as local file paths otherwise.
 * An exception while reading the extras or setting up the adapter is caught and printed, and the
 * pager is then left without an adapter.
 */
package com.soltavan.home.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.HackyViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 预览大图
 */
@SuppressLint("InflateParams")
public class PreviewImageActivity extends BaseActivity {
	private Context ctx;

	private ViewPager mViewPager;
	private SamplePagerAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		// HackyViewPager is the whole content view, so the pager has no layout file or surrounding
		// views.
		mViewPager = new HackyViewPager(this);
		setContentView(mViewPager);
		initView();
	}

	@Override
	public void initView() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				String[] data = b.getStringArray("data");
				int position = b.getInt("position");
				String type = b.getString("img_type");

				adapter = new SamplePagerAdapter();
				adapter.setData(data, ctx, type);
				mViewPager.setAdapter(adapter);
				// position comes from getInt, which yields 0 when the extra is absent, so the
				// first image is shown then.
				mViewPager.setCurrentItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void setListener() {

	}

	/**
	 * setData must be called before the adapter is attached, because getCount and instantiateItem
	 * read the data, type and inflater it sets.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		private String[] data;
		private LayoutInflater layoutInflater;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private String type;

		@Override
		public int getCount() {
			return data.length;
		}

		public String getItem(int position) {
			return data[position];
		}

		public void setData(String[] data, Context ctx, String type) {
			this.data = data;
			this.type = type;
			layoutInflater = LayoutInflater.from(ctx);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = layoutInflater.inflate(R.layout.preview_img_item, null, false);
			PhotoView imageview = (PhotoView) view.findViewById(R.id.view_img);
			if (type.equals("URL")) {
				imageLoader.displayImage(getItem(position), imageview,
						UIHeperUtil.getInstance().getImageOpt());
			} else {
				imageLoader.displayImage("file:///" + getItem(position), imageview,
						UIHeperUtil.getInstance().getImageOpt());
			}

			imageview.setOnViewTapListener(onViewTapListener);
			// The page view is returned as its own key, which isViewFromObject compares by
			// identity and destroyItem removes.
			container.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public PhotoViewAttacher.OnViewTapListener onViewTapListener = new PhotoViewAttacher.OnViewTapListener() {
		@Override
		public void onViewTap(View view, float x, float y) {
		}
	};


}
