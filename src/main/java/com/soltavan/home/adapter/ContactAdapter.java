/*
 * Shows contacts as a multi-select list and keeps the selection in two forms. ids is a
 * comma-terminated string of pk_User values, such as "12,7,", and map holds the selected ContactVO
 * keyed by pk_User as text. A row tap toggles that contact in both and rebinds, and each bind
 * reads the check state from ids alone. setIds and setMap let a caller seed either form, and this
 * class does not sync one with the other.
 */
package com.soltavan.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.ContactVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<ContactVO> data;

	private HashMap<String, ContactVO> map = new HashMap<String, ContactVO>();

    /**
     * Empty means no contact is selected; every entry must end with a comma for the membership
     * test to work.
     */
    private String ids = "";

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public ContactAdapter(Context ctx, ArrayList<ContactVO> data) {
		super();
		this.data = data;
		inflater = LayoutInflater.from(ctx);
	}

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    @Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ContactVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.leave_msg_coatact_item,
					null);
			holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.user_type_text =  (TextView) convertView
					.findViewById(R.id.user_type_text);
			holder.check_box = (CheckBox) convertView
					.findViewById(R.id.check_box);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 布置数据
		final ContactVO vo = getItem(position);

        // ids is a comma-terminated list; a leading comma makes each entry match whole
        if (("," + ids).contains("," + vo.getPk_User() + ",")){
            holder.check_box.setChecked(true);
        } else {
            holder.check_box.setChecked(false);
        }

		imageLoader.displayImage(vo.getFaceUrl(), holder.top_img,
                UIHeperUtil.getInstance().getImageRoundOpt());
		holder.name_text.setText(vo.getName());
        holder.user_type_text.setText(vo.getUserTypeName());

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                if (("," + ids).contains("," + vo.getPk_User() + ",")){
                    // Removes one entry, e.g. ids "12,7,": removing 12 turns ",12,7," into ",7,"
                    // and then substring(1) gives "7,". Removing 7 gives ",12," and then "12,".
                    ids = ("," + ids).replace("," + vo.getPk_User() + ",",
                            ",").substring(1);
					map.remove(vo.getPk_User() + "");
                } else {
                    // Appending value plus comma keeps the comma-terminated form, e.g. "12," plus
                    // 7 gives "12,7,".
                    ids = ids + vo
                            .getPk_User() + ",";
					map.put(vo.getPk_User() + "", vo);
                }
                // The check box has no listener of its own; redrawing makes it show the updated
                // ids.
                notifyDataSetChanged();
			}
		});

		return convertView;
	}

	/**
	 * Returns the live map, so the caller sees later toggles and can change the selection.
	 */
	public HashMap<String, ContactVO> getMap() {
		return map;
	}

	public void setMap(HashMap<String, ContactVO> map) {
		this.map = map;
	}

	class ViewHolder {
		private ImageView top_img;

		private TextView name_text;

		private TextView user_type_text;

		private CheckBox check_box;

	}

}
