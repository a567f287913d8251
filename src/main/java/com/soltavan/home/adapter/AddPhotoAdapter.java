/*
 * Binds the photo grid of the posting screen. A PhotoBean whose type is "ADD" shows the add icon,
 * and any other bean is loaded from its local path. Cells are recycled through convertView.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.PhotoBean;

import java.util.List;

/**
 * 发表照片的格子："ADD" 显示添加按钮，"PHOTO" 显示本地照片
 */
public class AddPhotoAdapter extends ArrayAdapter<PhotoBean> {
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public AddPhotoAdapter(Context context, int resource, List<PhotoBean> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.add_photo_gridview_item, null);
		}
		ImageView view_img = (ImageView) convertView.findViewById(R.id.view_img);
		PhotoBean vo = getItem(position);
		if ("ADD".equals(vo.getType())) {
			// The pending load is cancelled first, so a late load meant for the cell's previous
			// photo cannot replace the add icon.
			imageLoader.cancelDisplayTask(view_img);
			view_img.setImageResource(R.drawable.add_icon);
		} else {
			// Any type other than "ADD", including null, is treated as a local file path.
			imageLoader.displayImage("file://" + vo.getPath(), view_img, UIHeperUtil.getInstance().getImageOpt());
		}
		return convertView;
	}
}
