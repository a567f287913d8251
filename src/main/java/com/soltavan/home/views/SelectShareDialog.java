/*
 * Shows a bottom dialog with a grid of three share targets and a cancel button. Tapping a cell
 * maps its position to a share-type constant, hands that constant and the stored path to the
 * listener, then dismisses. The adapter reads two parallel icon and label arrays.
 */
package com.soltavan.home.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.tools.DeviceUtil;

public class SelectShareDialog extends DialogFragment implements OnClickListener{

	/**
	 * Index n of each array is one grid cell, and onItemClick maps the same index to a share-type
	 * constant, so the three orders must stay aligned.
	 */
	private Integer[] mImgArray = {R.drawable.logo_sinaweibo, R.drawable.logo_wechat, R.drawable.logo_wechatmoments};
	private String[] mTxtArray = {"新浪微博", "微信好友", "朋友圈"};
	private Button btnCancelShare;
	private GridView mGridView;
	public static final String SinaWeibo = "SinaWeibo";//分享到新浪微博
	public static final String Wechat = "Wechat";//分享到微信好友
	public static final String WechatMoments = "WechatMoments";//分享到朋友圈
	/**
	 * Must be set before the user taps a cell, as onItemClick calls it without a null check.
	 */
	private OnSelectShareListener mOnSelectShareListener;
	/**
	 * Passed through unchanged to the listener; null when setPath was never called.
	 */
	private String mPath;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Window features must be requested before content is attached, so this runs before
		// inflating.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		View show_view = inflater.inflate(R.layout.select_share_dialog, null);
		btnCancelShare = (Button) show_view.findViewById(R.id.cancle_btn);
		mGridView = (GridView) show_view.findViewById(R.id.gridView);
		mGridView.setAdapter(new ShareAdapter());
		btnCancelShare.setOnClickListener(this);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 follow the array order; any other position sends nothing but
				// still dismisses.
				switch(position){
				case 0:
					mOnSelectShareListener.onSelectShare(SinaWeibo, mPath);
				break;
				case 1:
					mOnSelectShareListener.onSelectShare(Wechat, mPath);
				break;
				case 2:
					mOnSelectShareListener.onSelectShare(WechatMoments, mPath);
				break;
				}
				dismiss();
			}
		});
		
		return show_view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {  
            // Set in onStart, once the window exists, so 243 passed through DeviceUtil.dip2px and
            // full width override the layout's own size.
            int dialogHeight = DeviceUtil.dip2px(getActivity(), 243);  
            getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT,  
                    dialogHeight);  
            getDialog().getWindow().setGravity(Gravity.BOTTOM); // 设置在底部  
            getDialog().setCancelable(true); // 设置按返回键可以取消  
        } 
	}
	
	public void setPath(String path){
		mPath = path;
	}
	
	public void setOnSelectShareListener(OnSelectShareListener listener){
		mOnSelectShareListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancle_btn:
				dismiss();
			break;
		}
	}
	
	public interface OnSelectShareListener{
		public void onSelectShare(String shareType, String path);
	}
	
	private class ShareAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count follows the image array, so the label array needs as many entries or
			// getView fails.
			return mImgArray.length;
		}

		@Override
		public Object getItem(int position) {
			return mImgArray[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views carry their holder as a tag, so findViewById runs only when a row
			// is inflated.
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.share_item_view, null);
				holder.imgShare = (ImageView) convertView.findViewById(R.id.shareIcon);
				holder.txtShare = (TextView) convertView.findViewById(R.id.shareName);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.imgShare.setBackgroundResource(mImgArray[position]);
			holder.txtShare.setText(mTxtArray[position]);
			
			return convertView;
		}
		
		class ViewHolder{
			private ImageView imgShare;
			private TextView txtShare;
		}
		
	}
	
	
}
