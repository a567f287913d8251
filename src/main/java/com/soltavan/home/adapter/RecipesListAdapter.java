/*
 * Lists daily recipes, one row per date, showing the date with its weekday and up to six dish
 * names placed by recipe type. A row whose date string equals today's date gets an extra tag
 * drawable at the end of the time text. Each bind clears all six dish fields before filling them
 * from that day's details, so a recycled row keeps no dishes from an earlier date.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.vo.RecipeDataVO;
import com.soltavan.home.vo.RecipeDetailVO;

import java.util.ArrayList;

public class RecipesListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	ArrayList<RecipeDataVO> data;
	
	public RecipesListAdapter(Context ctx, ArrayList<RecipeDataVO> data){
		inflater = LayoutInflater.from(ctx);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecipeDataVO getItem(int position) {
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
			convertView = inflater.inflate(R.layout.recipes_list_item, null);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.zc_text = (TextView) convertView.findViewById(R.id.zc_text);
			holder.zd_text = (TextView) convertView.findViewById(R.id.zd_text);
			holder.kj_text = (TextView) convertView.findViewById(R.id.kj_text);
			holder.wc_text = (TextView) convertView.findViewById(R.id.wc_text);
			holder.wd_text = (TextView) convertView.findViewById(R.id.wd_text);
			holder.wf_text = (TextView) convertView.findViewById(R.id.wf_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		RecipeDataVO vo = getItem(position);
		
		holder.time_text.setText(vo.getDate()+" "+TimeUtil.getInstance().getDayOfWeek(vo.getDate()));
		//如果是今天，添加今天标记
		if(vo.getDate().equals(TimeUtil.getNowdate())){
			holder.time_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon, 0, R.drawable.tag_today, 0);
		}else{
			// Resetting the drawables here stops a recycled row that showed today from keeping the
			// today tag.
			holder.time_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon, 0, 0, 0);
		}
		
		//按类型1-6填入对应的菜名
		holder.zc_text.setText("");
		holder.zd_text.setText("");
		holder.kj_text.setText("");
		holder.wc_text.setText("");
		holder.wd_text.setText("");
		holder.wf_text.setText("");
		// Types 1 to 6 each fill one field, and a type outside that range is ignored. If two
		// details share a type, the later one in the list wins, because its setText runs last.
		for(RecipeDetailVO bean : vo.getData()){
			switch (bean.getRecipeType()) {
			case 1:
				holder.zc_text.setText(bean.getDishesName());
				break;
			case 2:
				holder.zd_text.setText(bean.getDishesName());
				break;
			case 3:
				holder.kj_text.setText(bean.getDishesName());
				break;
			case 4:
				holder.wc_text.setText(bean.getDishesName());
				break;
			case 5:
				holder.wd_text.setText(bean.getDishesName());
				break;
			case 6:
				holder.wf_text.setText(bean.getDishesName());
				break;
			}
		}
		
		return convertView;
	}
	/**
	 * Holds the seven text fields, looked up once per inflated row and reused through the view
	 * tag.
	 */
	class ViewHolder{
		TextView time_text;
		TextView zc_text;
		TextView zd_text;
		TextView kj_text;
		TextView wc_text;
		TextView wd_text;
		TextView wf_text;
	}
}
