/*
 * Lists evaluation experience entries, each row showing content, date and category with a hidden
 * "more" section. Only one row is expanded at a time: selectExp holds that row's pk_Exp, and
 * tapping the content or the more button sets or clears it, then redraws every row. After an
 * expansion the isClick flag makes the next rebind of that row scroll the list to it, once. Edit
 * opens the write screen for the entry, and delete posts an event with the row position for the
 * host to handle.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.ExpParentVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EvalExpAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ExpParentVO> data;
	private LayoutInflater inflater;
	private XListView list;
	/**
	 * Key of the expanded row; the empty string means no row is expanded.
	 */
	public String selectExp = "";
	/**
	 * Set only when a row is expanded and cleared by the first refresh of that row, so
	 * setSelection runs once per expansion.
	 */
	private boolean isClick = false;

	public EvalExpAdapter(Context ctx, ArrayList<ExpParentVO> data, XListView list) {
		this.context = ctx;
		this.data = data;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list clears the list the adapter already holds in place; a non-null list replaces the
	 * reference.
	 */
	public void setData(ArrayList<ExpParentVO> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public ExpParentVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = inflater.inflate(R.layout.evalexp_list_item, null);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.cate_text = (TextView) convertView.findViewById(R.id.cate_text);
			holder.edit_layout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
			holder.delete_layout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
			holder.content_layout = (LinearLayout) convertView.findViewById(R.id.content_layout);
			holder.more_layout = (LinearLayout) convertView.findViewById(R.id.more_layout);
			holder.more_img = (ImageButton) convertView.findViewById(R.id.more_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.refresh(position);
		return convertView;
	}

	/**
	 * The holder doubles as the click listener for its row's four targets. Since refresh stores vo
	 * and position, a click on a recycled row acts on the item bound last.
	 */
	private class ViewHodler implements View.OnClickListener {
		private TextView content_text;
		private TextView time_text;
		private TextView cate_text;
		private LinearLayout edit_layout;
		private LinearLayout delete_layout;
		private LinearLayout more_layout;
		private LinearLayout content_layout;
		private ImageButton more_img;
		private ExpParentVO vo;
		private int position;

		public void refresh(int position) {
			this.position = position;
			vo = EvalExpAdapter.this.getItem(position);
			if (selectExp.equals(vo.pk_Exp)) {
				more_layout.setVisibility(View.VISIBLE);
				more_img.setImageResource(R.drawable.more_t);
				// Scrolls the list so the newly expanded row is in view.
				if (isClick) {
					isClick = false;
					list.setSelection(position);
				}
			} else {
				more_layout.setVisibility(View.GONE);
				more_img.setImageResource(R.drawable.more_b);
			}
			content_text.setText(vo.ExpContent);
			time_text.setText(vo.CreateDate);
			cate_text.setText("评测项目：" + vo.CateName);
			edit_layout.setOnClickListener(this);
			delete_layout.setOnClickListener(this);
			content_layout.setOnClickListener(this);
			more_img.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.edit_layout:
				WindowsUtil.getInstance().goEvalExpWriteActivity(context,vo);
				break;
			case R.id.delete_layout:
				// Only the row position is posted; the receiver has to map it back to its own
				// list.
				EventBus.getDefault()
						.post(EventBusBean.newBuilder(R.id.ClickType).clickId(v.getId()).setObj(position).build());
				break;
			case R.id.more_img:
			case R.id.content_layout:
				// Tapping the expanded row collapses it; tapping another row expands that one and
				// collapses the previous, since only one key is held.
				if (selectExp.equals(vo.pk_Exp)) {
					selectExp = "";
				}else {
					selectExp = vo.pk_Exp;
					isClick=true;
				}
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
