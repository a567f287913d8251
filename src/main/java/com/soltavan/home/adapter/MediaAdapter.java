/*
 * Lists media items whose rows open a detail screen on tap and, on long press, swap the coloured
 * side bar for a favourite button. checked holds the one expanded media id. Tapping the favourite
 * button collapses the row, stores its position in selected and starts a background post to
 * /SetCollect. When the reply passes checkResult, that item's collect flag is flipped and the list
 * is redrawn, so the button's label and icon follow the new state.
 */
package com.soltavan.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.MediaVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MediaAdapter extends BaseAdapter {
	private ArrayList<MediaVO> data;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context ctx;
	/**
	 * Keys are media ids. The long-press handler clears the map before each put, so it never holds
	 * more than one entry.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, MediaVO> checked = new HashMap<Integer, MediaVO>();

	/**
	 * The side bar colours cycle by position, so row 5 gets colors[5 % 4], the second colour.
	 */
	private int[] colors = new int[] { Color.parseColor("#91C73A"),
			Color.parseColor("#CD7EC0"), Color.parseColor("#4493D1"),
			Color.parseColor("#FFFB0C") };
	/**
	 * This is the position of the item whose favourite state is being sent. The background call
	 * and onFinish read it later, so it refers to whatever item sits at that index by then.
	 */
	private int selected;
	private HttpUtil httpUtil;
	Animation in, out;

	public MediaAdapter(Activity ctx, ArrayList<MediaVO> data) {
		this.ctx = ctx;
		this.data = data;
		this.inflater = LayoutInflater.from(ctx);
		httpUtil = new HttpUtil(ctx);
		in = AnimationUtils.loadAnimation(ctx, R.anim.fragment_in);
		out = AnimationUtils.loadAnimation(ctx, R.anim.left2right_out);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MediaVO getItem(int position) {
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
			convertView = inflater.inflate(R.layout.media_list_item, null);
			holder.view_img = (ImageView) convertView
					.findViewById(R.id.view_img);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.from_text = (TextView) convertView
					.findViewById(R.id.from_text);
			holder.add_favorite_text = (TextView) convertView
					.findViewById(R.id.add_favorite_text);
			holder.add_favorite_layout = (LinearLayout) convertView
					.findViewById(R.id.add_favorite_layout);
			holder.sc_view = convertView.findViewById(R.id.sc_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MediaVO vo = getItem(position);
		holder.sc_view.setBackgroundColor(colors[position % colors.length]);
		try {
			holder.name_text.setText(vo.getMediaName());
			holder.time_text.setText(vo.getUpdateDate());
			holder.from_text.setText("来自：" + vo.getMenuName());
			imageLoader.displayImage(vo.getImagePath(), holder.view_img,
					UIHeperUtil.getInstance().getImageOpt());
			// The label and icon show what a tap will do, so an item that is already collected
			// offers to cancel.
			if (vo.isIsCollect()) {
				holder.add_favorite_text
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.icon_fav_h, 0, 0);
				holder.add_favorite_text.setText("取消收藏");
			} else {
				holder.add_favorite_text
						.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.icon_fav, 0, 0);
				holder.add_favorite_text.setText("收藏");
			}

			// The in animation runs on every redraw of the expanded row, not only the first.
			if (checked.containsKey(vo.getPk_Media())) {
				holder.add_favorite_layout.setVisibility(View.VISIBLE);
				holder.add_favorite_layout.startAnimation(in);
				holder.sc_view.setVisibility(View.GONE);
			} else {
				holder.sc_view.setVisibility(View.VISIBLE);
				holder.add_favorite_layout.setVisibility(View.GONE);
			}
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// only one item can be expanded at a time; long click again collapses it
					if (checked.containsKey(vo.getPk_Media()))
						checked.clear();
					else {
						checked.clear();
						checked.put(vo.getPk_Media(), vo);
					}
					notifyDataSetChanged();
					// Returning true consumes the long press, so no click opens the detail screen
					// when the finger lifts.
					return true;
				}
			});
			// This is rebound on each bind so that a tap carries this row's position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					WindowsUtil.getInstance().goMediaDetailActivity(ctx, data,
							position);
				}
			});
			holder.add_favorite_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					checked.clear();
					// selected is set before execute so that onStart reads this row.
					selected = position;
					v.startAnimation(out);
					v.setVisibility(View.GONE);
					notifyDataSetChanged();
					new AsyncDataLoader(setcollect).execute();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView view_img;
		private TextView name_text;
		private TextView time_text;
		private TextView from_text;
		private TextView add_favorite_text;
		private LinearLayout add_favorite_layout;
		private View sc_view;
	}

	private AsyncDataLoader.Callback setcollect = new AsyncDataLoader.Callback() {

		String result;

		@Override
		public void onPrepare() {

		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// Flag sends the state before the change, 1 when already collected and 0
				// otherwise; the local flag is flipped only in onFinish.
				if (data.get(selected).isIsCollect()) {
					paramObj.put("Flag", 1);
				} else {
					paramObj.put("Flag", 0);
				}
				paramObj.put("pk_Menu", data.get(selected).getPk_Menu());
				paramObj.put("ContentType", data.get(selected).getContentType());
				paramObj.put("ID", data.get(selected).getPk_Media());

				result = httpUtil.post("/SetCollect", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				// Resetting result keeps the reused callback from passing on a reply from an
				// earlier call.
				result = null;
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				data.get(selected).setIsCollect(
						!data.get(selected).isIsCollect());
				notifyDataSetChanged();
			}
		}
	};
}
