/*
 * Supplies cells to a FancyCoverFlow gallery of evaluation terms, using two cell types. The
 * selected position gets a large cell with category, full date and a current-month marker; every
 * other position gets a small cell with a shortened date. setSelected stores the position and
 * redraws, and getItemViewType derives the type from it, so a recycled view always carries the
 * holder it was built with. Both cell sizes come from the window width at construction.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cover.FancyCoverFlow;
import com.cover.FancyCoverFlowAdapter;
import com.soltavan.home.R;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.EvalTermDetailVO;

import java.util.ArrayList;
import java.util.Date;

/**
 * 3D画廊CoverFlow Adapter
 * 
 */
public class EvaluationAdapter extends FancyCoverFlowAdapter {
	private ArrayList<EvalTermDetailVO> data;
	/**
	 * -1 until setSelected is called, so no position matches and every cell is small.
	 */
	private int selected = -1;
	private LayoutInflater inflater;
	/**
	 * Today's date in the year-month pattern; the marker shows only when EvalDate equals it
	 * exactly.
	 */
	private String nowMonth = "";
	int item1W = 0, item2W = 0;

	public EvaluationAdapter(Context ctx, ArrayList<EvalTermDetailVO> data) {
		super();
		this.data = data;
		inflater = LayoutInflater.from(ctx);
		nowMonth = TimeUtil.formatDate(new Date(), "yyyy年M月");
		// Large cells take 28% of the window width and small ones 60% of that: at 1080 px, 302 and
		// 181.
		item1W = (int) (UIHeperUtil.getWindowWidth(ctx) * 0.28);
		item2W = (int) (item1W * 0.6);
	}

	public void setSelected(int position) {
		this.selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the selected cell and type 1 every other; the count of two above must match.
		return selected != position ? 1 : 0;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public EvalTermDetailVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		SelectedHolder holder = null;
		int typeItem = getItemViewType(position);
		FancyCoverFlow.LayoutParams mLayoutParams = null;
		if (reusableView == null) {
			switch (typeItem) {
			case 0:
				holder = new SelectedHolder();
				reusableView = inflater.inflate(R.layout.evaluation_item1_view, null);
				holder.evalDate_text = (TextView) reusableView.findViewById(R.id.evalDate_text);
				holder.cateName_text = (TextView) reusableView.findViewById(R.id.cateName_text);
				holder.current_month_text = (TextView) reusableView.findViewById(R.id.current_month_text);
				reusableView.setTag(holder);
				mLayoutParams = new FancyCoverFlow.LayoutParams(item1W, item1W);
				break;
			case 1:
				viewHolder = new ViewHolder();
				reusableView = inflater.inflate(R.layout.evaluation_item_view, null);
				viewHolder.month_text = (TextView) reusableView.findViewById(R.id.month_text);
				reusableView.setTag(viewHolder);
				mLayoutParams = new FancyCoverFlow.LayoutParams(item2W, item2W);
				break;

			default:
				break;
			}
			// Size is set only when a view is created; a recycled view keeps it, which stays right
			// because it is reused for the same type.
			reusableView.setLayoutParams(mLayoutParams);
		} else {
			switch (typeItem) {
			case 0:
				holder = (SelectedHolder) reusableView.getTag();
				break;
			case 1:
				viewHolder = (ViewHolder) reusableView.getTag();
				break;
			}
		}
		EvalTermDetailVO termDetailVO = getItem(position);
		switch (typeItem) {
		case 0:
			holder.cateName_text.setText(termDetailVO.CateName);
			holder.evalDate_text.setText(termDetailVO.EvalDate);
			if (nowMonth.equals(termDetailVO.EvalDate)) {
				holder.current_month_text.setVisibility(View.VISIBLE);
			} else {
				holder.current_month_text.setVisibility(View.INVISIBLE);
			}
			break;
		case 1:
			// Drops the first five characters; when EvalDate follows the nowMonth pattern, those
			// are the four-digit year and its marker. A shorter string makes substring throw.
			String date = termDetailVO.EvalDate.substring(5, termDetailVO.EvalDate.length());
			viewHolder.month_text.setText(date);
			break;
		}
		return reusableView;
	}

	private class SelectedHolder {
		private TextView cateName_text;
		private TextView evalDate_text;
		private TextView current_month_text;
	}

	private class ViewHolder {
		private TextView month_text;
	}
}
