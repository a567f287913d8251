/*
 * Shows the photos of one album chosen from a list of albums passed in the intent extras, and lets
 * the user step to the previous or next album in that list. onResume and the pre and next buttons
 * go through setData, which picks vo from albumData at position, resets the paging state and
 * starts loadimgs. Pull-to-refresh and load-more start the same callback. loadimgs posts a paged
 * /LoadImage request and, when it finishes, appends the photos to the single inner list of data,
 * which ListAdapter shows below a header row built from vo. PageIndex, data and vo are shared by
 * all of these and are reset together when the album changes.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.Global;
import com.soltavan.home.R;
import com.soltavan.home.adapter.PhotoAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.NoScrollGridView;
import com.soltavan.home.views.XListView;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.PhotoVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlbumDetailActivity extends BaseActivity {
	private ImageButton title_left, title_right, close_btn, comment_btn;
	private TextView title_text;
	private TextView pre_text, next_text;
	private XListView listview;
	private ImageView more_btn;
	private HttpUtil httpUtil;
	private ListAdapter adapter;
	public Context ctx;
	private ImageButton favorite_btn;
	private LinearLayout bottom_layout;
	Animation animation;
	Animation bottom_layout_inanimation, bottom_layout_outanimation;
	/**
	 * Albums the user can step through with pre and next, with position indexing into it; it stays
	 * empty when the intent has no extras.
	 */
	private ArrayList<AlbumVO> albumData = new ArrayList<AlbumVO>();
	/**
	 * Only index 0 is ever filled, so every loaded page ends up in one grid row below the header;
	 * ListAdapter holds this same list, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<ArrayList<PhotoVO>> data = new ArrayList<ArrayList<PhotoVO>>();
	public AlbumVO vo;
	private int position;
	/**
	 * 刷新数据
	 */
	private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Starts over at the first page; the empty inner list is added back because onFinish
			// appends to data.get(0).
			PageIndex = 0;
			data.clear();
			data.add(new ArrayList<PhotoVO>());
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
			new AsyncDataLoader(loadimgs).execute();
		}

		@Override
		public void onLoadMore() {
			// Asks for the page in PageIndex, which onFinish moved on after the last full page;
			// data is kept, so the new photos are appended.
			new AsyncDataLoader(loadimgs).execute();
		}
	};
	/**
	 * 动态点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				finish();
				break;
			case R.id.more_img:
				// Swaps the more icon for the bottom bar, which slides in.
				more_btn.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.VISIBLE);
				bottom_layout.startAnimation(bottom_layout_inanimation);

				break;
			case R.id.pre_text:
				pre();
				break;
			case R.id.next_text:
				next();
				break;
			case R.id.close_btn:
				// Hides the bar and plays its out animation, then brings the more icon back 350 ms
				// later, so the icon does not appear while the bar is still leaving.
				bottom_layout.setVisibility(View.GONE);
				bottom_layout.startAnimation(bottom_layout_outanimation);
				new Handler().postDelayed(new Runnable() {
					public void run() {
						more_btn.setVisibility(View.VISIBLE);
					}
				}, 350);
				break;
			}
		}
	};
	/**
	 * Zero-based page number sent to /LoadImage; it moves on only after a full page arrives and
	 * goes back to 0 when the album changes or the list is refreshed.
	 */
	private int PageIndex = 0;
	/*
	 * 加载图片动态
	 */
	private AsyncDataLoader.Callback loadimgs = new AsyncDataLoader.Callback() {
		String result;
		// The album the answer in result was asked for. Loads share this callback, so an answer for
		// another album, or one already taken, is dropped.
		AlbumVO album;

		@Override
		public void onPrepare() {
			// Only the first page shows the blocking progress dialog.
			if (PageIndex == 0)
				progressDialog.show();
		}

		@Override
		public void onStart() {
			// vo is read once before the request so that the answer can later be tied to the album
			// it was asked for, even if pre or next changes vo in the meantime.
			AlbumVO asked = vo;
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("PageSize", Global.PageSize);
				paramObj.put("PageIndex", PageIndex);
				paramObj.put("pk_Album", vo.getPk_Album());
				paramObj.put("pk_Module", vo.getFlag());
				paramObj.put("pk_Menu", vo.getPk_Menu());
				result = httpUtil.post("/LoadImage", paramObj);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request leaves result null, and onFinish passes that to checkResult.
				result = null;
			}
			album = asked;
		}

		@Override
		public void onFinish() {
			// The dialog and both pull indicators are stopped on every outcome, including a failed
			// or dropped answer.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			listview.stopLoadMore();
			listview.stopRefresh();
			// Example: if next() switched vo while the request for the old album was running,
			// album no longer equals vo, so the old photos are not added to the new album's list.
			if (album == vo && ResultUtil.getInstance().checkResult(result, ctx)) {
				album = null;
				ArrayList<PhotoVO> list = JsonResultUtil.getInstance()
						.json2PhotoList(result);
				data.get(0).addAll(list);
				if (data.size() > 0) {
					if (adapter != null)
						adapter.notifyDataSetChanged();
					else {
						adapter = new ListAdapter(ctx, data);
						listview.setAdapter(adapter);
					}
					// A short page means the album has no more photos. A full page moves PageIndex
					// on, e.g. from 0 to 1 after the first full page, so the next load-more asks
					// for page 1.
					if (list.size() < Global.PageSize)
						UIHeperUtil.getInstance().setNomore(listview);
					else {
						PageIndex++;
					}

				} else {
					UIHeperUtil.getInstance().setEmptyView(ctx, listview);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_detail_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (ImageButton) findViewById(R.id.title_right);
		title_right.setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		listview = (XListView) findViewById(R.id.listview);
		more_btn = (ImageView) findViewById(R.id.more_img);
		close_btn = (ImageButton) findViewById(R.id.close_btn);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		favorite_btn = (ImageButton) findViewById(R.id.favorite_btn);
		comment_btn = (ImageButton) findViewById(R.id.comment_btn);
		pre_text = (TextView) findViewById(R.id.pre_text);
		next_text = (TextView) findViewById(R.id.next_text);
		comment_btn.setVisibility(View.GONE);
		favorite_btn.setVisibility(View.GONE);
		bottom_layout_inanimation = AnimationUtils.loadAnimation(ctx,
				R.anim.left2right_in);
		bottom_layout_outanimation = AnimationUtils.loadAnimation(ctx,
				R.anim.fragment_out);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			albumData = (ArrayList<AlbumVO>) bundle.getSerializable("data");
			position = bundle.getInt("position");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().getExtras() != null)
			setData();
	}

	/**
	 * An exception here, such as position being out of range of albumData, is only printed. When
	 * it comes from albumData.get, data and PageIndex keep their old values.
	 */
	private void setData() {
		try {
			listview.setPullLoadEnable(true);
			listview.setPullRefreshEnable(true);
			vo = albumData.get(position);
			data.clear();
			PageIndex = 0;
			title_text.setText(vo.getmName());
			// The empty row is added after the load is started; onFinish later appends into it
			// through data.get(0).
			new AsyncDataLoader(loadimgs).execute();
			data.add(new ArrayList<PhotoVO>());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pre() {
		// Example: with three albums, position runs from 0 to 2, so pre at 0 and next at 2 only
		// show a message.
		if (position >= 1) {
			position--;
			setData();
		} else
			UIHeperUtil.show(ctx, "已经是第一个相册了");
	}

	private void next() {
		if (position < albumData.size() - 1) {
			position++;
			setData();
		} else
			UIHeperUtil.show(ctx, "已经是最后一个相册了");
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		listview.setXListViewListener(listViewListener);
		more_btn.setOnClickListener(clickListener);
		close_btn.setOnClickListener(clickListener);
		pre_text.setOnClickListener(clickListener);
		next_text.setOnClickListener(clickListener);
	}

	/**
	 * Row 0 is a header built from the current vo, and each later row is a photo grid for
	 * data.get(position - 1); the adapter keeps a reference to the activity's data list, not a
	 * copy.
	 */
	class ListAdapter extends BaseAdapter {
		private ArrayList<ArrayList<PhotoVO>> data = new ArrayList<ArrayList<PhotoVO>>();

		public ListAdapter(Context ctx, ArrayList<ArrayList<PhotoVO>> data) {
			this.data = data;
		}

		// one extra row for the album header
		@Override
		public int getCount() {
			return data.size() + 1;
		}

		@Override
		public ArrayList<PhotoVO> getItem(int position) {
			// Indexes data directly, without the header offset, so getView passes position - 1.
			return data.get(position);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types keep recycled header views and grid views apart, so a ViewHolder
			// taken from convertView always has the fields set for its type.
			return position == 0 ? 0 : 1;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case 0:
					convertView = getLayoutInflater().inflate(
							R.layout.album_top_list_item, null, false);
					holder.update_time_text = (TextView) convertView
							.findViewById(R.id.update_time_text);
					holder.count_text = (TextView) convertView
							.findViewById(R.id.count_text);
					holder.remark_text = (TextView) convertView
							.findViewById(R.id.remark_text);
					break;
				case 1:
					convertView = getLayoutInflater().inflate(
							R.layout.album_detail_list_item, null, false);
					holder.gridView = (NoScrollGridView) convertView
							.findViewById(R.id.photo_gridview);
					break;
				}
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			try {
				switch (type) {
				case 0:
					holder.update_time_text.setText("最后更新："
							+ vo.getUpdateDate());
					holder.count_text.setText("共" + vo.getmNum() + "张");
					// The remark is hidden when the memo is empty and made visible again
					// otherwise, because a recycled header may have been hidden before.
					if (TextUtils.isEmpty(vo.getMemo())) {
						holder.remark_text.setVisibility(View.GONE);
					} else {
						holder.remark_text.setVisibility(View.VISIBLE);
						holder.remark_text.setText(vo.getMemo());
					}

					break;
				case 1:
					// A new PhotoAdapter is made on each bind, so a recycled grid shows the photos
					// of its current row.
					holder.gridView.setAdapter(new PhotoAdapter(ctx,
							getItem(position - 1), 0));
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}

		private class ViewHolder {
			private TextView update_time_text, count_text, remark_text;
			private NoScrollGridView gridView;
		}
	}
}
