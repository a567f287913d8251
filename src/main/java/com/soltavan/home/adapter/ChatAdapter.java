/*
 * Binds chat messages to list rows in two layouts: messages sent by the logged-in user use the
 * outgoing layout, and others use the incoming one with a sender name. Each row shows a relative
 * time, linkified content capped at two thirds of the screen width, and an avatar that opens the
 * sender's time-axis screen. Long-pressing an own message stores it in item and shows a confirm
 * dialog. Confirming posts its id to /delmsg through deleteCallback and, if the result passes the
 * check, deletes the local copy via NoticeDao and removes it from the list.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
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
import com.soltavan.home.vo.ChatMsgVO;
import com.soltavan.home.vo.UserVO;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("all")
public class ChatAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Message chosen by the latest long press; deleteCallback reads it in both onStart and
	 * onFinish.
	 */
	private ChatMsgVO item;
	private ArrayList<ChatMsgVO> data;
	private Context ctx;
	private UserVO user;
	private static int width;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private HttpUtil httpUtil;
	private Dialog deleteDialog;

	public ChatAdapter(Context ctx, ArrayList<ChatMsgVO> data) {
		this.data = data;
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		user = Setting.getUser(ctx);
		// Multiplying before dividing keeps integer precision: a 1080 px window gives 2160 / 3 =
		// 720 px. The field is static, so the value set by the latest adapter applies to all of
		// them.
		width = UIHeperUtil.getWindowWidth(ctx) * 2 / 3;
		httpUtil = new HttpUtil(ctx);
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null, "确定删除这条消息吗？", clickListener);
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
	private AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback() {
		
		String result;
		
		@Override
		public void onPrepare() {
			
		}
		
		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_id", item.getPk_MsgReceive());
				paramObj.put("isuser", 0);
				
				// If post throws, result is set to null, and onFinish reports the failure.
				result = httpUtil.post("/delmsg", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		
		@Override
		public void onFinish() {
			// Nothing local changes unless checkResult accepts the response; a null result from a
			// failed post goes to the same check.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// The NoticeDao is scoped to the current user's id, and the stored message is
				// deleted before the row leaves the shown list.
				new NoticeDao(ctx, Setting.getUser(ctx).getPk_User().toString()).deleteChatMsgById(item.getPk_MsgReceive());
				data.remove(item);
				notifyDataSetChanged();	
			}
		}
	};
	
	
	@Override
	public int getViewTypeCount() {
		// Two view types make the list recycle outgoing and incoming rows separately, so a reused
		// convertView has the layout its type expects.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns 0 when the sender id equals the logged-in user's id (outgoing) and 1 otherwise;
		// this choice selects both the layout and the binding branch.
		return getItem(position).getSenderID() == user.getPk_User().intValue() ? 0 : 1;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ChatMsgVO getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = inflater.inflate(R.layout.chat_text_to_item, null);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.chat_text_from_item, null);
				holder.username_text = (TextView) convertView.findViewById(R.id.username_text);
				break;
			default:
				break;
			}
			holder.user_img = (ImageView) convertView.findViewById(R.id.iv_user_image);
			holder.time_text = (TextView) convertView.findViewById(R.id.tv_time);
			holder.content_text = (TextView) convertView.findViewById(R.id.tv_content);
			holder.content_text.setMaxWidth(width);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ChatMsgVO vo = getItem(position);
		
		holder.time_text.setText(TimeUtil.ago(vo.getMsgDate()));
		holder.content_text.setText(vo.getMsgContent());
		holder.content_text.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The first row always shows its time. Later rows use whatever timeDiffe returns for the
		// gap from the previous message, so that value must be a View visibility constant.
		int timeVisibility = position - 1 >= 0 ? 
				TimeUtil.getInstance().timeDiffe(data.get(position - 1).getMsgDate(), vo.getMsgDate()) : View.VISIBLE;
		holder.time_text.setVisibility(timeVisibility);
		
		holder.user_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WindowsUtil.getInstance().goTimeAxisActivity(ctx, vo.getSenderID());
			}
		});

		switch (type) {
		case 0:
			imageLoader.displayImage(vo.getSenderFace(), holder.user_img, UIHeperUtil.getInstance().getImageRoundOpt());
			holder.content_text.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					item = vo;
					deleteDialog.show();
					// Returning false leaves the long press unconsumed, so the text view's own
					// long-press handling can still run after the dialog opens.
					return false;
				}
			});
			break;
		case 1:
			// username_text exists only in the incoming layout, so only type 1 sets it.
			holder.username_text.setText(vo.getSenderName());
			imageLoader.displayImage(vo.getSenderFace(), holder.user_img, UIHeperUtil.getInstance().getImageRoundOpt());
			break;
		default:
			break;
		}
		return convertView;
	}
	
	
	class ViewHolder {
		private ImageView user_img;
		private TextView time_text;
		private TextView content_text;
		private TextView username_text;
	}
}
