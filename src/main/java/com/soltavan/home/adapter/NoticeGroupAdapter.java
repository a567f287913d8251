/*
 * Lists notice groups, one row per NoticeMsgVO, with the sender's round avatar, an unread marker,
 * name, user type, relative time, message count and latest content. Tapping a row opens the detail
 * screen for that group. Long-pressing a row stores its VO in item and shows a confirm dialog that
 * the constructor builds once. Confirming runs deleteCallback through AsyncDataLoader, which posts
 * the deletion to the server. Only when ResultUtil accepts the reply does it delete the group from
 * the local NoticeDao store and from data, then refresh the list.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.dao.NoticeDao;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.NoticeMsgVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class NoticeGroupAdapter extends BaseAdapter {
	private Context ctx;
	private HttpUtil httpUtil;
	private LayoutInflater layoutInflater;
	private ArrayList<NoticeMsgVO> data;
	/**
	 * Holds the row chosen by the last long press. The delete callback reads it in both onStart
	 * and onFinish, so both act on whichever row was long-pressed most recently.
	 */
	private NoticeMsgVO item;
	private Dialog deleteDialog;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	public NoticeGroupAdapter(Context ctx,ArrayList<NoticeMsgVO> data){
		this.data = data;
		this.ctx = ctx;
		httpUtil = new HttpUtil(ctx);
		layoutInflater = LayoutInflater.from(ctx);
		// Passing clickListener here works because all field initializers, including clickListener
		// and deleteCallback, run before the constructor body.
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null, "确定删除这组消息吗？", clickListener);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NoticeMsgVO getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.notice_list_item, null);
			holder.top_img = (ImageView) convertView.findViewById(R.id.top_img);
			holder.new_img = (ImageView) convertView.findViewById(R.id.new_img);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.last_content_text = (TextView) convertView.findViewById(R.id.last_content_text);
			holder.nametype_text = (TextView) convertView.findViewById(R.id.nametype_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final NoticeMsgVO vo = getItem(position);
		imageLoader.displayImage(vo.getUserFace(), holder.top_img,UIHeperUtil.getInstance().getImageRoundOpt());
		// A value of 1 shows the new-message marker and any other value hides it, which also
		// clears a marker left over on a recycled row.
		if(vo.isIsRed()==1){//是否是新
			holder.new_img.setVisibility(View.VISIBLE);
		}else {
			holder.new_img.setVisibility(View.GONE);
		}
		holder.name_text.setText(vo.getNickName());
		holder.nametype_text.setText(vo.getUserTypeName());
		holder.time_text.setText(TimeUtil.ago(vo.getMsgDate()));//时间
		// The count is wrapped in full-width parentheses, so a count of 3 shows as "（3）".
		holder.num_text.setText("（"+vo.getCountNum()+"）");
		holder.last_content_text.setText(vo.getContent());//最新一条消息内容
		
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WindowsUtil.getInstance().goNoticeMsgDetailActivity(ctx, vo);
			}
		});
		// Returning true consumes the long press, so the row's normal click does not also fire and
		// open the detail screen.
		convertView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				item = vo;
				deleteDialog.show();
				return true;
			}
		});
		return convertView;
	}


	//删除钮点击
	private OnClickListener clickListener = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_btn://确定
				deleteDialog.dismiss();
				// The dialog closes before the request starts; cancel only closes the dialog and
				// leaves data untouched.
				new AsyncDataLoader(deleteCallback).execute();
				break;
			case R.id.cancle_btn://取消
				deleteDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	//删除消息
	private AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback() {
		// Written by onStart and read by onFinish. It is reset to null when building or sending
		// the request throws, so onFinish never checks a reply left from an earlier deletion.
		String result ;
		@Override
		public void onPrepare() {
		}
		
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				// The group is identified to the server by the sender's user key, sent as pk_id
				// together with isuser set to 1.
				paramObj.put("pk_id", item.getPk_User());
				paramObj.put("isuser", 1);
				result = httpUtil.post("/delmsg", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		
		@Override
		public void onFinish() {
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				// Local removal happens only after the server reply passes the check. The
				// NoticeDao is scoped to the logged-in user's key and deletes the group by the
				// same sender key that was sent to the server.
				new NoticeDao(ctx, Setting.getUser(ctx).getPk_User().toString()).deleteNoticeGroupById(item.getPk_User());
				// item came from data through getItem, so remove(Object) finds its entry, and
				// notifyDataSetChanged then redraws the list without it.
				data.remove(item);
				NoticeGroupAdapter.this.notifyDataSetChanged();
			}
		}
	};
	
	
	/**
	 * Caches the row's views in the view tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private ImageView top_img;//用户头像
		private ImageView new_img;//是否最新
		private TextView name_text;//名字
		private TextView num_text;//消息条数
		private TextView time_text;//时间
		private TextView last_content_text;//内容
		private TextView nametype_text;//名字类型
	}
}
