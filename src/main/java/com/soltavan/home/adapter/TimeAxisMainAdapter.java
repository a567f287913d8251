/*
 * Backs a list that shows one user's timeline. The first row is a profile header. When the shown
 * user is the logged-in user, a "new diary" button row comes next. Every later row is one
 * DynamicVO from data. Because of this, every position-to-data lookup subtracts 2 for the owner
 * and 1 for anyone else. A long press on one of the owner's own entries stores that entry in item
 * and shows a confirm dialog. Confirming runs deleteCallback, which posts the entry's key to
 * "/DelDynamic" and removes it from data only if ResultUtil accepts the reply.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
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
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.NoScrollGridView;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.UserVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class TimeAxisMainAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<DynamicVO> data;
	private Context ctx;
	private Dialog deleteDialog;
	/**
	 * Entry waiting to be deleted. The long-click handler sets it, onStart sends its key, and
	 * onFinish removes it from data and clears it. It holds one entry at a time, so a second long
	 * press before the delete finishes replaces it.
	 */
	private DynamicVO item;
	/**
	 * Id of the logged-in user. Many methods compare it with user's id to decide owner mode, which
	 * adds the new-diary row, a third view type and the delete gesture.
	 */
	private Long userId;
	private UserVO user;
	private HttpUtil httpUtil;

	/**
	 * Pixel size of a grid cell, passed to each PhotoAdapter built for photo entries.
	 */
	int width;

	public TimeAxisMainAdapter(Context context, ArrayList<DynamicVO> data, UserVO user) {
		userId = Setting.getUser(context).getPk_User();
		this.ctx = context;
		this.data = data;
		this.user = user;
		httpUtil = new HttpUtil(context);
		inflater = LayoutInflater.from(context);
		width = (int) context.getResources().getDimension(R.dimen.grid_item_width);
		// clickListener is a field initializer, so it is already assigned when this constructor
		// body runs and the dialog does not get null.
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null, "确定删除吗？", clickListener);
	}

	public void setData(ArrayList<DynamicVO> data) {
		this.data = data;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	public void setUser(UserVO user) {
		this.user = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The owner gets two extra rows (header and new-diary button) and others get one. For
		// example, 3 entries give 5 rows for the owner and 4 for others.
		if (user.getPk_User().longValue() == userId.longValue()) {
			return data.size() + 2;
		}
		return data.size() + 1;
	}

	@Override
	public DynamicVO getItem(int position) {
		if (user.getPk_User().longValue() == userId.longValue()) {
			// Only valid for entry rows. For the owner, position 2 maps to data[0]. Calling it for
			// a header row gives a negative index.
			return data.get(position - 2);
		} else {
			return data.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		// Returns the index into data, not a stable id. The click handler uses it to open the
		// detail screen at that entry.
		if (user.getPk_User().longValue() == userId.longValue()) {
			return position - 2;
		} else {
			return position - 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		if (user.getPk_User().longValue() == userId.longValue()) {
			return 3;// 包含3种view类型
		}
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (user.getPk_User().longValue() == userId.longValue()) {
			// Owner mode: row 0 is the header (type 0), row 1 is the new-diary button (type 2) and
			// all other rows are entries (type 1). Type values must stay below getViewTypeCount(),
			// which is 3 here and 2 otherwise.
			return position == 0 ? 0 : position == 1 ? 2 : 1;
		} else {
			return position == 0 ? 0 : 1;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MainHolder mainHolder = null;
		NewDiaryHolder newHolder = null;
		TopHolder topHolder = null;
		int type = getItemViewType(position);

		// 未创建view对象
		if (null == convertView) {

			// Each type inflates its own layout and caches a holder in the view's tag. The reuse
			// branch below casts the tag back, which relies on ListView passing back only views of
			// the same type.
			switch (type) {
				case 0:
					topHolder = new TopHolder();
					convertView = inflater.inflate(R.layout.time_axis_main_top_view, null);
					topHolder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
					topHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
					topHolder.age_text = (TextView) convertView.findViewById(R.id.age_text);
					topHolder.bg_img = (ImageView) convertView.findViewById(R.id.bg_img);
					convertView.setTag(topHolder);
					break;
				case 1:
					mainHolder = new MainHolder();
					convertView = inflater.inflate(R.layout.time_axis_list_item, null);
					mainHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
					mainHolder.year_text = (TextView) convertView.findViewById(R.id.year_text);
					mainHolder.content_text = (TextView) convertView.findViewById(R.id.content_text);
					mainHolder.title_text = (TextView) convertView.findViewById(R.id.title_text);
					mainHolder.video_view_img = (ImageView) convertView.findViewById(R.id.video_view_img);
					mainHolder.video_layout = (FrameLayout) convertView.findViewById(R.id.video_layout);
					mainHolder.listview_item_gridview = (NoScrollGridView) convertView.findViewById(R.id.listview_item_gridview);
					mainHolder.imagecount_text = (TextView) convertView.findViewById(R.id.imagecount_text);
					convertView.setTag(mainHolder);
					break;
				case 2:
					newHolder = new NewDiaryHolder();
					convertView = inflater.inflate(R.layout.time_axis_main_list_item, null);
					newHolder.new_diary_btn = (GeneralButton) convertView.findViewById(R.id.new_diary_btn);
					convertView.setTag(newHolder);
					break;
			}

		} else {
			switch (type) {
				case 0:
					topHolder = (TopHolder) convertView.getTag();
					break;
				case 1:
					mainHolder = (MainHolder) convertView.getTag();
					break;
				case 2:
					newHolder = (NewDiaryHolder) convertView.getTag();
					break;
			}

		}
		switch (type) {
			case 0:
				topHolder.refresh();
				break;
			case 1:
				mainHolder.refresh(getItem(position), position);
				// The listeners are re-set on every bind because they capture position. A recycled
				// row would otherwise open or delete the entry it showed before.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						WindowsUtil.getInstance().goDetailActivity(ctx, data, (int) getItemId(position));
					}
				});
				convertView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						// Only the owner can delete. Returning false leaves the long press
						// unconsumed for everyone else.
						if (userId.longValue() == user.getPk_User().longValue()) {
							item = getItem(position);
							deleteDialog.show();
							return true;
						}
						return false;
					}
				});
				break;
			case 2:
				newHolder.setListener();
				break;
		}

		return convertView;

	}

	private class MainHolder {
		private TextView time_text, year_text, content_text, title_text, imagecount_text;
		private ImageView video_view_img;
		private FrameLayout video_layout;
		private NoScrollGridView listview_item_gridview;

		public void refresh(DynamicVO vo, int position) {
			time_text.setText(TimeUtil.formatDate(vo.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "MM.dd"));

			// Takes the year from the first four characters, so createDate must start with a
			// four-digit year, as in the "yyyy-MM-dd HH:mm:ss" pattern used above.
			year_text.setText(vo.getCreateDate().substring(0, 4));

			String content = vo.getAppContent().getAppCpntent().getContent();

			if (TextUtils.isEmpty(content)) {
				content_text.setVisibility(View.GONE);
			} else {
				content_text.setVisibility(View.VISIBLE);
				// Text longer than 51 characters is cut to 50 plus "......". Text of exactly 51
				// characters is shown in full.
				if (content.length() > 51) {
					content_text.setText(content.substring(0, 50) + "......");
				} else {
					content_text.setText(content);
				}
			}

			int visibility = View.VISIBLE;

			// compare with the previous entry's date to decide whether to show the date labels
			if (position - 1 >= getViewTypeCount() -1) {
				visibility = TimeUtil.getInstance().dateDiffe(TimeUtil.formatDate(data.get(position - getViewTypeCount() ).getCreateDate(), "yyyy-MM-dd HH:mm:ss", "MM.dd"), time_text.getText().toString());
			}
			if (userId.longValue() == user.getPk_User().longValue()) {
				// For the owner, entries created today hide both date labels. INVISIBLE keeps
				// their space, so the row layout stays aligned.
				if (TimeUtil.formatDate(vo.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd").equals(TimeUtil.getNowdate())) {
					time_text.setVisibility(View.INVISIBLE);
					year_text.setVisibility(View.INVISIBLE);
				} else {
					time_text.setVisibility(visibility);
					year_text.setVisibility(visibility);
				}
			} else {
				time_text.setVisibility(visibility);
				year_text.setVisibility(visibility);
			}

			title_text.setText(vo.getAppContent().getAppCpntent().getTitle());

			// Content type 3 shows a photo grid and an image count, and type 2 shows a video
			// cover. Any other type hides both. Each branch sets every view it touches, because a
			// recycled row may hold another type's state.
			if (vo.getContentType() == 3) {
				imagecount_text.setVisibility(View.VISIBLE);
				imagecount_text.setText("共" + vo.getAppContent().getAppCpntent().getData().size() + "张");
				video_layout.setVisibility(View.GONE);
				listview_item_gridview.setVisibility(View.VISIBLE);
				// A new PhotoAdapter is built on every bind, so the grid always reflects this
				// entry's images.
				listview_item_gridview.setAdapter(new PhotoAdapter(ctx, vo.getAppContent().getAppCpntent().getData(), width));
			} else if (vo.getContentType() == 2) {
				imagecount_text.setVisibility(View.INVISIBLE);
				listview_item_gridview.setVisibility(View.GONE);
				video_layout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(vo.getAppContent().getAppCpntent().getmVideoCoverPath(), video_view_img, UIHeperUtil.getInstance().getImageOpt());
			} else {
				video_layout.setVisibility(View.GONE);
				imagecount_text.setVisibility(View.INVISIBLE);
				listview_item_gridview.setVisibility(View.GONE);
			}
		}

	}

	private class NewDiaryHolder {
		private GeneralButton new_diary_btn;

		/**
		 * The button only posts an EventBusBean tagged ClickType with its view id. Handling is
		 * left to whatever subscribes on the default EventBus.
		 */
		public void setListener() {
			new_diary_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(v.getId()).build());
				}
			});
		}
	}

	private class TopHolder implements View.OnClickListener {
		private ImageView top_img, bg_img;
		private TextView name_text, age_text;

		/**
		 * Rebinds from the current user each time, so setUser takes effect on the next refresh.
		 * Any exception during binding is printed and does not stop the row from being returned.
		 */
		public void refresh() {
			try {
				bg_img.setOnClickListener(this);
				imageLoader.displayImage(user.getFaceurl(), top_img, UIHeperUtil.getInstance().getImageRoundOpt());
				name_text.setText(user.getName());
				age_text.setText(user.getAge());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bg_img:
					// Taps on the background image are forwarded through EventBus the same way as
					// the new-diary button.
					EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(v.getId()).build());
					break;
			}
		}
	}

	/**
	 * Handles both dialog buttons. OK dismisses and starts the delete, and cancel only dismisses,
	 * leaving item set until the next long press.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ok_btn:
					deleteDialog.dismiss();
					new AsyncDataLoader(deleteCallback).execute();
					break;
				case R.id.cancle_btn:
					deleteDialog.dismiss();
					break;
			}
		}
	};

	private AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback() {
		// Carries the server reply from onStart to onFinish. It is null when the request threw, so
		// checkResult sees a failure.
		String result;

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Center", item.getPk_Center());
				result = httpUtil.post("/DelDynamic", paramObj);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Removes by equality on the stored object, then clears item and refreshes so
				// getCount shrinks by one.
				data.remove(item);
				item = null;
				notifyDataSetChanged();
			}
		}
	};
}
