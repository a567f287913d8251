/*
 * Binds questions to rows showing the title, content, creation time and, optionally, a solved
 * label, and opens the question's detail on tap. Rows are recycled through a ViewHolder in the
 * tag. setData swaps or empties the list and refreshes it in one call.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.QAVO;

import java.util.ArrayList;

/**
 * 问答列表，点击进入问答详情
 */
public class QAAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<QAVO> data;
	private LayoutInflater inflater;
	// 是否显示解决状态
	private boolean showStatus;

	public QAAdapter(Context ctx, ArrayList<QAVO> data, boolean showStatus) {
		this.context = ctx;
		this.data = data;
		this.showStatus = showStatus;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Non-null data replaces the reference. Null clears the current list in place, which also
	 * empties the list the caller passed in earlier, because the list is shared.
	 */
	public void setData(ArrayList<QAVO> data) {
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
	public QAVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is created with the row and read back from its tag on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.qa_list_item, null);
			holder.qatitle_text = (TextView) convertView.findViewById(R.id.qatitle_text);
			holder.content_text = (TextView) convertView.findViewById(R.id.content_text);
			holder.createtime_text = (TextView) convertView.findViewById(R.id.createtime_text);
			holder.is_answer_text = (TextView) convertView.findViewById(R.id.is_answer_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QAVO vo = getItem(position);
		holder.qatitle_text.setText(vo.QA_Title);
		holder.content_text.setText(vo.QA_Content);
		holder.createtime_text.setText(vo.CreateDate);
		// When the label is hidden, its text is still set but not shown.
		holder.is_answer_text.setVisibility(showStatus ? View.VISIBLE : View.GONE);
		// An empty or null QA_Answer counts as unsolved, and any answer text counts as solved.
		holder.is_answer_text.setText(TextUtils.isEmpty(vo.QA_Answer) ? "！未解决" : "√已解决");
		// The listener is set again on each bind, and vo is final and captured, so a recycled row
		// opens the question it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowsUtil.getInstance().goQuestionDetailActivity(context, vo);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView qatitle_text, content_text, createtime_text, is_answer_text;
	}
}
