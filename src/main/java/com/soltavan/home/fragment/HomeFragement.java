/*
 * Builds the home screen's six tiles, sizes each from the window width, shows unread markers from
 * stored menu flags and loads per-tile hint texts from the server. initView runs once per cached
 * view: it finds the views, sets tile heights, reads Setting.getMenuRed, starts loadCallback and
 * attaches the shared click listener. loadCallback posts to /LoadCommonEdu and writes fields of
 * the returned data object into five hint texts. Clicks are routed by view id, either opening
 * another activity or showing a message for tiles that open nothing.
 */
package com.soltavan.home.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.settings.Setting;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonUtils;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.tools.WindowsUtil;
import com.soltavan.home.vo.MenuRedVO;

import org.json.JSONObject;

public class HomeFragement extends BaseFragment{

	private View mView;
	
	private HttpUtil httpUtil;
	
	private RelativeLayout sp_layout , lxc_layout , yscp_layout , wlxx_layout , myd_layout , more_layout;
	private TextView sp_hint_text , lxc_hint_text , yscp_hint_text , wlxx_hint_text , myd_hint_text;
	
	private TextView noread_1_text , noread_2_text; 
	
	private int width;
	
	private MenuRedVO redvo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// A new HttpUtil is created on every call, even when the cached view is reused.
		// loadCallback uses whichever instance the field holds when it runs.
		httpUtil = new HttpUtil(getActivity());
		
		// Only the first call inflates and loads data. Later calls reuse the view, detach it from
		// any old parent and do not reload the hints.
		if (mView == null)
			initView(inflater);
		else{
			ViewGroup vg = (ViewGroup) mView.getParent(); 
			if (vg != null) vg.removeView(mView);
		}
		return mView;
	}
	
	private void initView(LayoutInflater inflater){
		
		mView = inflater.inflate(R.layout.home_main_view, null);
		
		sp_layout = (RelativeLayout)mView.findViewById(R.id.sp_layout);
		lxc_layout = (RelativeLayout)mView.findViewById(R.id.lxc_layout);
		yscp_layout = (RelativeLayout)mView.findViewById(R.id.yscp_layout);
		wlxx_layout = (RelativeLayout)mView.findViewById(R.id.wlxx_layout);
		myd_layout = (RelativeLayout)mView.findViewById(R.id.myd_layout);
		more_layout = (RelativeLayout)mView.findViewById(R.id.more_layout); 
		
		noread_1_text = (TextView)mView.findViewById(R.id.noread_1_text);
		noread_2_text = (TextView)mView.findViewById(R.id.noread_2_text);
		
		sp_hint_text = (TextView)mView.findViewById(R.id.sp_hint_text);
		lxc_hint_text = (TextView)mView.findViewById(R.id.lxc_hint_text);
		yscp_hint_text = (TextView)mView.findViewById(R.id.yscp_hint_text);
		wlxx_hint_text = (TextView)mView.findViewById(R.id.wlxx_hint_text);
		myd_hint_text = (TextView)mView.findViewById(R.id.myd_hint_text);
		// Takes the window width minus three margins, halves it, then scales by 8/9. Multiplying
		// before dividing keeps the 8/9 step in integers with a single truncation. With a width of
		// 1080 and a margin of 30: (1080 - 90) / 2 = 495, then 495 * 8 / 9 = 440.
		width = (int) ((UIHeperUtil.getWindowWidth(getActivity()) - 3* getActivity().getResources().getDimension(R.dimen.home_layout_margin)) / 2);
		width = (width * 8)/9;
		// All six tiles get this one height.
		sp_layout.getLayoutParams().height = width;
		lxc_layout.getLayoutParams().height = width;
		yscp_layout.getLayoutParams().height = width;
		wlxx_layout.getLayoutParams().height = width;
		myd_layout.getLayoutParams().height = width;
		more_layout.getLayoutParams().height = width;
		
		// The flags are read once here. The recipe flag controls the first marker and the booklet
		// flag the second.
		redvo = Setting.getMenuRed(getActivity());
		if (redvo.isRecipe()){
			noread_1_text.setVisibility(View.VISIBLE);
		} else {
			noread_1_text.setVisibility(View.GONE);
		}
		if (redvo.isBooklet()){
			noread_2_text.setVisibility(View.VISIBLE);
		} else {
			noread_2_text.setVisibility(View.GONE);
		}
		// Started after the hint views are found, because onFinish writes into them.
		new AsyncDataLoader(loadCallback).execute();
		
		setListener();
	}
	
	private void setListener(){
		sp_layout.setOnClickListener(clickListener);
		lxc_layout.setOnClickListener(clickListener);
		yscp_layout.setOnClickListener(clickListener);
		wlxx_layout.setOnClickListener(clickListener);
		myd_layout.setOnClickListener(clickListener);
		more_layout.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The flags are re-read on each click rather than kept from initView.
			redvo = Setting.getMenuRed(getActivity());
			switch (v.getId()) {
			
			case R.id.sp_layout:
				
				noread_1_text.setVisibility(View.GONE);
				WindowsUtil.getInstance().goRecipesListActivity(getActivity());
				break;
			case R.id.lxc_layout:
				// Clears the booklet flag on the object just read and hides the second marker
				// before opening the screen.
				redvo.setBooklet(false);
				noread_2_text.setVisibility(View.GONE);
				WindowsUtil.getInstance().goRelationBookMainActivity(getActivity());
				break;
			case R.id.yscp_layout:
				WindowsUtil.getInstance().goAdvantageAssessmentActivity(getActivity());
				break;
			case R.id.wlxx_layout:
				// The last three tiles only show a message and open nothing.
				UIHeperUtil.show(getActivity(), "即将上线,敬请期待");
				break;
			case R.id.myd_layout:
				UIHeperUtil.show(getActivity(), "即将上线,敬请期待");
				break;
			case R.id.more_layout:
				UIHeperUtil.show(getActivity(), "即将上线,敬请期待");
				break;

			default:
				break;
			}
		}
	};
	
	private AsyncDataLoader.Callback loadCallback = new AsyncDataLoader.Callback() {
		
		String result;
		@Override
		public void onPrepare() {
			
		}

		@Override
		public void onStart() {
			
			// Posts an empty JSON object, and onFinish reads the response stored in result.
			result = httpUtil.post("/LoadCommonEdu", new JSONObject());
		}

		@Override
		public void onFinish() {
			// Each getString throws if its key is missing, and the catch skips the rest. If "N1"
			// is absent, the recipe and booklet hints are set but the last three stay unchanged.
			if (ResultUtil.getInstance().checkResultOnStart(result, getActivity())){
				try {
					JSONObject obj = JsonUtils.getJSONObject("data", result);
					sp_hint_text.setText(obj.getString("Recipe"));
					lxc_hint_text.setText(obj.getString("Booklet"));
					// The N1 value is shown after a fixed text prefix.
					yscp_hint_text.setText("本月:"+obj.getString("N1"));
					wlxx_hint_text.setText(obj.getString("NetSchool"));
					myd_hint_text.setText(obj.getString("Survey"));
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
			}
				
		}
	};
	
	@Override
	public void onBackPressed() {
		
	}

	@Override
	public void refreshLeaveMsg() {
		
	}
	
}
