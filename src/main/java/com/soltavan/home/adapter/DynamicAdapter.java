/*
 * Shows a feed of activity entries. Each row shows the author's avatar and name, the event title,
 * optional text, a relative time, comment and flower counts, and media chosen by content type.
 * Content type 2 shows a video cover, 3 shows a photo grid filled by a new PhotoAdapter, and any
 * other type hides both. The grid is sized as a square of three cells plus two gaps from dimension
 * resources. Tapping a row opens the detail screen with the whole list and the row position.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.NoScrollGridView;
import com.soltavan.home.vo.DynamicVO;

import java.util.ArrayList;

public class DynamicAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayList<DynamicVO> data;

	/**
	 * Pixel size of one photo cell, read from grid_item_width. It sizes the grid here and is also
	 * passed to each PhotoAdapter.
	 */
	int width;

	private Context ctx;

	public DynamicAdapter(Context ctx, ArrayList<DynamicVO> data) {
		super();
		this.data = data;
		this.ctx = ctx;
		layoutInflater = LayoutInflater.from(ctx);
		// getDimension returns pixels as a float, and the cast drops the fraction.
		width = (int) ctx.getResources().getDimension(R.dimen.grid_item_width);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DynamicVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.dynamic_list_item,
					null);
            holder.top_img = (ImageView) convertView
					.findViewById(R.id.top_img);
            holder.gridview = (NoScrollGridView) convertView
					.findViewById(R.id.photo_gridview);
            holder.video_layout = (FrameLayout) convertView
					.findViewById(R.id.video_layout);
            holder.video_view_img = (ImageView) convertView
					.findViewById(R.id.video_view_img);
            holder.title_text = (TextView) convertView
					.findViewById(R.id.title_text);
            holder.content_type_text = (TextView) convertView
					.findViewById(R.id.content_type_text);
            holder.update_time_text = (TextView)
           convertView.findViewById(R.id.update_time_text);
           holder.praisecount_text = (TextView) convertView.findViewById(R.id.praisecount_text);
           holder.commentcount_text = (TextView) convertView.findViewById(R.id.commentcount_text);

            holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
            holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception during binding is swallowed, so a recycled row can keep fields from the
		// entry it showed before.
		try {
			DynamicVO vo = getItem(position);
			imageLoader.displayImage(vo.getAppContent().getFaceUrl(),
                    holder.top_img, UIHeperUtil.getInstance()
							.getImageRoundOpt());
            holder.title_text.setText(vo.getAppContent().getName());
            holder.content_type_text.setText(vo.getEventTitle());
            // TextUtils.isEmpty covers both null and "", and in either case the text view is
            // removed from the layout.
            if (TextUtils.isEmpty(vo.getAppContent().getAppCpntent().getContent())){
                holder.content_text.setVisibility(View.GONE);
            } else {
                holder.content_text.setVisibility(View.VISIBLE);
                holder.content_text.setText(vo.getAppContent().getAppCpntent().getContent());
            }
            holder.update_time_text.setText(TimeUtil.ago(vo.getCreateDate()));
            // Adding "" makes a String. Passing an int to setText would be read as a string
            // resource id.
            holder.commentcount_text.setText(vo.getComments() + "");
            holder.praisecount_text.setText(vo.getFlower() + "");

			// Three cells plus two column gaps, made square: with width 100 px and a 10 px gap the
			// grid is 320 by 320 px.
			holder.gridview.getLayoutParams().width = (int)( width*3 +
					ctx.getResources().getDimension(R.dimen.grid_item_columnwidth) * 2);
			holder.gridview.getLayoutParams().height = holder.gridview.getLayoutParams().width;
            // Type 2 is video: the cover image is shown and the grid and photo count are hidden.
            if (vo.getContentType() == 2) {
                holder.gridview.setVisibility(View.GONE);
                holder.video_layout.setVisibility(View.VISIBLE);
                holder.count_text.setVisibility(View.GONE);
                imageLoader.displayImage(vo.getAppContent().getAppCpntent()
                        .getmVideoCoverPath(), holder.video_view_img,
						UIHeperUtil.getInstance().getImageOpt());
            } else if (vo.getContentType() == 3) {
                // Type 3 is photos: "共N张" shows the entry's count field, which can differ from the
                // number of items the grid draws.
                holder.gridview.setVisibility(View.VISIBLE);
                holder.count_text.setVisibility(View.VISIBLE);
                holder.video_layout.setVisibility(View.GONE);
                holder.count_text.setText("共"+vo.getAppContent().getAppCpntent().getCount()+"张");
				PhotoAdapter adapter = new PhotoAdapter(ctx, vo.getAppContent()
						.getAppCpntent().getData(),width);
				holder.gridview.setAdapter(adapter);
            } else {
                // Any other type shows no media, only the text and counts.
                holder.gridview.setVisibility(View.GONE);
                holder.video_layout.setVisibility(View.GONE);
                holder.count_text.setVisibility(View.GONE);

            }
		} catch (Exception e) {

		}

		// Passes the whole list and this position so the detail screen can find the entry.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入详情
                WindowsUtil.getInstance().goDetailActivity(ctx, data, position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private TextView count_text;
        private TextView content_text;
		private ImageView video_view_img;
        private TextView praisecount_text;
        private FrameLayout video_layout;
		private NoScrollGridView gridview;
        private TextView update_time_text;
		private TextView commentcount_text;
        private ImageView top_img;
        private TextView title_text;
        private TextView content_type_text;

	}

}
