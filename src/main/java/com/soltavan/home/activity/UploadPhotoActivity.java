/*
 * Collects up to ten photos from the picture picker or the camera, lets the user choose a target
 * album, and posts them with a memo in one multipart upload. selected holds the file paths that
 * will be uploaded, while photoData backs the grid, which starts with a single ADD tile. Each new
 * photo is inserted at position 0, so the ADD tile stays last. Without intent extras the camera
 * opens immediately, and cancelling that first capture closes the screen. Results return through
 * onActivityResult with request code 1 for the camera, 5 for the picker and 6 for the album
 * chooser.
 */
package com.soltavan.home.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.AddPhotoAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AlertUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.AlbumVO;
import com.soltavan.home.vo.FormFileVO;
import com.soltavan.home.vo.PhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

//发表照片

public class UploadPhotoActivity extends BaseActivity {
	private Context ctx;
	private HttpUtil httpUtil;
	private GridView photo_gridview;// 添加照片集合
	private AddPhotoAdapter photoAdapter;
	private PhotoBean photoItem;
	private ImageButton title_left;// 返回按钮
	private TextView title_right;// 投稿
	private EditText remark_edit;// 备注信息
	private TextView num_text;// 输入字数
	private TextView name_text;
	private Dialog alertDialog, deleteDialog;// 添加照片 /// 删除照片
	/**
	 * Where the camera is told to write; set before each capture launch and read when request code
	 * 1 returns.
	 */
	private String capturePath = "";// 拍照图片路径
	private ArrayList<PhotoBean> photoData = new ArrayList<>();// 照片集合
	/**
	 * Paths to upload; its size drives the ten-photo limit, e.g. with 7 selected the picker is
	 * allowed 10 - 7 = 3 more.
	 */
	private ArrayList<String> selected = new ArrayList<>();
	/**
	 * These flags let onActivityResult tell a result from the automatic first launch apart from
	 * one the user started by tapping.
	 */
	private boolean cameraButtonUnused = true;// 还没点过拍照按钮
	private boolean albumButtonUnused = true;// 还没点过相册按钮
	private AlbumVO item;
	private LinearLayout name_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_photo_view);
		ctx = this;
		httpUtil = new HttpUtil(ctx);
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (TextView) findViewById(R.id.title_right);
		name_text = (TextView) findViewById(R.id.name_text);
		remark_edit = (EditText) findViewById(R.id.remark_edit);
		num_text = (TextView) findViewById(R.id.num_text);
		photo_gridview = (GridView) findViewById(R.id.photo_gridview);
		name_layout = (LinearLayout) findViewById(R.id.name_layout);
		setPhotoData();
		alertDialog = AlertUtil.getInstance().getAlbumDialog(ctx, "相册", "拍照", clickListener);
		deleteDialog = AlertUtil.getInstance().getDeleteDialog(ctx, null, "确定删除这张照片吗？", clickListener);
		// The album saved after the last successful upload is preselected; if none is stored,
		// submit refuses until one is chosen.
		item=Setting.getAlbum(ctx);
		if(item!=null){
			name_text.setText(item.getmName());
		}
		// When started with a list of paths, those photos go straight into the grid; otherwise the
		// camera is launched at once.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			selected = bundle.getStringArrayList("selected_");
			for (String str : selected) {
				createImg(str);
			}
		} else {
			// Creates the app's image directory if needed so the camera can write the UUID-named
			// file there.
			String path=FileUtil.getSdcardrootpath()+"/home_/file/"+"/image/";
			File file=new File(path);
			if(!file.exists()){
				file.mkdirs();
			}
			String fileName = FileUtil.getUUIDName() + ".jpg";
			Intent captureIntent = new Intent();
			Intent intent_camera = getPackageManager().getLaunchIntentForPackage(
					"com.android.camera");
			// Targets the stock camera package only when it can be launched; otherwise any app
			// that handles ACTION_IMAGE_CAPTURE may answer.
			if (intent_camera!=null) {
				captureIntent.setPackage("com.android.camera");	
			}
			captureIntent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );  
			captureIntent.putExtra("fileName", fileName);
			captureIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path,fileName))); 
			 capturePath=path+"/"+ fileName;
			 UIHeperUtil.log("pzStr_path", capturePath);
				startActivityForResult(captureIntent, 1);
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		name_layout.setOnClickListener(clickListener);
		remark_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				changePartColorOfTextView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The ADD tile opens the album/camera chooser and any other tile asks for
				// deletion; photoItem remembers the tapped tile for the confirm button.
				photoItem = (PhotoBean) parent.getAdapter().getItem(position);
				if (photoItem.getType().equals("ADD")) {
					alertDialog.show();
				} else {
					deleteDialog.show();
				}
			}
		});
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:// 返回
				finish();
				break;
			case R.id.title_right:// 投稿
				UIHeperUtil.getInstance().HideKeyboard(name_text);
				UIHeperUtil.getInstance().HideKeyboard(remark_edit);
				submit();
				break;
			case R.id.name_layout:
				Intent intent = new Intent(ctx, SelectAlbumActivity.class);
				startActivityForResult(intent, 6);
				break;
			case R.id.ok_btn:// 删除照片
				deleteDialog.dismiss();
				// The path leaves both the upload list and the grid data, so the two stay in step.
				selected.remove(photoItem.getPath());
				photoData.remove(photoItem);
				if (photoItem.getPath().startsWith(FileUtil.getSdcardrootpath()+"/home_/file/")) {// 只删本应用拍的照片, 相册里选的原图留着
					FileUtil.deleteDir(photoItem.getPath());
				}
				photoAdapter.notifyDataSetChanged();
				break;
			case R.id.cancle_btn:// 取消删除
				deleteDialog.dismiss();
				break;
			case R.id.item1:// 相册
				alertDialog.dismiss();
				albumButtonUnused = false;
				// Both entries refuse once ten paths are selected, so the limit applies before
				// anything is launched.
				if(10-selected.size()<=0){
					UIHeperUtil.show(ctx, "一次最多上传10张照片");
				}else {
					Intent i = new Intent(ctx, SelectPictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("max_num", 10-selected.size());
					bundle.putInt("type", 0);
					i.putExtras(bundle);
					startActivityForResult(i, 5);
				}
				break;
			case R.id.item2:// 照相
				alertDialog.dismiss();
				cameraButtonUnused = false;
				if(10-selected.size()<=0){
					UIHeperUtil.show(ctx, "一次最多上传10张照片");
				}else{
					String path= FileUtil.getSdcardrootpath()+"/home_/file/"+"/image/";
					File file=new File(path);
					if(!file.exists()){
						file.mkdirs();
					}
					String fileName = FileUtil.getUUIDName() + ".jpg";
					Intent captureIntent = new Intent();
					Intent intent_camera = getPackageManager().getLaunchIntentForPackage(
							"com.android.camera");
					if (intent_camera!=null) {
						captureIntent.setPackage("com.android.camera");	
					}
					captureIntent.setAction( MediaStore.ACTION_IMAGE_CAPTURE );  
					captureIntent.putExtra("fileName", fileName);
					captureIntent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path,fileName))); 
					 capturePath= FileUtil.getSdcardrootpath()+"/home_/file/"+"/image/"+"/"+ fileName;	
					startActivityForResult(captureIntent, 1);
				}
				break;
			default:
				break;
			}
		}
	};

	private AsyncDataLoader.Callback uploadCallback = new AsyncDataLoader.Callback() {
		String result;

		@Override
		public void onPrepare() {
			// progressDialog comes from BaseActivity; it is shown before onStart runs and
			// dismissed in onFinish.
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try {
				JSONObject paramObj = new JSONObject();
				paramObj.put("Memo", remark_edit.getText().toString()).put("pk_Album", item.getPk_Album());

				// Each selected path is decoded, rotated by the angle read from the file and
				// re-encoded as one part, and all parts share the name topImg.jpg. With zero paths
				// the array is empty and only the memo and album key are posted.
				FormFileVO[] files = new FormFileVO[selected.size()];
				for (int i = 0; i < selected.size(); i++) {
					files[i] = new FormFileVO("topImg.jpg",
							FileUtil.BitmapToBytes(FileUtil.rotate(FileUtil.getImageBitmap(selected.get(i)),
									FileUtil.readPictureDegree(selected.get(i)))),
							"topImg.jpg", "application/x-jpg");
				}
				result = httpUtil.post("/UploadBlogImg", paramObj, files);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			// On success the album is remembered for next time and the timeline is flagged to
			// reload. The calling thread then pauses one second, the screen closes and the current
			// user's timeline opens, with pk_User converted to an Integer through its string form.
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				Setting.setAlbum(ctx, item);
				TimeAxisActivity.needRefresh=true;
				SystemClock.sleep(1000);
				finish();
				WindowsUtil.getInstance().goTimeAxisActivity(
						ctx, Integer.valueOf(Setting.getUser(ctx).getPk_User().toString()));
			}
		}
	};

	/**
	 * Seeds the grid with the single ADD tile; it must run before createImg, which inserts through
	 * photoAdapter.
	 */
	private void setPhotoData() {
		PhotoBean addVO = new PhotoBean();
		addVO.setType("ADD");
		addVO.setPath("");
		photoData.add(addVO);
		photoAdapter = new AddPhotoAdapter(ctx, 0, photoData);
		photo_gridview.setAdapter(photoAdapter);
		photo_gridview.setSelector(R.color.transparent);
	}

	private void submit() {
		if(item==null){
			UIHeperUtil.show(ctx, "请选择相册");
			return;
		}
		new AsyncDataLoader(uploadCallback).execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			// A cancelled picker or album chooser leaves selected, the grid and item unchanged.
			if (cameraButtonUnused && requestCode == 1) {// 只有一进来就打开的相机被取消时关闭
				finish();
			}
		} else if (requestCode == 5) {
			// The picker returns only the new choices, so the old list is saved, the new paths are
			// added to the grid, and then the earlier paths are appended, e.g. 2 earlier plus 3
			// new gives 5.
			ArrayList<String> earlier = selected;// 之前选的照片也要上传
			selected = data.getExtras().getStringArrayList("selected_");
			// While albumButtonUnused is still true, an empty result closes the screen; otherwise
			// the new paths are always added.
			if (albumButtonUnused) {
				if (selected.size()==0) {
					finish();
				}else {
					for (String str : selected) {
						createImg(str);
					}
				}
			}else {
				for (String str : selected) {
					createImg(str);
				}
			}
			selected.addAll(earlier);
		} else if (requestCode == 1) {
			// The path prepared before launch is added to the grid and to selected, then
			// notifyDataSetChanged refreshes the grid.
			if (!TextUtils.isEmpty(capturePath)) {
				createImg(capturePath);
				selected.add(capturePath);
				photoAdapter.notifyDataSetChanged();
			}
		}else if (requestCode == 6) {
			// The chosen album replaces item and its name is shown, so the next submit posts to
			// it.
			item=(AlbumVO) data.getExtras().getSerializable(
					"item");
			name_text.setText(item.getmName());
		}
	}

	/**
	 * Inserting at index 0 keeps the newest photo first and the ADD tile last; the timestamp is
	 * the moment of insertion.
	 */
	private void createImg(String path) {
		PhotoBean vo = new PhotoBean();
		vo.setType("PHOTO");
		vo.setPath(path);
		vo.setTime(new Date().getTime());
		photoAdapter.insert(vo, 0);
	}

	/**
	 * Shows how many of 200 characters remain, e.g. 150 typed gives 50, and colours only the
	 * number red by spanning from just after 入 to just before the final 字.
	 */
	protected void changePartColorOfTextView() {
		String str = "描述可输入" + (200 - remark_edit.getText().toString().length()) + "字";
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(new ForegroundColorSpan(Color.RED), str.lastIndexOf("入") + 1, (str.length() - 1),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		num_text.setText(style);
	}
}
