/*
 * Fetches all of the user's albums from the server on a background loader and lists them. A tap
 * either returns the chosen album to the caller or moves the photos in ids into it. The flow is
 * onCreate, then initView (which reads ids), then setListener, then loadAlbums; in move mode a tap
 * then runs moveCallback. Each callback keeps the raw response in its own result field and checks
 * it on the UI thread in onFinish.
 */
package com.soltavan.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.AlbumVO;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 选择我的相册：无 "ids" 时返回所选相册（"item"），有 "ids" 时把这些照片移到所选相册
 */
public class SelectAlbumActivity extends BaseActivity {
	private Activity ctx;
	private HttpUtil httpUtil;
	private ImageButton title_left;
	private ListView listview;
	private ArrayList<AlbumVO> data = new ArrayList<AlbumVO>();
	/**
	 * Null when the intent has no "ids" extra, which selects pick mode over move mode.
	 */
	private String ids;
	/**
	 * Set by the tap on the UI thread and read later by moveCallback.onStart on the worker.
	 */
	private AlbumVO item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_picture_album_list_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
		// The list stays empty until loadAlbums.onFinish sets the adapter.
		new AsyncDataLoader(loadAlbums).execute();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		((TextView) findViewById(R.id.title_text)).setText("选择相册");
		findViewById(R.id.title_right).setVisibility(View.GONE);
		listview = (ListView) findViewById(R.id.listview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			ids = bundle.getString("ids");
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				item = data.get(position);
				if (ids == null) {
					Intent intent = new Intent();
					intent.putExtra("item", item);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					new AsyncDataLoader(moveCallback).execute();
				}
			}
		});
	}

	/**
	 * 我的相册（pk_Module 2），按 24 张一页取完
	 */
	private AsyncDataLoader.Callback loadAlbums = new AsyncDataLoader.Callback() {
		// Holds only the last page's response, so the check in onFinish judges the final request.
		String result;

		@Override
		public void onPrepare() {
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				// Pages are requested from 0 upward until one returns fewer than 24. With 30
				// albums, page 0 gives 24 and page 1 gives 6, then the loop stops. With exactly 48
				// albums, a third request returns 0 and ends the loop.
				int PageIndex = 0;
				ArrayList<AlbumVO> list;
				do {
					JSONObject paramObj = new JSONObject();
					paramObj.put("pk_Module", 2);
					paramObj.put("PageIndex", PageIndex++);
					paramObj.put("PageSize", 24);
					result = httpUtil.post("/LoadAlbum", paramObj);
					list = JsonResultUtil.getInstance().getAlbumList(result);
					data.addAll(list);
				} while (list.size() == 24);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// When the check fails, no adapter is set and the list stays blank.
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// This reuses the local-album row adapter, so each row shows the cover, name and
				// count.
				listview.setAdapter(new SelectPictureActivity.AlbumAdapter(ctx, data));
				if (data.size() == 0) {
					UIHeperUtil.getInstance().setEmptyView(ctx, listview, R.drawable.nodata_img3);
				}
			}
		}
	};

	/**
	 * 移动照片（ids 末尾带 ","，与 /DeleBlogImg 一样去掉）
	 */
	private AsyncDataLoader.Callback moveCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				// The move targets the album that was just tapped, and all the ids are sent in one
				// request.
				result = httpUtil.post("/MoveBlogImg", new JSONObject().put("pk_PhotoInfos", ids.substring(0, ids.length() - 1))
						.put("pk_Album", item.getPk_Album()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// 移走的照片不再是选中状态；EditAlbumActivity 在 onResume 中重新加载
				EditAlbumActivity.checkedIds = "";
				finish();
			}
		}
	};
}
