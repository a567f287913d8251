/*
 * Shows the answer options of a choice question from a JSONArray as checkboxes, and only one can
 * be checked at a time. checkId holds the chosen row's position and OptionValue holds its value
 * string. A tap updates both, then posts an EventBus event with the ClickType id so a listener can
 * read them. It also redraws the list, which unchecks every other box. setData swaps in new
 * options and redraws but leaves checkId as it is.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.soltavan.home.R;
import com.soltavan.home.vo.EventBusBean;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择题
 */
public class PCAnswerAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private JSONArray data;
	private Context ctx;

	/**
	 * -1 means nothing is chosen. Because this is a position, it points at the same index after
	 * setData loads a new list.
	 */
	public int checkId = -1;
	public String OptionValue = "";

	public PCAnswerAdapter(Context context, JSONArray AnswerList) {
		ctx = context;
		this.data = AnswerList;
		inflater = LayoutInflater.from(ctx);
	}
	public void setData(JSONArray AnswerList) {
		this.data = AnswerList;
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return this.data.length();
	}

	@Override
	public JSONObject getItem(int position) {
		// Returns null when the index cannot be read as an object. getView's outer catch then
		// absorbs the failure and returns the row with its check state set but its old text.
		JSONObject jsonObject = null;
		try {
			jsonObject = this.data.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    class ViewHolder {
        private CheckBox answer_checkbox;
    }


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cp_answer_list_item, null);
            
            holder.answer_checkbox = (CheckBox) convertView.findViewById(R.id.answer_checkbox);
            convertView.setTag(holder);
          
        } else {
            holder = (ViewHolder) convertView.getTag();          
        }
        
        try {		
		    final JSONObject obj = this.getItem(position);
		    
		    // The check state is set on every bind, because a recycled checkbox keeps whatever
		    // state its previous row had.
		    if(checkId == position) {
		    	holder.answer_checkbox.setChecked(true);
		    } else {
		    	holder.answer_checkbox.setChecked(false);
		    }
		    
	        holder.answer_checkbox.setText(obj.getString("OptionName"));
	        holder.answer_checkbox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The position is stored before OptionValue is read. If that key is missing,
					// checkId changes but OptionValue and the event are skipped, and the redraw
					// still runs.
					checkId = position;
					try {
						OptionValue = obj.getString("OptionValue");
						EventBus.getDefault().post(EventBusBean.newBuilder(R.id.ClickType).build());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					notifyDataSetChanged();
				}
			});		
	        
		 } catch (Exception e) {
			e.printStackTrace();
		}
        
        return convertView;
	}
	
}
