/*
 * Shows albums in an XListView, where tapping a row's more button or body opens an action strip
 * for editing the album, editing its photos or deleting it. checkId holds the one album id whose
 * strip is open, and isClick makes the next redraw of that row bring it into view once. A delete
 * goes through a confirmation dialog built in the constructor, then a background post of the album
 * id to /DeleAlbum. Only when the result passes checkResult is the remembered row view collapsed
 * by animation and the album removed. The item and mView fields carry the choice from the row
 * click to that callback.
 */
package com.soltavan.home.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.AlbumVO;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class ManageAlbumAdapter extends BaseAdapter {
	private ArrayList<AlbumVO> data;
	LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context ctx;
	/**
	 * This is the album id of the row whose edit strip is open, and it is set to -1 to close the
	 * strip. It starts at 0, so at first a strip shows only for an album whose id is 0.
	 */
	private int checkId;
	/**
	 * This is set when a click opens a row. The refresh of that row clears it after scrolling, so
	 * the jump happens once per open.
	 */
	private boolean isClick = false;
	private XListView listview;

	public ManageAlbumAdapter(Activity ctx, ArrayList<AlbumVO> data,
			XListView listview) {
		this.ctx = ctx;
		this.data = data;
		this.listview = listview;
		this.httpUtil = new HttpUtil(ctx);
		this.inflater = LayoutInflater.from(ctx);
		// Field initializers run before this constructor body, so click is already set and the
		// dialog gets the listener for its ok and cancel buttons.
		this.deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null,
				null, click);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AlbumVO getItem(int position) {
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
			// The holder supplies the row view through getView and stays in the view's tag for
			// reuse.
			holder = new ViewHolder(R.layout.album_manage_list_item, ctx);
			convertView = holder.getView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.refresh(position, convertView);
		return convertView;
	}

	class ViewHolder extends BaseViewHolder {
		private View rowView;
		int position;
		private ImageView view_img;
		private TextView name_text;
		private TextView time_text;
		private TextView count_text;
		private ImageButton more_img;

		private LinearLayout edit_layout;
		private LinearLayout content_layout;

		private TextView edit_album_text;
		private TextView edit_photo_text;
		private TextView delete_album_text;
		private AlbumVO vo;
		private View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.more_img:
				case R.id.content_layout:

					// Tapping the open album closes it, and tapping another opens that one and
					// closes the former, since only one id is held. notifyDataSetChanged then
					// redraws the visible rows against the new checkId.
					if (checkId == vo.getPk_Album()) {
						checkId = -1;
					} else {
						checkId = vo.getPk_Album();
						isClick = true;
					}
					notifyDataSetChanged();
					break;
				case R.id.edit_album_text:
					// The strip is reset before leaving, but no redraw is requested, so rows
					// change the next time the list rebinds them.
					checkId = -1;
					WindowsUtil.getInstance().goAlbumNewActivity(ctx, vo);
					break;
				case R.id.edit_photo_text:
					// The whole list and this row's position are passed, not the single album.
					WindowsUtil.getInstance().goEditAlbumActivity(ctx, data,
							position);
					break;
				case R.id.delete_album_text:
					// The album and this row's view go into adapter fields because the dialog and
					// the delete callback are shared by all rows; they hold the row chosen last.
					item = vo;
					mView = rowView;
					deleteDialog.show();
					break;
				}
			}
		};

		public ViewHolder(int layoutId, Context ctx) {
			super(layoutId, ctx);
			view_img = (ImageView) getView().findViewById(R.id.view_img);
			name_text = (TextView) getView().findViewById(R.id.name_text);
			time_text = (TextView) getView().findViewById(R.id.time_text);
			count_text = (TextView) getView().findViewById(R.id.count_text);
			more_img = (ImageButton) getView().findViewById(R.id.more_img);

			content_layout = (LinearLayout) getView().findViewById(
					R.id.content_layout);

			edit_layout = (LinearLayout) getView()
					.findViewById(R.id.edit_layout);

			edit_album_text = (TextView) getView().findViewById(
					R.id.edit_album_text);
			edit_photo_text = (TextView) getView().findViewById(
					R.id.edit_photo_text);
			delete_album_text = (TextView) getView().findViewById(
					R.id.delete_album_text);

		}

		@Override
		public void refresh(int position, View v) {
			try {
				// This row's view is kept so a delete can animate the right view. A view that a
				// delete collapsed comes back here for another album, so it is shown whole again.
				rowView = v;
				if (v.getVisibility() == View.GONE) {
					v.setVisibility(View.VISIBLE);
					v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				vo = getItem(position);
				this.position = position;
				name_text.setText(vo.getmName());
				time_text.setText(TimeUtil.ago(vo.getUpdateDate()));
				count_text.setText("共有" + vo.getmNum() + "张照片");

				if (checkId == vo.getPk_Album()) {
					edit_layout.setVisibility(View.VISIBLE);
					more_img.setImageResource(R.drawable.more_t);
					// Only the redraw that a click started scrolls the list. setSelection brings
					// the opened row into view, and the flag is cleared so later redraws don't
					// jump back.
					if (isClick) {
						isClick = false;
						listview.setSelection(position);
					}
				} else {
					edit_layout.setVisibility(View.GONE);
					more_img.setImageResource(R.drawable.more_b);
				}
				imageLoader.displayImage(vo.getmCoverUrl(), view_img,
						UIHeperUtil.getInstance().getImageOpt());
				// The listeners are reattached on each refresh. The shared listener reads vo and
				// position from this holder, which the lines above just updated.
				more_img.setOnClickListener(clickListener);
				edit_album_text.setOnClickListener(clickListener);
				edit_photo_text.setOnClickListener(clickListener);
				delete_album_text.setOnClickListener(clickListener);
				content_layout.setOnClickListener(clickListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void refresh(int position) {

		}
	}

	/**
	 * Shrinks v from its measured height to zero over 350 ms by lowering its layout height each
	 * frame, then sets it GONE on the last frame. For example, a 200-pixel row at interpolatedTime
	 * 0.25 gets 200 - 50 = 150.
	 */
	private void collapse(final View v, Animation.AnimationListener al) {

		final int initialHeight = v.getMeasuredHeight();

		Animation anim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				if (interpolatedTime == 1) {
					v.setVisibility(View.GONE);
				} else {
					v.getLayoutParams().height = initialHeight
							- (int) (initialHeight * interpolatedTime);
					v.requestLayout();
				}
			}

			@Override
			public boolean willChangeBounds() {

				// This tells the framework the animation alters the view's bounds while it runs.
				return true;
			}
		};

		if (al != null) {
			anim.setAnimationListener(al);
		}
		anim.setDuration(350);
		v.startAnimation(anim);
	}

	/**
	 * The album is removed only after the collapse ends, and checkId is reset so no strip stays
	 * open. The GONE view is shown whole again by refresh when it is reused.
	 */
	private void deleteCell(final View v) {
		Animation.AnimationListener al = new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// remove(Object) drops the first element equal to item.
				data.remove(item);
				checkId = -1;
				notifyDataSetChanged();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

		};
		collapse(v, al);
	}

	private View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_btn:
				deleteDialog.dismiss();
				// The network delete starts only after the user confirms.
				new AsyncDataLoader(deleteCallback).execute();
				break;
			case R.id.cancle_btn:
				deleteDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * onPrepare shows a progress message, onStart posts the stored album id, and onFinish acts on
	 * the reply. After any exception, result is null when it reaches checkResult.
	 */
	private AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			UIHeperUtil.show(ctx, "删除中...");
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Album", item.getPk_Album());
				result = httpUtil.post("/DeleAlbum", paramObj);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Only a passing check removes the row; otherwise the list is left as it was.
				deleteCell(mView);
			}
		}
	};
	HttpUtil httpUtil;
	private View mView;
	private AlbumVO item;
	Dialog deleteDialog;
}
