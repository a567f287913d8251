/*
 * Binds a list of RadioVO broadcasts to list rows, reusing each row's views through a holder
 * stored in the row's tag. A tap marks the item read, refreshes, and opens the detail screen with
 * the whole list and the position. A long press stores the row in item and shows a shared confirm
 * dialog. Confirming runs deleteCallback through AsyncDataLoader: its onStart flags the record
 * with isdelete 1 and saves it via RadioDao, and its onFinish removes it from data and refreshes.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.dao.RadioDao;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.RadioVO;

import java.util.ArrayList;

@SuppressWarnings("all")
public class BroadcastAdapter extends BaseAdapter{
	
	private LayoutInflater layoutInflater;
	/**
	 * Row chosen by the latest long press; deleteCallback reads it, so the delete targets
	 * whichever row was long-pressed last.
	 */
	private RadioVO item;
	/**
	 * The caller's own list, not a copy: removals here change it too, and the detail screen
	 * receives this same list.
	 */
	private ArrayList<RadioVO> data;
	private Context ctx;
	private RadioDao dao;

	private Dialog deleteDialog;
	
	public BroadcastAdapter(Context ctx, ArrayList<RadioVO> data) {
		this.data = data;
		this.ctx = ctx;
		dao = new RadioDao(ctx);
		layoutInflater = LayoutInflater.from(ctx);
		// One dialog is built per adapter and reused for every row; clickListener is already set
		// here because field initialisers run before the constructor body.
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null, "确定删除这条广播吗？", clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_btn:
				deleteDialog.dismiss();
				new AsyncDataLoader(deleteCallback).execute();
				break;
			case R.id.cancle_btn:
				deleteDialog.dismiss();
				break;
			default:
				break;
			}
			
		}
	};
	
	private  AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback() {
		@Override
		public void onPrepare() {
			
		}
		
		@Override
		public void onStart() {
			try {
				item.setIsdelete(1);
				dao.saveRadio(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFinish() {
			data.remove(item);
			notifyDataSetChanged();
		}
	};
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RadioVO getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder; 
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.broadcast_list_item, null);
			holder.new_img = (ImageView) convertView.findViewById(R.id.new_img);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.user_text = (TextView) convertView.findViewById(R.id.user_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RadioVO vo = getItem(position);
		// noread 0 means unread, so the new badge shows; INVISIBLE rather than GONE keeps the
		// badge's space so the row layout does not shift.
		if (vo.getNoread() == 0) {
			holder.new_img.setVisibility(View.VISIBLE);
		} else {
			holder.new_img.setVisibility(View.INVISIBLE);
		}
		holder.title_text.setText(vo.getTitle());
		holder.time_text.setText(TimeUtil.ago(vo.getUpdatedate()));
		// Appending "" turns the int into a String; setText(int) would look the number up as a
		// string resource id.
		holder.count_text.setText(vo.getComments() + "");
		holder.user_text.setText(vo.getCreateUser());

		if (vo.getArticleType() == 3) {
			holder.count_text.setVisibility(View.GONE);
		} else {
			holder.count_text.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting noread to 1 and notifying redraws the row without the badge before the
				// detail screen opens.
				vo.setNoread(1);
				notifyDataSetChanged();
				WindowsUtil.getInstance().gDetailInfoActivity(ctx, data, position);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				item = vo;
				deleteDialog.show();
				// Returning true consumes the long press, so the tap handler does not also open
				// the detail screen.
				return true;
			}
		});
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView new_img;
		private TextView title_text;
		private TextView count_text;
		private TextView time_text;
		private TextView user_text;
	}
	
	
}
