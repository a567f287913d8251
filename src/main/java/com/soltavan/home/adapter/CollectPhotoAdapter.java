/*
 * Shows collected photos as a grid of square thumbnails with optional checkboxes. Selections are
 * recorded in CollectActivity's static checked and all lists, and changes are announced over
 * EventBus. ischeck toggles checkbox visibility and allcheck forces every bound row checked; both
 * setters redraw all rows. A tap previews the photo only when neither mode is on. A long press
 * toggles the photo's selection and posts a LongClickType event carrying the opposite of the
 * current ischeck.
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
import com.soltavan.home.activity.CollectActivity;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PhotoVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * @description :相册列表item Adapter
 */
@SuppressWarnings("all")
public class CollectPhotoAdapter extends BaseAdapter {

    private ImageLoader imageLoader = ImageLoader.getInstance();
	private boolean allcheck = false;
	private boolean ischeck = false;
	private ArrayList<PhotoVO> data;
	private Context ctx;
	//每个item的宽度
	private int width;

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
		notifyDataSetChanged();
		// Both notifications are sent so every visible row is rebound under the new flag.
		notifyDataSetInvalidated();
	}

	public void setAllcheck(boolean allcheck) {
		this.allcheck = allcheck;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	public void setData(ArrayList<PhotoVO> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	public void clearData() {
		// Clears the caller's list in place, since the constructor and setData keep the passed
		// reference rather than a copy.
		data.clear();
		notifyDataSetChanged();
	}

	/**
	 * The width leaves room for five gaps of grid_item_columnwidth around four columns: a 1080 px
	 * window with 8 px gaps gives (1080 - 40) / 4 = 260 px, truncated to int.
	 */
	public CollectPhotoAdapter(Context ctx, ArrayList<PhotoVO> data) {
		super();
		this.data = data;
		this.ctx = ctx;
		// 计算每个item的宽度
		width = (int) ((UIHeperUtil.getWindowWidth(ctx) - ctx.getResources().getDimension(R.dimen.grid_item_columnwidth) * 5) / 4);
		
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.album_detail_grid_item, null, false);
			holder.view_img = (ImageView) convertView.findViewById(R.id.view_img);
			holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoVO vo = getItem(position);
		// Setting both sides to width makes each thumbnail square.
		holder.view_img.getLayoutParams().width = width;
		holder.view_img.getLayoutParams().height = width;

        imageLoader.displayImage(vo.getThumbnailPath(), holder.view_img, UIHeperUtil.getInstance().getImageOpt());

		// While allcheck is on, each bound row is added to CollectActivity.all, so only rows that
		// have been displayed are collected. A recycled checkbox still holds the previous row's
		// listener, so it is taken off before the box is set.
		holder.check_box.setOnCheckedChangeListener(null);
		if (allcheck) {
			holder.check_box.setChecked(true);
			// The list stores vo.getVo(), not the PhotoVO itself, and the contains check keeps
			// entries unique across rebinds.
			if (!CollectActivity.all.contains(vo.getVo())) {
				CollectActivity.all.add(vo.getVo());
			}
		} else {
			holder.check_box.setChecked(false);
			if (CollectActivity.checked.contains(vo.getVo())) {
				holder.check_box.setChecked(true);
			} else {
				holder.check_box.setChecked(false);
			}
		}
		if (ischeck) {
			holder.check_box.setVisibility(View.VISIBLE);
		} else {
			holder.check_box.setVisibility(View.GONE);
		}
		// Attached only after the box state is set, so binding never fires it; only a user toggle
		// updates checked and posts a CheckType event.
		holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (!CollectActivity.checked.contains(vo.getVo())) {
						CollectActivity.checked.add(vo.getVo());
					}
				} else {
					if (CollectActivity.checked.contains(vo.getVo())) {
						CollectActivity.checked.remove(vo.getVo());
					}
				}
				EventBus.getDefault().post(EventBusBean.newBuilder(R.id.CheckType).build());
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (!CollectActivity.checked.contains(vo.getVo())) {
					CollectActivity.checked.add(vo.getVo());
				} else {
					CollectActivity.checked.remove(vo.getVo());
				}
				// The selection toggles whatever the mode, so a long press both selects or
				// deselects the photo and reports the flipped ischeck.
				EventBus.getDefault().post(EventBusBean.newBuilder(R.id.LongClickType).setObj(!ischeck).build());
				// Returning true consumes the long press, so no click follows when the finger lifts.
				return true;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!allcheck && !ischeck) {
					// The whole list and the tapped position go to the preview; in either
					// selection mode a tap does nothing here.
					WindowsUtil.getInstance().goPreviewImageActivity(ctx, data, "URL", position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView view_img;
		private CheckBox check_box;
	}
	
}
