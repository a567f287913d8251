/*
 * Lists the weeks of a term, each row showing the week name, its date range and whether it has
 * been filled in. Tapping a row opens the detail screen with the whole list and that row's
 * position. Rows are recycled through a ViewHolder kept in the tag.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.RelationBookMainVO;

import java.util.ArrayList;

/**
 * 联系册：一学期的各周，点击进入该周详情
 */
public class RelationBookMainAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<RelationBookMainVO> data;

	public RelationBookMainAdapter(Context ctx,ArrayList<RelationBookMainVO> data){
		this.ctx = ctx;
		this.data = data;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RelationBookMainVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position is final so the click listener below can capture it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.relation_book_main_item, null);
			holder.viewname_text = (TextView) convertView.findViewById(R.id.viewname_text);
			holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
			holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelationBookMainVO vo = getItem(position);
		holder.viewname_text.setText(vo.getViewsName());
		// Both ends are converted from yyyy-MM-dd to MM月dd and joined with " - ".
		holder.date_text.setText(TimeUtil.formatDate(vo.getBeginDate(), "yyyy-MM-dd", "MM月dd")+" - "+TimeUtil.formatDate(vo.getEndDate(), "yyyy-MM-dd", "MM月dd"));
		// The row shows 已填写 when isIsWrite is true and 未填写 otherwise.
		holder.status_text.setText(vo.isIsWrite() ? "已填写" : "未填写");
		//点击进入该周详情
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole list and this row's index are passed, not just the row's item.
				WindowsUtil.getInstance().goRelationDetailActivity(ctx, data, position);
			}
		});
		return convertView;
	}

	class ViewHolder{
		private TextView viewname_text;
		private TextView date_text;
		private TextView status_text;
	}
}
