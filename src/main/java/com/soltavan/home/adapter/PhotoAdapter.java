/*
 * Shows photo thumbnails as square grid cells, and a tap opens a preview of the whole list at the
 * tapped position. The cell size comes from the constructor: a nonzero width is used as given,
 * while zero derives a width from the window so that four columns fit. getView applies the current
 * width to each image's layout params on every bind. setWidth therefore takes effect only the next
 * time rows are rebound.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.PhotoVO;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter{
	private Context ctx;
	private ArrayList<PhotoVO> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int width;
	
	public PhotoAdapter(Context ctx, ArrayList<PhotoVO> data,int w){
		this.data = data;
		this.ctx = ctx;
		if(w==0){
			// Subtracts five column gaps from the window width and splits the rest among four
			// cells. For a window 1080 px wide and a 20 px gap, (1080 − 100) / 4 gives 245 px.
			this.width = (int) ((UIHeperUtil.getWindowWidth(ctx)-5*ctx.getResources().getDimension(R.dimen.grid_item_columnwidth))/4);
		}else{
			this.width = w;
		}
	}

	public ArrayList<PhotoVO> getData() {
		return data;
	}

	public void setData(ArrayList<PhotoVO> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int _width) {
		this.width = _width;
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

	class ViewHolder{
		private ImageView view_img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.album_detail_grid_item, null, false);
			holder.view_img = (ImageView) convertView.findViewById(R.id.view_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PhotoVO vo = getItem(position);
		
		// Width and height take the same value, which keeps every thumbnail square.
		holder.view_img.getLayoutParams().width = width;
		holder.view_img.getLayoutParams().height = width;
		imageLoader.displayImage(vo.getThumbnailPath(), holder.view_img,UIHeperUtil.getInstance().getImageOpt());
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the full list, the mode string "URL" and the tapped position, so the
				// preview receives every photo along with the index to start at.
				WindowsUtil.getInstance().goPreviewImageActivity(ctx, data, "URL", position);
			}
		});
	    return convertView;
	}
}
