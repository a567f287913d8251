/*
 * Shows a comment list under a header row: position 0 is a header with the comment count or an
 * empty-list message, and positions from 1 on map to the comments in data. Comment rows post
 * EventBus click events, open a user's timeline from the avatar, and let the current user delete
 * their own comments. A delete click stores the comment in the shared field item and shows a
 * confirmation dialog. Its OK button runs deleteCallback through AsyncDataLoader, which sends the
 * request and removes item from data only when ResultUtil accepts the reply.
 */
package com.soltavan.home.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.CommentVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.PraiseVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Dialog deleteDialog;

	private Context ctx;

	/**
	 * Number shown in the header, set only through setData or setCount, so it can differ from
	 * data.size().
	 */
	private int count = 0;

	ArrayList<CommentVO> data;

	ArrayList<PraiseVO> praise;

	/**
	 * Picks the empty-list message in PraiseHodler: 1 or 2, 3 or 4, and 5 each have their own
	 * text. Any other value leaves the previous text in place.
	 */
	private int InfoType = 5;

	private LayoutInflater inflater;

	private HttpUtil httpUtil;

	/**
	 * Comment waiting to be deleted; MainHodler.onClick sets it before showing the dialog, and
	 * deleteCallback reads it both to build the request and to remove the row.
	 */
	private CommentVO item;

	/**
	 * Current user's key, compared with each comment's user id to decide whether the delete link
	 * is offered.
	 */
	int userId;

	public CommentAdapter(Context ctx, ArrayList<PraiseVO> praise,
			ArrayList<CommentVO> data, int InfoType) {
		super();
		this.InfoType = InfoType;
		this.ctx = ctx;
		// Integer.valueOf throws NumberFormatException here if the stored user key is not a
		// decimal number, so the adapter cannot be built.
		userId = Integer.valueOf(Setting.getUser(ctx).getPk_User().toString());
		this.data = data;
		this.praise = praise;
		httpUtil = new HttpUtil(ctx);
		inflater = LayoutInflater.from(ctx);
		// One dialog is built per adapter and reused for every delete. Any button dismisses it,
		// but only ok_btn starts the request.
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null,
				"确定删除这条评论吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
						switch (v.getId()) {
						case R.id.ok_btn:
							new AsyncDataLoader(deleteCallback).execute();
							break;
						default:
							break;

						}
					}
				});
	}

	/**
	 * Swaps the list, message type and header count together, then redraws all rows.
	 */
	public void setData(ArrayList<CommentVO> data, int InfoType, int count) {
		this.InfoType = InfoType;
		this.data = data;
		this.count = count;
		notifyDataSetChanged();
		notifyDataSetInvalidated();

	}

	public void setCount(int count) {
		this.count = count;
		this.notifyDataSetChanged();
	}

	public void setPraise(ArrayList<PraiseVO> praise) {
		this.praise = praise;
		this.notifyDataSetChanged();
	}

	/**
	 * Two row types let ListView recycle header views and comment views apart, so the tag read
	 * back in getView is always the holder class of that type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	/**
	 * The extra 1 is the header, so an empty list still shows one row holding the empty message.
	 */
	@Override
	public int getCount() {
		return data.size() + 1;
	}

	/**
	 * Shifted by one for the header: position 1 returns data[0] and position 3 returns data[2].
	 * Only positions 1 and up have an item.
	 */
	@Override
	public CommentVO getItem(int position) {
		return data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PraiseHodler praiseHodler = null;
		MainHodler mainHolder = null;
		int type = getItemViewType(position);
		// A new row is inflated and its holder built only when there is no recycled view.
		// Otherwise the holder is read back from the tag.
		if (convertView == null) {
			switch (type) {
			case 0:
				praiseHodler = new PraiseHodler();
				convertView = inflater.inflate(R.layout.priase_view, null);
				praiseHodler.commentcount_text = (TextView) convertView
						.findViewById(R.id.commentcount_text);
				praiseHodler.no_comment_text = (TextView) convertView
						.findViewById(R.id.no_comment_text);
				convertView.setTag(praiseHodler);
				break;
			case 1:
				mainHolder = new MainHodler();
				convertView = inflater.inflate(R.layout.comment_list_item, null);
				mainHolder.top_img = (ImageView) convertView
						.findViewById(R.id.top_img);
				mainHolder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				mainHolder.time_text = (TextView) convertView
						.findViewById(R.id.time_text);
				mainHolder.delete_text = (TextView) convertView
						.findViewById(R.id.delete_text);
				mainHolder.content_text = (TextView) convertView
						.findViewById(R.id.content_text);
				mainHolder.p_layout = (LinearLayout) convertView
						.findViewById(R.id.p_layout);
				mainHolder.pnickname_text = (TextView) convertView
						.findViewById(R.id.pnickname_text);
				mainHolder.topiccontent_text = (TextView) convertView
						.findViewById(R.id.topiccontent_text);
				convertView.setTag(mainHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 0:
				praiseHodler = (PraiseHodler) convertView.getTag();
				break;
			case 1:
				mainHolder = (MainHodler) convertView.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case 0:
			praiseHodler.refresh();
			break;
		case 1:
			mainHolder.refresh(position);
			// The listener is set again on each bind so that it captures the row's current
			// position rather than the one it was first inflated for.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(
							EventBusBean.newBuilder(R.id.ClickType)
									.setObj(getItem(position))
									.clickId(R.id.comment_layout).build());
				}
			});
			break;
		}
		return convertView;
	}

	private class MainHodler implements View.OnClickListener {
		private TextView name_text;

		private TextView time_text;

		private TextView delete_text;

		private TextView content_text;

		private LinearLayout p_layout;

		private TextView pnickname_text;

		private TextView topiccontent_text;

		CommentVO vo;

		private ImageView top_img;

		/**
		 * Binds comment data[position-1] and keeps it in vo, so this holder's clicks act on the
		 * comment it shows now.
		 */
		public void refresh(int position) {
			vo = getItem(position);
			imageLoader.displayImage(vo.getFaceUrl(), top_img, UIHeperUtil
					.getInstance().getImageRoundOpt());
			top_img.setOnClickListener(this);
			name_text.setText(vo.getNickname());
			time_text.setText(TimeUtil.ago(vo.getCreateDate()));
			// Only comments whose user id equals the logged-in user get the delete text and its
			// click handler.
			if (userId == vo.getUserID()) {
				delete_text.setText("删除");
				delete_text.setOnClickListener(this);
			} else {
				delete_text.setText("");
			}

			// IsPost 0 hides the quoted block. Any other value shows the quoted topic content and
			// pName, and makes the block clickable.
			if (vo.getIsPost() == 0) {
				p_layout.setVisibility(View.GONE);
			} else {
				p_layout.setVisibility(View.VISIBLE);
				topiccontent_text.setText(vo.getTopicContent());
				pnickname_text.setText(vo.getpName());
				p_layout.setOnClickListener(this);
			}

			content_text.setText(vo.getContent());
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_img:
				// 去看时光轴
				WindowsUtil.getInstance().goTimeAxisActivity(ctx, vo.getUserID());
				break;
			case R.id.delete_text:
				// The target is stored in the adapter field before the dialog opens because the
				// dialog's listener has no other way to know which comment was chosen.
				item = vo;
				deleteDialog.show();
				break;
			case R.id.reply_text:
				EventBus.getDefault().post(
						EventBusBean.newBuilder(R.id.ClickType).setObj(vo)
								.clickId(R.id.p_layout).build());
				break;
			case R.id.p_layout:
				EventBus.getDefault().post(
						EventBusBean.newBuilder(R.id.ClickType).setObj(vo)
								.clickId(R.id.p_layout).build());
				break;
			default:
				break;
			}
		}

	}

	private class PraiseHodler {
		private TextView commentcount_text;
		private TextView no_comment_text;

		public void refresh() {
			commentcount_text.setText(String.valueOf(count));
			// With comments present the header shows count. With none it hides the count and shows
			// a message chosen by InfoType.
			if (data.size() > 0) {
				no_comment_text.setVisibility(View.GONE);
				commentcount_text.setVisibility(View.VISIBLE);
				commentcount_text.setText(String.valueOf(count));
			} else {
				no_comment_text.setVisibility(View.VISIBLE);
				commentcount_text.setVisibility(View.INVISIBLE);
				switch (InfoType) {
				case 1:
				case 2:
					no_comment_text.setText("您还没有评论哦");
					break;
				case 3:
				case 4:
					no_comment_text.setText("还没有人评论您哦");
					break;
				case 5:
					no_comment_text.setText("还没有人评论哦，快来抢沙发吧");
					break;
				}
			}
		}
	}

	/**
	 * The request runs in onStart, and result is kept in a field so onFinish can read the reply.
	 */
	private AsyncDataLoader.Callback deleteCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_ID", item.getPk_Topic());
				paramObj.put("IsPost", 0);
				// If the request throws, result is set to null, and the null is passed to
				// checkResult in onFinish.
				result = httpUtil.post("/delcomments", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}

		@Override
		public void onFinish() {
			// The row is removed from the adapter's own list by object equality only when
			// checkResult returns true. Otherwise the list is left as it was.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				data.remove(item);
				notifyDataSetChanged();
			}
		}
	};

}
