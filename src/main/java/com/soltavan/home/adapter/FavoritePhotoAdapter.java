/*
 * Feeds the favourites photo grid: square thumbnails, with check boxes shown in selection mode.
 * Like the album edit grid, it tracks IDs in comma-terminated strings held as static fields of
 * FavoriteActivity, allIds for every shown photo and checkedIds for ticked ones. A tap opens the
 * preview screen at that position over the whole list. A long press toggles selection mode and
 * posts the new mode, and every tick change posts an event carrying the current mode so the host
 * can react.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.activity.FavoriteActivity;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PhotoVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 收藏照片GridView Adapter
 * 
 * 
 */
public class FavoritePhotoAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<PhotoVO> data;
	private int width;
	private boolean editMode = false;// 是否可选
	private boolean allchecked = false;// 是否全选

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public void setAllchecked(boolean allchecked) {
		this.allchecked = allchecked;
		this.notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}

	public FavoritePhotoAdapter(Context ctx, ArrayList<PhotoVO> data) {
		this.data = data;
		this.ctx = ctx;
		// Cell side: window width less five column-width dimensions, over four; 1080 px and 20 px
		// give (1080 - 100) / 4 = 245.
		width = (int) ((UIHeperUtil.getWindowWidth(ctx) - ctx.getResources()
				.getDimension(R.dimen.grid_item_columnwidth) * 5) / 4);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public PhotoVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.album_detail_grid_item, null, false);
			holder.view_img = (ImageView) convertView
					.findViewById(R.id.view_img);
			holder.check_box = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoVO vo = getItem(position);
		// Width and height share the value, so recycled cells stay square.
		holder.view_img.getLayoutParams().width = width;
		holder.view_img.getLayoutParams().height = width;

		imageLoader.displayImage(vo.getThumbnailPath(), holder.view_img, UIHeperUtil.getInstance().getImageOpt());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole list and the position are passed, so the preview starts at this photo
				// and can reach the others.
				WindowsUtil.getInstance().goPreviewImageActivity(ctx,data,"URL",position);
			}
		});
		// 记录照片ID数据 (前面补逗号, 只认整个ID)
		if (!("," + FavoriteActivity.allIds).contains("," + vo.getPk_Image() + ",")) {
			// With allIds "4,10," and ID 1, ",4,10," has no ",1,", so "1," is appended; the
			// leading comma keeps 1 from matching inside 10.
			FavoriteActivity.allIds = FavoriteActivity.allIds + vo.getPk_Image()
					+ ",";
		}
		// Select-all ticks every box; otherwise a box shows whether its photo is in checkedIds. A
		// recycled cell's listener belongs to the photo it showed before, so it is dropped first.
		holder.check_box.setOnCheckedChangeListener(null);
		// True under select-all; otherwise it reflects whether the ID is already in checkedIds.
		holder.check_box.setChecked(allchecked || ("," + FavoriteActivity.checkedIds).contains("," + vo.getPk_Image() + ","));
		if (editMode) {
			holder.check_box.setVisibility(View.VISIBLE);
		} else {
			holder.check_box.setVisibility(View.GONE);
		}
		// Attached after setChecked, so restoring the box state writes nothing; only a user tap
		// edits checkedIds.
		holder.check_box
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (!("," + FavoriteActivity.checkedIds).contains("," + vo
									.getPk_Image() + ",")) {
								FavoriteActivity.checkedIds = FavoriteActivity.checkedIds
										+ vo.getPk_Image() + ",";
							}
						} else if (("," + FavoriteActivity.checkedIds).contains("," + vo
								.getPk_Image() + ",")) {
							// With checkedIds "5,7,9," and ID 7, ",5,7,9," becomes ",5,9,", and
							// dropping the first character gives "5,9,".
							FavoriteActivity.checkedIds = ("," + FavoriteActivity.checkedIds).replace(
									"," + vo.getPk_Image() + ",", ",").substring(1);
						}
						// Posted after every tick change, whether or not checkedIds changed; it
						// carries editMode but no click ID.
						EventBus.getDefault()
								.post(EventBusBean.newBuilder(R.id.ClickType)
										.setObj(editMode)
										.build());
					}
				});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Selection mode is toggled first, so the event carries the new value of editMode.
				setEditMode(!editMode);
				EventBus.getDefault()
						.post(EventBusBean.newBuilder(R.id.LongClickType).clickId(v.getId())
								.setObj(editMode)
								.build());
				// Returning false reports the long press as not handled.
				return false;
			}
		});
		return convertView;
	}

	/**
	 * Caches the image and check box in the view tag so recycled cells skip the lookups.
	 */
	class ViewHolder {
		private ImageView view_img;
		private CheckBox check_box;

	}
}
