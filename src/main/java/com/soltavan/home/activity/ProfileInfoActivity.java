/*
 * Shows the signed-in user's profile from Setting.getUser, lets each field be edited, and sends
 * the edits to the server when the screen is left. Nickname, email and signature go through
 * EditPrifileActivity (request 9). Sex and the avatar source share one two-item dialog, and
 * selectType gives its items their meaning. Birthday uses a wheel date picker. Edits go into the
 * user field, isChanged compares them with a fresh stored copy, and saveCallback posts any
 * differences to /UpdateProfile. The avatar goes from gallery (2) or camera (1) to crop (3), and
 * is then uploaded at once through uploadImgCallback.
 */
package com.soltavan.home.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.FileUtil;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.PopWindowUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.views.timewheel.JudgeDate;
import com.soltavan.home.views.timewheel.ScreenInfo;
import com.soltavan.home.views.timewheel.WheelMain;
import com.soltavan.home.vo.FormFileVO;
import com.soltavan.home.vo.UserVO;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * @Description:  个人中心-详细信息
 */
public class ProfileInfoActivity extends BaseActivity {

	private Context ctx;	
	/**
	 * Built in onCreate from ctx and used by both callbacks in their onStart step.
	 */
	private HttpUtil httpUtil;
	
	private ImageButton title_left, title_right;
	private ImageView top_img;  	//头像
	private TextView name_text;		//姓名
	private TextView nick_name_text;//昵称	
	private TextView sex_text;		//性别
	private TextView birthday_text;	//生日
	private TextView mobile_text;   //手机
	private TextView email_text;    //邮箱
	private TextView signature_text;//签名
	
	private PopupWindow popwindow;			//右上角菜单
	
	private LinearLayout name_layout, nick_name_layout, sex_layout, birthday_layout;
	private LinearLayout mobile_layout, email_layout, signature_layout;	
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
	/**
	 * A single dialog reused for both the avatar source (album or camera) and the sex choice; the
	 * click handler reads selectType to know what item1 and item2 mean.
	 */
	private Dialog alertDialog;
	private View alertView;
	
	private TextView item1, item2;
	/**
	 * Holds "topimg" or "sex"; it is set each time the dialog is opened, and initView starts it as
	 * "topimg".
	 */
	private String selectType;			//dialog选择类型
	/**
	 * Cropped avatar bitmap taken from the request 3 result; uploadImgCallback.onStart turns it
	 * into bytes.
	 */
	private Bitmap photo;						//图片
	
	/**
	 * The dialogs and result handlers edit this working copy; the stored copy is only updated
	 * after a successful save.
	 */
	private UserVO user;				//当前用户
	
	/**
	 * Built by initTimePicker; its getTime string is what the date dialog writes to birthday_text
	 * and to user.
	 */
	WheelMain wheelMain;
	
