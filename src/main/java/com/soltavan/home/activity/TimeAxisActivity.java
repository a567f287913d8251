/*
 * Shows one user's timeline under a cover image and lets the owner replace that cover. Loading is
 * chained: loadUser fetches the profile, builds the adapter over the shared data list, then starts
 * loadTimeAxis, which appends 24-row pages and advances pageNum. A cover change runs from
 * clickListener to the alert dialog, then to an EventBus post handled in onEventMainThread. From
 * there it goes to a gallery or camera request, then a 3:2 crop, and finally to uploadImgCallback.
 * Each AsyncDataLoader Callback stores the server reply in its own result field in onStart and
 * reads it in onFinish.
 */
package com.soltavan.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.adapter.TimeAxisMainAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.AsyncDataLoader.Callback;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.XListView;
import com.soltavan.home.views.XListView.IXListViewListener;
import com.soltavan.home.vo.DynamicVO;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.FormFileVO;
import com.soltavan.home.vo.UserVO;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class TimeAxisActivity extends BaseActivity {
	private XListView listview;
	private Dialog alertDialog;
	private ImageButton title_left, title_edit, title_chat;
	private TimeAxisMainAdapter adapter;
	private HttpUtil httpUtil;
	private Context ctx;
	private View alertView;
	PopupWindow popupWindow;
	private TextView item1;
	private TextView item2;
	private ImageView bg_img;
	private Bitmap photo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int pk_user = 0;
	private UserVO user = new UserVO();
	private ArrayList<DynamicVO> data = new ArrayList<DynamicVO>();

	// 如果该参数为true，则刷新数据
	public static boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timeaxis_main_list_view);
		needRefresh = false;
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		listview = (XListView) findViewById(R.id.listview);
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_chat = (ImageButton) findViewById(R.id.title_chat);
		title_edit = (ImageButton) findViewById(R.id.title_edit);
		bg_img = (ImageView) findViewById(R.id.bg_img);
		// The cover is two thirds of the screen width tall, matching the 3:2 crop. The division
		// runs first, so a 1081-pixel width gives 360 * 2 = 720.
		bg_img.getLayoutParams().height = (UIHeperUtil.getWindowWidth(ctx) / 3) * 2;

		alertView = LayoutInflater.from(ctx).inflate(
				R.layout.edit_album_alert_view, null);
		alertDialog = new Dialog(ctx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);
		item1 = (TextView) alertView.findViewById(R.id.item1);
		item2 = (TextView) alertView.findViewById(R.id.item2);
		item1.setOnClickListener(clickListener);
		item2.setOnClickListener(clickListener);
		item1.setText("选择手机图片");
		item2.setText("拍 照");

		// Both pulls stay off until loadUser succeeds, because onRefresh touches the adapter,
		// which exists only from then on.
		this.listview.setPullLoadEnable(false);
		this.listview.setPullRefreshEnable(false);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			pk_user = bundle.getInt("pk_user");
			// On another user's timeline the edit button is hidden. The current user's id is
			// turned into text and parsed to an int for the comparison.
			if (!(pk_user == Integer.valueOf(Setting.getUser(ctx).getPk_User()
					.toString()))) {
				title_edit.setVisibility(View.INVISIBLE);
			}
		} else {
			// Without extras the screen shows the current user's own timeline.
			pk_user = Integer.valueOf(Setting.getUser(ctx).getPk_User()
					.toString());
		}

		// 初始化PopupWindow
		popupWindow = PopWindowUtil.getInstance().getDynamicPopWindow(ctx,
				TimeAxisActivity.this);
		new AsyncDataLoader(loadUser).execute();
	}

	/**
	 * Dialog items do not act directly: they post a ClickType event carrying the clicked id, and
	 * onEventMainThread starts the matching picker.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
			case R.id.title_edit:
				// 点击弹出PopupWindow
				popupWindow.showAsDropDown(title_edit);
				break;
			case R.id.item1:
				alertDialog.dismiss();
				EventBus.getDefault().post(
						EventBusBean.newBuilder(R.id.ClickType)
								.clickId(v.getId()).build());
				break;
			case R.id.item2:
				alertDialog.dismiss();
				EventBus.getDefault().post(
						EventBusBean.newBuilder(R.id.ClickType)
								.clickId(v.getId()).build());
				break;
			case R.id.bg_img:
				alertDialog.show();
				break;
			case R.id.title_chat:
				WindowsUtil.getInstance().goCommentActivity(ctx);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Uploads the bitmap held in photo as a single JPEG form file. photo must be set before
	 * execute, as onActivityResult does for request 3.
	 */
	private Callback uploadImgCallback = new Callback() {
		String result = null;

		@Override
		public void onStart() {
			try {
				@SuppressWarnings("resource")
				FormFileVO[] files = new FormFileVO[1];
				files[0] = new FormFileVO("coverimg.jpg",
						FileUtil.BitmapToBytes(photo), "coverimg",
						"application/x-jpg");
				result = httpUtil.post("/UpdateCover", new JSONObject(), files);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			try {
				progressDialog.dismiss();
				if (ResultUtil.getInstance().checkResult(result, ctx)) {
					// On success the reply's newcover URL becomes the cover, with diary_bg shown
					// while it loads.
					String url = JsonUtils.getString("newcover", result);
					user.setTimeAxisBg(url);

					imageLoader
							.displayImage(user.getTimeAxisBg(), bg_img, UIHeperUtil
									.getInstance().getImageOpt(R.drawable.diary_bg));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPrepare() {
			progressDialog.setMessage("上传中...");
			progressDialog.show();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause; the two must stay paired.
		EventBus.getDefault().register(this);
		// Reloads only when needRefresh was set and a user id is known, restarting from page 1. If the
		// user never loaded, it loads the user first, since that creates the adapter.
		if (pk_user>0&&needRefresh) {
			needRefresh = false;
			pageNum = 1;
			data.clear();
			if (TextUtils.isEmpty(user.getName())) {
				new AsyncDataLoader(loadUser).execute();
			} else {
				new AsyncDataLoader(loadTimeAxis).execute();
			}
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_chat.setOnClickListener(clickListener);
		title_edit.setOnClickListener(clickListener);
		bg_img.setOnClickListener(clickListener);
		listview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts paging from the first page; the list is told at once that its rows
				// are gone.
				data.clear();
				adapter.notifyDataSetChanged();
				pageNum = 1;
				new AsyncDataLoader(loadTimeAxis).execute();
			}

			@Override
			public void onLoadMore() {
				// pageNum is not advanced here. loadTimeAxis advances it only after a full page,
				// so a failed request retries the same page.
				new AsyncDataLoader(loadTimeAxis).execute();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Receives ClickType events only while registered, between onResume and onPause; other types
	 * are ignored. Request codes used: 1 camera, 2 gallery, 3 crop.
	 */
	public void onEventMainThread(EventBusBean obj) {
		if (obj.getType() == R.id.ClickType)
			switch (obj.getClickId()) {
			case R.id.item1:
				// 相册
				Intent galleryIntent = new Intent(Intent.ACTION_PICK, null);
				galleryIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(galleryIntent, 2);
				break;
			case R.id.item2:
				// 拍摄照片
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to a fixed file under the sdcard root, with the folder created
				// first; onActivityResult reads the same path back.
				String path = FileUtil.getSdcardrootpath() + "/home_/topimg/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(path, "timeaxis_bg.jpg")));
				startActivityForResult(cameraIntent, 1);
				break;
			case R.id.new_diary_btn:
				popupWindow.showAsDropDown(title_left);
				break;
			case R.id.bg_img:
				alertDialog.show();
				break;
			}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result from any of the three requests is dropped.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// 拍照
		if (requestCode == 1) {
			// The camera result is read from the file it was told to write rather than from the
			// intent, so it is handled before the null-intent check below.
			File picture = new File(FileUtil.getSdcardrootpath()
					+ "/home_/topimg/" + "timeaxis_bg.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}
		if (data == null) {
			return;
		}
		// 读取相册缩放图片
		if (requestCode == 2) {
			// The gallery returns the picked image's Uri, which goes straight on to the crop.
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == 3) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				try {
					// Because return-data is set, the crop hands back the bitmap under the data
					// extra; it is kept in photo for the upload.
					photo = extras.getParcelable("data");
					new AsyncDataLoader(uploadImgCallback).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a 3:2 selection, the cover's on-screen ratio; the
		// result comes back as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		// The output keeps that ratio; it comes back inside the intent, so it stays small.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Fetches the profile for pk_user, fills user, shows the cover, then creates the adapter over
	 * data and chains loadTimeAxis. If the result check fails, none of that runs.
	 */
	private Callback loadUser = new Callback() {
		String result;

		@Override
		public void onStart() {
			try {
				result = httpUtil
						.post("/GetTimeLineUser",
								new JSONObject().put("pk_User", pk_user));
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			try {
				if (ResultUtil.getInstance().checkResult(result, ctx)) {
					// Refresh opens now that the adapter exists; load-more waits until a full page
					// arrives.
					listview.setPullRefreshEnable(true);
					listview.setPullLoadEnable(false);

					JSONObject obj = JsonUtils.getJSONObject("Data",
							result);
					user.setPk_User((long) pk_user);
					user.setName(obj.getString("UserName"));
					user.setAge(obj.getString("Age"));
					user.setFaceurl(obj.getString("FaceUrl"));
					user.setTimeAxisBg(obj.getString("CoverUrl"));

					imageLoader.displayImage(user.getTimeAxisBg(), bg_img, UIHeperUtil
							.getInstance().getImageOpt(R.drawable.diary_bg));
					adapter = new TimeAxisMainAdapter(ctx, data, user);
					listview.setAdapter(adapter);

					new AsyncDataLoader(loadTimeAxis).execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPrepare() {
			if (progressDialog.isShowing())
				progressDialog.show();
		}
	};
	/**
	 * Index of the next page to request; it starts at 1 and is reset to 1 by refresh and by
	 * onResume.
	 */
	int pageNum = 1;

	private Callback loadTimeAxis = new Callback() {
		String result;

		@Override
		public void onStart() {
			try {
				// PageSize 24 must match the 24 checked in onFinish, or the end of the list is
				// misjudged.
				result = httpUtil.post("/loadtimeline",
						new JSONObject().put("PageSize", 24)
								.put("PageIndex", pageNum)
								.put("pk_User", pk_user));
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish() {
			// Both spinners stop whichever gesture started the load, even when the reply fails the
			// check.
			listview.stopLoadMore();
			listview.stopRefresh();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				ArrayList<DynamicVO> list = JsonResultUtil
						.getInstance().json2timeaxisList(result);
				data.addAll(list);
				adapter.setData(data);
				// After a later page the list jumps to the first new row: with 24 rows held and 24
				// received, data has 48 and the selection goes to 24.
				if (pageNum != 1)
					listview.setSelection(data.size() - list.size());
				// A short page means no more rows, so load-more is closed. A full page enables
				// load-more and moves pageNum to the next page.
				if (list.size() < 24) {
					UIHeperUtil.getInstance().setNomore(listview);
				} else {
					listview.setPullLoadEnable(true);
					pageNum++;
				}
			}
		}

		@Override
		public void onPrepare() {
		}
	};
}
