/*
 * Shows media entries with an optional check-box selection mode whose state lives in
 * CollectActivity's static collections all and checked. ischeck shows the check boxes and stops a
 * tap from opening detail, and allcheck draws every bound row as checked and records it in all.
 * Check-box changes and long presses edit checked and post EventBus events (CheckType,
 * LongClickType) so the activity can react. Both setters rebind every visible row.
 */
package com.soltavan.home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.activity.CollectActivity;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.MediaVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommentMediaAdapter extends BaseAdapter {

	LayoutInflater inflater;

	private ArrayList<MediaVO> data;

	/**
	 * True while selection mode is on: check boxes are visible and a plain tap does nothing.
	 */
	private boolean ischeck = false;

	/**
	 * Select-all flag. While true every bound row is drawn checked and its entry is added to
	 * CollectActivity.all.
	 */
	private boolean allcheck = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Activity ctx;

	public boolean isIscheck() {
		return ischeck;
	}

	/**
	 * Rebinds all rows so that check-box visibility follows the new mode.
	 */
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	/**
	 * Rebinds all rows so that every visible box is redrawn checked or unchecked.
	 */
	public void setAllcheck(boolean allcheck) {
		this.allcheck = allcheck;
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}

	public CommentMediaAdapter(Activity ctx, ArrayList<MediaVO> data) {
		super();
		this.data = data;
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up after the next
	 * notify.
	 */
	public void setData(ArrayList<MediaVO> data) {
		this.data = data;
		super.notifyDataSetChanged();
	}

	/**
	 * Clears the stored list in place, which also empties the list object the caller passed in.
	 */
	public void clearData() {
		data.clear();
		super.notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.comment_media_list_item,
					null);
			holder.view_img = (ImageView) convertView
					.findViewById(R.id.view_img);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView
					.findViewById(R.id.time_text);
			holder.from_text = (TextView) convertView
					.findViewById(R.id.from_text);
			holder.check_box = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 布置数据
		final MediaVO vo = getItem(position);

		try {
			// Only rows that actually get bound are added to all, so under select-all the list
			// grows as the user scrolls. A recycled check box still holds the previous row's
			// listener, so it is taken off before the box is set.
			holder.check_box.setOnCheckedChangeListener(null);
			if (allcheck) {
				if (!CollectActivity.all.contains(vo.getVo())) {
					CollectActivity.all.add(vo.getVo());
				}
				holder.check_box.setChecked(true);
			} else {
				// Without select-all, the box mirrors whether the entry is in checked. The
				// listener was removed above, so these calls do not edit checked.
				holder.check_box.setChecked(false);
				if (CollectActivity.checked.contains(vo.getVo())) {
					holder.check_box.setChecked(true);
				} else {
					holder.check_box.setChecked(false);
				}
			}

			// Visibility follows ischeck on every bind, so recycled rows pick up a mode change.
			if (ischeck) {
				holder.check_box.setVisibility(View.VISIBLE);
			} else {
				holder.check_box.setVisibility(View.GONE);
			}

			holder.name_text.setText(vo.getMediaName());

			holder.time_text.setText(vo.getUpdateDate());

			holder.from_text.setText("来自：" + vo.getMenuName());

			imageLoader.displayImage(vo.getImagePath(), holder.view_img,
					UIHeperUtil.getInstance().getImageOpt());

			holder.check_box
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {

							// The contains checks keep checked free of duplicates and make
							// unchecking an absent entry a no-op.
							if (isChecked) {
								if (!CollectActivity.checked.contains(vo
										.getVo())) {
									CollectActivity.checked.add(vo.getVo());
								}
							} else {
								if (CollectActivity.checked.contains(vo
										.getVo())) {
									CollectActivity.checked.remove(vo.getVo());
								}
							}
							// The event carries no object; receivers must read
							// CollectActivity.checked for the new selection.
							EventBus.getDefault().post(
									EventBusBean.newBuilder(R.id.CheckType)
											.build());

						}
					});

			// A long press toggles this item in checked and asks for selection mode to be flipped
			// to !ischeck. Returning true consumes it, so no click follows when the finger lifts.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (!CollectActivity.checked.contains(vo.getVo())) {
						CollectActivity.checked.add(vo.getVo());
					} else {
						CollectActivity.checked.remove(vo.getVo());
					}
					EventBus.getDefault().post(
							EventBusBean.newBuilder(R.id.LongClickType)
									.setObj(!ischeck).build());
					return true;
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// In either selection state a tap is ignored. Otherwise the whole list and
					// this position are passed to the detail screen.
					if (allcheck || ischeck) {
						return;
					}
					WindowsUtil.getInstance().goMediaDetailActivity(ctx, data,
							position);
				}
			});

		} catch (Exception e) {
			// Any exception while binding is printed, and the row is returned partly bound.
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView view_img;

		private TextView name_text;

		private TextView from_text;

		private TextView time_text;

		private CheckBox check_box;

	}

}