	View timepickerview;
	AlertDialog timeAlert;	
	/**
	 * Parses the stored birthday after " 00:00" is appended, e.g. "1990-05-12" becomes "1990-05-12
	 * 00:00".
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");	//日期格式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_info_detail_view);
		ctx = this;
		// HttpUtil takes ctx, so ctx is assigned first.
		httpUtil = new HttpUtil(ctx);
		// Must be set before initView, because initTimePicker reads its birthday. This copy is
		// edited in place and compared with a fresh Setting.getUser in isChanged.
		user = Setting.getUser(ctx);	//当前用户
		initView();
		setListener();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		title_right = (ImageButton) findViewById(R.id.title_right);
		top_img = (ImageView) findViewById(R.id.top_img);
		name_text = (TextView) findViewById(R.id.name_text);
		name_layout = (LinearLayout) findViewById(R.id.name_layout);
		nick_name_text = (TextView) findViewById(R.id.nick_name_text);
		nick_name_layout = (LinearLayout) findViewById(R.id.nick_name_layout);
		sex_text = (TextView) findViewById(R.id.sex_text);
		sex_layout = (LinearLayout) findViewById(R.id.sex_layout);
		birthday_text = (TextView) findViewById(R.id.birthday_text);
		birthday_layout = (LinearLayout) findViewById(R.id.birthday_layout);
		mobile_text = (TextView) findViewById(R.id.mobile_text);
		mobile_layout = (LinearLayout) findViewById(R.id.mobile_layout);
		email_text = (TextView) findViewById(R.id.email_text);
		email_layout = (LinearLayout) findViewById(R.id.email_layout);
		signature_text = (TextView) findViewById(R.id.signature_text);
		signature_layout = (LinearLayout) findViewById(R.id.signature_layout);
		
		// The two-item dialog is built once here and later only shown or dismissed, so the click
		// handler relabels item1 and item2 for each use.
		alertView = LayoutInflater.from(ctx).inflate(R.layout.edit_album_alert_view, null);
		alertDialog = new Dialog(ctx);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(alertView);
		
		item1 = (TextView) alertView.findViewById(R.id.item1);
		item2 = (TextView) alertView.findViewById(R.id.item2);
		// Default labels for the avatar case (album, take photo); the sex case relabels them.
		item1.setText("相册");
		item2.setText("拍照");
		item1.setOnClickListener(clickListener);
		item2.setOnClickListener(clickListener);
		
		// Must run before the date dialog is built, because setView uses the timepickerview that
		// initTimePicker inflates.
		initTimePicker();
		// Confirming copies wheelMain.getTime() into both the label and the working user, so
		// isChanged then sees the new birthday; cancel changes nothing.
		timeAlert = new AlertDialog.Builder(ctx).setTitle("选择日期")
				.setView(timepickerview).setCancelable(true).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {							
						dialog.dismiss();
						birthday_text.setText(wheelMain.getTime());
						user.setBirthday(wheelMain.getTime());
					}
				})
				.setNegativeButton("取消", null).create();
		
		//加载内容
		UserVO user = Setting.getUser(ctx);	
		// The labels are filled from a second fresh copy from Setting, not from the field. An
		// exception part-way stops the remaining labels from being set and is only printed.
		try{
			//头像
			imageLoader.displayImage(user.getFaceurl(), top_img, UIHeperUtil.getInstance().getImageOpt());
			name_text.setText(user.getName());
			nick_name_text.setText(user.getNickName());
			selectType = "topimg";
			//性别
			if(user.getSex()){
				sex_text.setText("女");
			}else{
				sex_text.setText("男");
			}
			//生日
			birthday_text.setText(user.getBirthday());
			mobile_text.setText(user.getMobile());
			email_text.setText(user.getEmail());
			signature_text.setText(user.getSignature());
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public void setListener() {
		// item1 and item2 got this listener in initView; here the title buttons, the avatar and
		// each row layout share it.
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		top_img.setOnClickListener(clickListener);
		name_layout.setOnClickListener(clickListener);
		nick_name_layout.setOnClickListener(clickListener);
		sex_layout.setOnClickListener(clickListener);
		birthday_layout.setOnClickListener(clickListener);
		mobile_layout.setOnClickListener(clickListener);
		email_layout.setOnClickListener(clickListener);
		signature_layout.setOnClickListener(clickListener);
	}
	
	/**
	 * @Description: 点击事件
	 */ 
	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// One listener serves every clickable view, including the dialog items, and dispatches
			// on the view id.
			switch(v.getId()){
			case R.id.title_left:
				// When isChanged finds any difference, the save is started and the activity
				// finishes straight away without waiting for its result; otherwise it just
				// finishes.
				if(isChanged()){
					//保存数据
					new AsyncDataLoader(saveCallback).execute();
				    finish();
				}else{
					finish();
				}				
				break;
			case R.id.title_right:
				// The menu popup is built on the first tap and reused after that.
				if(popwindow == null){
					popwindow = PopWindowUtil.getInstance().getRightMenuPopWindow(ctx);
					popwindow.showAsDropDown(title_right);
				}else{
					popwindow.showAsDropDown(title_right);
				}
				break;
			case R.id.top_img://头像
				selectType = "topimg";
				item1.setText("相册");
				item2.setText("拍照");
				alertDialog.show();
				break;
			case R.id.item1://弹框内点击事件
				alertDialog.dismiss();
				// selectType decides what item1 does: a gallery pick (request 2) for the avatar,
				// otherwise male, stored as setSex(false).
				if(selectType.equals("topimg")){//选择头像
					Intent xcIntent = new Intent(Intent.ACTION_PICK, null);
					xcIntent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(xcIntent, 2);
				}else{//选择性别
					sex_text.setText("男");
					user.setSex(false);
				}				
				break;
			case R.id.item2:
				alertDialog.dismiss();
				if(selectType.equals("topimg")){//头像
					Intent xjIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its image to a fixed file. The folder is created first if
					// it is missing, and onActivityResult reads the same path for request 1.
					String path = FileUtil.getSdcardrootpath() + "/home_/topimg/";
					File out = new File(path);
					if (!out.exists()) {
						out.mkdirs();
					}
					xjIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(path, "topimg.jpg")));
					startActivityForResult(xjIntent, 1);
				}else{
					sex_text.setText("女");
					user.setSex(true);
				}
				
				break;
			case R.id.nick_name_layout://昵称
				// Each text row opens the editor with a type key and the current label text; the
				// result comes back as request 9.
				editInfo("nick", nick_name_text.getText().toString());			
				break;
			case R.id.name_layout:
				editInfo("name", name_text.getText().toString());
				break;
			case R.id.sex_layout:
				// Relabels the shared dialog for sex; tapping the avatar restores the album and
				// camera labels.
				selectType = "sex";
				item1.setText("男");
				item2.setText("女");
				alertDialog.show();
				break;
			case R.id.birthday_layout:
				timeAlert.show();
				break;
			case R.id.mobile_layout:
				// Mobile is changed on another screen and is not part of isChanged or the save.
				WindowsUtil.getInstance().goUpdateMobileActivity(ctx);
				break;
			case R.id.email_layout:
				editInfo("email", email_text.getText().toString());		
				break;
			case R.id.signature_layout:
				editInfo("signature", signature_text.getText().toString());
				break;
			}
		}
	
	};
	
	/**
	 * @Description: 初始化日期选择框
	 */ 
	private void initTimePicker(){
		timepickerview = LayoutInflater.from(ctx).inflate(R.layout.timepicker, null);
		// Only the screen height is taken from ScreenInfo, for the wheel view.
		ScreenInfo screenInfo = new ScreenInfo(ProfileInfoActivity.this);	
		wheelMain = new WheelMain(timepickerview,false);
		wheelMain.screenheight = screenInfo.getHeight();
		// The stored birthday holds only a date, so midnight is appended to match dateFormat. If
		// JudgeDate.isDate rejects the result or parsing throws, the calendar keeps the current
		// time and the picker opens there.
		String time = user.getBirthday()+" 00:00";		
		Calendar calendar = Calendar.getInstance();		
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {		
				calendar.setTime(dateFormat.parse(time));		
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0) and goes to the picker unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
	}
	
	//个人资料修改界面
	private void editInfo(String type, String content){
		// Request code 9 is matched in onActivityResult, which reads back the same "type" and
		// "content" keys.
		Intent i = new Intent(ctx, EditPrifileActivity.class);
		Bundle bundle = new Bundle();		
		bundle.putString("type", type);
		bundle.putString("content", content);
		i.putExtras(bundle);
		startActivityForResult(i, 9);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the super call.
		if (resultCode != RESULT_CANCELED) {
			// The camera result is handled before the null check on data because it reads the
			// fixed file path and not the intent.
			if (requestCode == 1) {
				File temp = new File(FileUtil.getSdcardrootpath()
						+ "/home_/topimg/" + "topimg.jpg");
				startPhotoZoom(Uri.fromFile(temp));
			}

			// Every other request needs data; when data is null, handling ends here without
			// calling super.
			if (data == null) {
				return;
			}

			// The gallery result passes the chosen image Uri on to the crop step.
			if (requestCode == 2) {
				startPhotoZoom(data.getData());
			}
			// The crop returns the bitmap in the "data" extra because startPhotoZoom set
			// return-data. The bitmap is kept in photo and uploaded straight away.
			if (requestCode == 3) {
				Bundle extras = data.getExtras();
				if (extras != null) { // 取裁剪后的图片
					try {						
						photo = extras.getParcelable("data");
						//上传头像
						new AsyncDataLoader(uploadImgCallback).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Editor results update both the label and the working user, with the type string
			// picking the field. Any other type, such as "name", changes nothing.
			if (requestCode == 9) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String type = bundle.getString("type");
					String content = bundle.getString("content");
					if(type.equals("nick")){
						nick_name_text.setText(content);
						user.setNickName(content);
					}else if(type.equals("email")){
						email_text.setText(content);
						user.setEmail(content);
					}else if(type.equals("signature")){
						signature_text.setText(content);
						user.setSignature(content);
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop with 100x100 output, returned inside the result intent; the result
		// arrives as request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	// 设置返回键事件
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed for both key down and key up. Only the first down with no repeat runs
		// the same save-and-finish as the title back button, so holding the key does not trigger
		// it twice.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {		
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if(isChanged()){
					//保存数据
					new AsyncDataLoader(saveCallback).execute();
					finish();
				}else{
					finish();
				}				
			}
			return true;
		}
		return super.dispatchKeyEvent(event);

	}
	
	//判断数据是否修改
	private boolean isChanged(){
		// Compares the working copy field by field with a fresh stored copy, and any single
		// difference makes the result true. For example, changing only sex from false to true
		// returns true. Name, mobile and avatar are not compared.
		UserVO mUser = Setting.getUser(ctx);
		boolean flag = false;
		if(!mUser.getNickName().equals(user.getNickName())){
			flag = true;
		}
		if(!mUser.getBirthday().equals(user.getBirthday())){
			flag = true;
		}		
		if(mUser.getSex() != user.getSex()){
			flag = true;
		}
		if(!mUser.getEmail().equals(user.getEmail())){
			flag = true;
		}
		if(!mUser.getSignature().equals(user.getSignature())){
			flag = true;
		}
		return flag;
	}
	
	//保存数据
	private AsyncDataLoader.Callback saveCallback = new AsyncDataLoader.Callback(){
		// Set in onStart and read in onFinish; it stays null if the post throws, and that null is
		// what checkResult receives.
		String result;
		@Override
		public void onPrepare() {
			
		}

		@Override
		public void onStart() {
			try{				
				// Only the five fields edited on this screen are sent.
				JSONObject paramObj = new JSONObject();
				paramObj.put("NickName", user.getNickName());
				paramObj.put("Sex", user.getSex());
				paramObj.put("Birthday", user.getBirthday());
				paramObj.put("EMail", user.getEmail());
				paramObj.put("Signature", user.getSignature());
				result = httpUtil.post("/UpdateProfile", paramObj);				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFinish() {
			if(ResultUtil.getInstance().checkResult(result, ctx)){
				// On failure the stored user keeps its old values, so the same edits still count
				// as changed next time. The edits go onto a fresh stored user, so what changed
				// meanwhile (the avatar, the mobile) is kept.
				UserVO mUser = Setting.getUser(ctx);
				mUser.setNickName(user.getNickName());
				mUser.setSex(user.getSex());
				mUser.setBirthday(user.getBirthday());
				mUser.setEmail(user.getEmail());
				mUser.setSignature(user.getSignature());
				Setting.putUser(ctx, mUser);
				
			}		
			
		}	
	};
	
	//上传头像
	private AsyncDataLoader.Callback uploadImgCallback = new AsyncDataLoader.Callback(){
		String result = null;
		@Override
		public void onPrepare() {
			// Shown before the upload and dismissed in onFinish's finally block, so it closes on
			// success, on failure or after an exception.
			progressDialog.setMessage("上传中...");
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try{
				FormFileVO[] files = new FormFileVO[1];
				// The cropped bitmap is converted to bytes and sent as the single form file, with
				// the field name topimg.
				files[0] = new FormFileVO("topimg.jpg", FileUtil.BitmapToBytes(photo), "topimg",
						"application/x-jpg");
				result = httpUtil.post("/UploadFace", new JSONObject(), files);						
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}

		@Override
		public void onFinish() {
			try{
				if(ResultUtil.getInstance().checkResult(result, ctx)){
					// On success the server's "newtop" value becomes the avatar URL. It is saved
					// into a fresh stored user and shown at once, separately from the profile
					// save.
					String url = JsonUtils.getString("newtop", result);						
					UserVO user = Setting.getUser(ctx);
					user.setFaceurl(url);
					Setting.putUser(ctx, user);
					imageLoader.displayImage(url, top_img, UIHeperUtil.getInstance().getImageOpt());
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				progressDialog.dismiss();
			}			
			
		}
		
		
		
	};
}
