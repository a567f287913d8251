/*
 * Shows one album's photos in a pull-to-refresh list and lets the user select photos to delete or
 * move to another album. onResume calls setData, which picks the album from the intent's list by
 * position and starts loadimgs. Each page of 24 photos from /LoadImage is appended to the single
 * inner list data.get(0), which ListAdapter draws as a header row plus one grid row. Edit mode is
 * switched from the title button or an EventBus click event, and the adapter passes the edit and
 * select-all flags into each grid's EditPhotoAdapter. Delete posts the selected ids through
 * deleteimgs and then reloads from page 0, while move hands the id string to another screen.
 */
package com.soltavan.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.EditPhotoAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.NoScrollGridView;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PhotoVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class EditAlbumActivity extends BaseActivity {

	private ImageButton title_left;
	private TextView title_right;
	public Context ctx;
	private XListView listview;
	private ListAdapter adapter;
	private LinearLayout bottom_layout;
	private ImageView move_text, delete_text, cancle_text;
	private HttpUtil httpUtil;
	/**
	 * Static, so every instance shares these and they outlive this activity within the process.
	 * checkedIds must be non-empty before delete or move acts on it; with select-all on, they act
	 * on allIds.
	 */
	public static String checkedIds = "", allIds = "";
	private ImageView check_all_box;
	/**
	 * Album list from the intent extras; position picks the one shown, which setData stores in vo.
	 */
	private ArrayList<AlbumVO> albumData = new ArrayList<>();
	private int position;
	public AlbumVO vo;
	/**
	 * Outer list holding one inner list, and the same object ListAdapter reads, so clearing or
	 * filling it here changes what the list shows after notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<PhotoVO>> data = new ArrayList<>();
	/**
	 * True while select-all is on; it decides whether delete and move use allIds instead of
	 * checkedIds.
	 */
	boolean allCheck = false;
	private Dialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_album_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		// Registered here and unregistered in onDestroy, so onEventMainThread gets events only
		// while the activity exists.
		EventBus.getDefault().register(this);
		initView();
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Handles a posted click event for the title_right id: a non-null payload becomes the album's
	 * cover URL, and edit mode is entered if the bottom bar is hidden. Unlike the title button,
	 * this path leaves checkedIds as it was.
	 */
	public void onEventMainThread(EventBusBean obj) {
		switch (obj.getType()) {
		case R.id.ClickType:
			switch (obj.getClickId()) {
			case R.id.title_right:
				if (obj.getObj() != null) {
					vo.setmCoverUrl(String.valueOf(obj.getObj()));
				}
				if (bottom_layout.getVisibility() != View.VISIBLE) {
					bottom_layout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_top_in));
					bottom_layout.setVisibility(View.VISIBLE);
					adapter.setEditMode(true);
				}
				break;
			}
			break;

		}
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		listview = (XListView) findViewById(R.id.listview);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		check_all_box = (ImageView) findViewById(R.id.check_all_box);
		move_text = (ImageView) findViewById(R.id.move_text);
		delete_text = (ImageView) findViewById(R.id.delete_text);
		cancle_text = (ImageView) findViewById(R.id.cancle_text);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			albumData = (ArrayList<AlbumVO>) bundle.getSerializable("data");
			position = bundle.getInt("position");

		}
		// The dialog's ok_btn and cancle_btn clicks come back through clickListener, which runs or
		// drops the delete.
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null, null, clickListener);
		// Set before the first page arrives, so the title button can switch edit mode at once.
		adapter = new ListAdapter(ctx, data);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so coming back from the move screen shows the album's current
		// photos.
		if (albumData != null) {
			setData();
		}
	}

	/**
	 * Restarts loading from page 0 for the album at position. The empty inner list gives
	 * loadimgs.onFinish a data.get(0) to append to; onRefresh adds it before starting the load.
	 */
	private void setData() {
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		vo = albumData.get(position);
		data.clear();
		allIds = "";// 重新加载时按这次显示的照片重记
		PageIndex = 0;
		new AsyncDataLoader(loadimgs).execute();
		data.add(new ArrayList<PhotoVO>());
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		move_text.setOnClickListener(clickListener);
		delete_text.setOnClickListener(clickListener);
		cancle_text.setOnClickListener(clickListener);
		listview.setXListViewListener(listViewListener);
		check_all_box.setOnClickListener(clickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				// Toggles edit mode. Leaving it hides the check boxes and clears select-all. Entering
				// it starts with no selected ids.
				if (bottom_layout.getVisibility() == View.VISIBLE) {
					bottom_layout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_top_out));
					bottom_layout.setVisibility(View.GONE);
					adapter.setEditMode(false);
					adapter.setAllchecked(false);
					allCheck = false;
					check_all_box.setImageResource(R.drawable.eidtpic_icon_1);
				} else {
					checkedIds = "";
					bottom_layout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_top_in));
					bottom_layout.setVisibility(View.VISIBLE);
					adapter.setEditMode(true);
				}
				break;
			// Confirm button of the delete dialog.
			case R.id.ok_btn:
				deleteDialog.dismiss();
				new AsyncDataLoader(deleteimgs).execute();
				break;
			case R.id.cancle_btn:
				deleteDialog.dismiss();
				break;
			case R.id.delete_text:
				// The dialog only opens with at least one selected id (all ids with select-all on),
				// which deleteimgs relies on when it trims the list.
				if (!TextUtils.isEmpty(allCheck ? allIds : checkedIds)) {
					deleteDialog.show();
				}
				break;
			case R.id.check_all_box:
				// Toggling select-all drops any individual selection string, in both directions.
				checkedIds = "";
				allCheck = !allCheck;
				adapter.setAllchecked(allCheck);
				if (allCheck) {
					check_all_box.setImageResource(R.drawable.eidtpic_icon_1_h);
				} else {
					check_all_box.setImageResource(R.drawable.eidtpic_icon_1);
				}
				break;
			// Leaves edit mode the same way as the title button does, without resetting
			// checkedIds.
			case R.id.cancle_text:
				bottom_layout.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.down_top_out));
				bottom_layout.setVisibility(View.GONE);
				adapter.setEditMode(false);
				adapter.setAllchecked(false);
				allCheck = false;
				check_all_box.setImageResource(R.drawable.eidtpic_icon_1);
				break;
			case R.id.move_text:
				// The id string is passed on as it is, unlike delete, which trims its last
				// character.
				if (allCheck) {
					WindowsUtil.getInstance().goSelectAlbumActivity(ctx, allIds);
				} else {
					if (checkedIds.length() != 0) {
						WindowsUtil.getInstance().goSelectAlbumActivity(ctx, checkedIds);
					}
				}

				break;
			}
		}
	};

	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			// Resets paging and the data, then reloads page 0 into a fresh inner list.
			PageIndex = 0;
			data.clear();
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);

			data.add(new ArrayList<PhotoVO>());
			new AsyncDataLoader(loadimgs).execute();
		}

		@Override
		public void onLoadMore() {

			// Keeps PageIndex as advanced by the last full page, so the next page is requested.
			new AsyncDataLoader(loadimgs).execute();
		}
	};

	/**
	 * Row 0 is the album header; each later row shows one inner list of data as a grid, so with
	 * one inner list the count is 2.
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<ArrayList<PhotoVO>> data = new ArrayList<ArrayList<PhotoVO>>();
		private boolean editMode = false;
		boolean allchecked = false;

		public ListAdapter(Context ctx, ArrayList<ArrayList<PhotoVO>> data) {
			this.data = data;
		}

		public void setEditMode(boolean editMode) {
			this.editMode = editMode;
			notifyDataSetChanged();
		}

		public void setAllchecked(boolean allchecked) {
			this.allchecked = allchecked;
			notifyDataSetChanged();

		}

		@Override
		public int getCount() {
			// One extra row for the header, which is why grid rows call getItem with position - 1.
			return data.size() + 1;
		}

		@Override
		public ArrayList<PhotoVO> getItem(int position) {
			return data.get(position);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				return 0;
			}
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			int type = getItemViewType(position);
			// Views are inflated once per type and reused through the ViewHolder tag; the two view
			// types keep header and grid views from being swapped.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = getLayoutInflater().inflate(R.layout.edit_album_top_item, null, false);
					holder.update_time_text = (TextView) convertView.findViewById(R.id.update_time_text);
					holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
					holder.title_text = (TextView) convertView.findViewById(R.id.name_text);
					break;
				case 1:
					convertView = getLayoutInflater().inflate(R.layout.album_detail_list_item, null, false);
					holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.photo_gridview);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Any exception while binding is printed and the view is returned as it is.
			try {
				switch (type) {
				case 0:
					holder.title_text.setText(vo.getmName());
					holder.update_time_text.setText("最后更新：" + TimeUtil.ago(vo.getUpdateDate()));
					holder.count_text.setText("共" + vo.getmNum() + "张");
					break;
				case 1:
					// A new EditPhotoAdapter is built on every bind, carrying the current edit and
					// select-all flags and the cover URL, so the grid shows them after each
					// notifyDataSetChanged.
					EditPhotoAdapter adapter = new EditPhotoAdapter(ctx, getItem(position - 1), vo.getmCoverUrl());
					adapter.setEditMode(editMode);
					adapter.setAllchecked(allchecked);
					holder.gridView.setAdapter(adapter);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return convertView;
		}

		private class ViewHolder {
			private TextView update_time_text, count_text, title_text;
			private NoScrollGridView gridView;
		}
	}

	private AsyncDataLoader.Callback deleteimgs = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			UIHeperUtil.show(ctx, "删除中...");
		}

		@Override
		public void onStart() {
			try {
				// As with move, select-all deletes allIds. The last character is cut off before
				// sending, so its length must be at least 1.
				String ids = allCheck ? allIds : checkedIds;
				result = httpUtil.post("/DeleBlogImg", new JSONObject().put("pk_PhotoInfos", ids.substring(0, ids.length() - 1)));
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// On success the selection is cleared and the album reloads from page 0, which also
			// resets allIds.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				checkedIds = "";
				setData();
			}
		}
	};
	/**
	 * Zero-based page index sent to /LoadImage; it advances only after a full page.
	 */
	private int PageIndex = 0;
	private AsyncDataLoader.Callback loadimgs = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			// Only page 0 shows the progress dialog.
			if (PageIndex == 0) {
				progressDialog.show();
			}
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// This page size must match the 24 compared in onFinish to detect the last page.
				paramObj.put("PageSize", 24);
				paramObj.put("PageIndex", PageIndex);
				paramObj.put("pk_Album", vo.getPk_Album());
				paramObj.put("pk_Module", vo.getFlag());
				paramObj.put("pk_Menu", vo.getPk_Menu());
				result = httpUtil.post("/LoadImage", paramObj);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Both indicators are stopped whatever the result, so a failed request does not leave
			// the list loading.
			listview.stopLoadMore();
			listview.stopRefresh();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<PhotoVO> list = JsonResultUtil.getInstance().json2PhotoList(result);
				// Pages pile up in the single inner list rather than adding rows.
				data.get(0).addAll(list);
				if (data.size() > 0) {
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					} else {
						adapter = new ListAdapter(ctx, data);
						listview.setAdapter(adapter);
					}
					// A short page ends paging: 24 photos on page 0 move PageIndex to 1, while 10
					// photos mark no more and keep it at 0.
					if (list.size() < 24) {
						UIHeperUtil.getInstance().setNomore(listview);
					} else {
						PageIndex++;
					}
				} else {
					UIHeperUtil.getInstance().setEmptyView(ctx, listview);
				}

			}
		}
	};

}
