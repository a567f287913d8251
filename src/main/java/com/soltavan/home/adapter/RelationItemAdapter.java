/*
 * Lists evaluation items, each showing its content and a level drawn as one of three labelled
 * icons. With type 1 the list is editable, and items not yet evaluated start at level -1 and read
 * "请选择". Tapping a row stores it in item and opens a selection dialog. The choice sets the level,
 * redraws the list and posts an EventBus event carrying the clicked id and the item. Any other
 * type only displays the stored levels.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.RelationItem;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RelationItemAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<RelationItem> data;
	private Dialog alertlog;//选择对话框
	/**
	 * A value of 1 turns on editing; it is fixed at construction.
	 */
	private int type = 0;
	private RelationItem item;
	
	public RelationItemAdapter(Context ctx,ArrayList<RelationItem> data,int type){
		this.data = data;
		inflater = LayoutInflater.from(ctx);
		this.type = type;
		for (RelationItem vo : data) {
			// Marks items whose getPk_Eval is 0 as unrated, so the editable list prompts instead
			// of showing a level. This changes the caller's objects in place.
			if (type == 1 && vo.getPk_Eval() == 0) vo.setLevel(-1);//还没有评价的项, 选了才显示所选的评价
		}
		alertlog = AlertUtil.getInstance().getRelationDialog(ctx, clickListener);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RelationItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.relation_detail_item, null);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.level_text = (TextView) convertView.findViewById(R.id.level_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RelationItem vo = getItem(position);
		holder.content_text.setText(vo.getContent());
		// Levels 0, 1 and 2 map to the three labels and icons. Any other level leaves the text
		// view as it was, and in type 1 a negative level is then overwritten with the prompt
		// below.
		switch (vo.getLevel()) {
		case 0:
			holder.level_text.setText("棒极了");
			holder.level_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lxc_icon_1, 0, 0, 0);
			break;
		case 1:
			holder.level_text.setText("进步啦");
			holder.level_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lxc_icon_2, 0, 0, 0);
			break;
		case 2:
			holder.level_text.setText("加油哦");
			holder.level_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lxc_icon_3, 0, 0, 0);
			break;
		default:
			break;
		}
		if(type==1){
			if(vo.getLevel()<0){//-1
				holder.level_text.setText("请选择");
				holder.level_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			//点击弹出框
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shared by all rows, so the tapped row is kept in item for the
					// dialog's listener to update.
					item = vo;
					alertlog.show();
				}
			});
		}
		return convertView;
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button dismisses the dialog and posts the event. Ids other than the three
			// items leave the level unchanged but still redraw and post with that id.
			alertlog.dismiss();
			switch (v.getId()) {
			case R.id.item1:
				item.setLevel(0);
				break;
			case R.id.item2:
				item.setLevel(1);
				break;
			case R.id.item3:
				item.setLevel(2);
				break;
			}
			notifyDataSetChanged();
			//数据回调
			EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).clickId(v.getId()).setObj(item).build());
		}
	};

	class ViewHolder{
		private TextView content_text;
		private TextView level_text;
	}
}
