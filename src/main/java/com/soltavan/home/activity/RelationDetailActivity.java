/*
 * Shows and edits the detail of one weekly booklet, chosen from a list passed in the launching
 * intent under "data" and "poisition". The type field switches between two modes. In mode 0 the
 * section is labelled as the teacher's words and the text field is locked; in mode 1 it is
 * labelled as the parent's words and can be edited. setData relabels the screen for the current
 * entry and mode, and loadCallback fetches /LoadBookletDetail with that mode to fill the text and
 * the item list. sendCallback posts /WriteBooklet either with the typed text or with an item
 * rating received through EventBus. It relies on item from a prior load. The activity registers
 * with EventBus in onCreate and unregisters in onDestroy.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.RelationItemAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.TimeUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.views.GeneralButton;
import com.soltavan.home.views.MListView;
import com.soltavan.home.vo.EventBusBean;
import com.soltavan.home.vo.RelationBookMainVO;
import com.soltavan.home.vo.RelationItem;
import com.soltavan.home.vo.RelationVO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelationDetailActivity extends  BaseActivity {
	
	private ImageButton title_left,pre_btn,next_btn;
	private TextView title_right;
	private EditText content_edit;
	private TextView term_text,week_text,change_text,comment_text;
	private ScrollView scrollView;
	private MListView listview;
	private GeneralButton change_btn;
	
	private Context ctx;
	private HttpUtil httpUtil;
	/**
	 * Detail from the latest load; sendCallback reads its pk_Content, so a send needs a completed
	 * load first.
	 */
	private RelationVO item;
	
	/**
	 * Index into mainData of the booklet shown.
	 */
	private int poisition = 0;
	private ArrayList<RelationBookMainVO> mainData = new ArrayList<RelationBookMainVO>();
	private RelationBookMainVO vo;
	/**
	 * Item rating last received through EventBus; sent only while IsType is 0.
	 */
	RelationItem itemVO;
	/**
	 * 0 or 1; sent as pk_Type, and decides labels, button text and whether content_edit is
	 * editable.
	 */
	int type = 0;
	/**
	 * 1 when the typed text is submitted from change_btn, 0 when an item rating arrives through
	 * EventBus.
	 */
	int IsType=0;
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_left:
				finish();
				break;
				
			case R.id.title_right:
				// Flips the mode, relabels the screen and reloads the detail for the new mode.
				if(type == 0){
					type = 1;
				}else{
					type = 0;
				}
				setData();
				new AsyncDataLoader(loadCallback).execute();
				break;
				
			case R.id.content_edit:
				// Scrolls the ScrollView to its bottom when the text field is tapped.
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				break;
				
			case R.id.next_btn:
				// next_btn steps to the lower index through pre(), and pre_btn below steps to the
				// higher index through next().
				pre();
				break;
				
			case R.id.pre_btn:
				next();
				break;
				
			case R.id.change_btn:
				// In mode 0 this switches to mode 1. In mode 1 the button label decides: "提交",
				// which setData sets for mode 1, submits the text if it is not empty, and any
				// other label returns to mode 0.
				if(type == 0){
					type = 1;
					setData();
					new AsyncDataLoader(loadCallback).execute();
				}else{
					if(change_btn.getText().toString().equals("提交")){
						if (TextUtils.isEmpty(content_edit.getText().toString())) {
							UIHeperUtil.show(ctx, "请填写家长的话");
						}else{
							IsType=1;
							UIHeperUtil.getInstance().HideKeyboard(content_edit);
							new AsyncDataLoader(sendCallback).execute();
						}
					}else{
						type = 0;
						setData();
						new AsyncDataLoader(loadCallback).execute();
					}
					
				}
				break;
			}
		}
	};
	
	//提交发送本周家长的话
	private AsyncDataLoader.Callback sendCallback = new AsyncDataLoader.Callback() {

		String result;

		@Override
		public void onPrepare() {
			// The dialog is only shown if not already visible, since a send and a load can be
			// started back to back.
			if(!progressDialog.isShowing()){progressDialog.show();}
		}

		@Override
		public void onStart() {
			try{
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Term", vo.getPk_Term());
				paramObj.put("pk_Views", vo.getPk_Views());
				paramObj.put("IsType", IsType);
				paramObj.put("pk_Content", item.getPk_Content());
				
				JSONArray array = new JSONArray();
				JSONObject ListItem = new JSONObject();
				// Rating fields are filled only for an event-driven send; otherwise ListItem goes
				// out as an empty object inside the array.
				if(itemVO!=null&&IsType==0){
					paramObj.put("Content", "");
					ListItem.put("pk_Eval", itemVO.getPk_Eval());
					ListItem.put("pk_Item", itemVO.getPk_Item());
					ListItem.put("Level", itemVO.getLevel());
				}
				// Content is always the current text field value, replacing the empty string set
				// just above.
				paramObj.put("Content", content_edit.getText().toString());
				array.put(ListItem);
				paramObj.put("ListItem", array);
				
				result = httpUtil.post("/WriteBooklet", paramObj);
			}catch(Exception e){
				e.printStackTrace();
			}
            
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				UIHeperUtil.show(ctx, "提交成功");
				UIHeperUtil.getInstance().HideKeyboard(content_edit);
			}
		}
	};
		
	/**
	 * 获得周报考评情况等
	 */
	private AsyncDataLoader.Callback loadCallback = new AsyncDataLoader.Callback() {

		String result;

		@Override
		public void onPrepare() {
			if(!progressDialog.isShowing()){progressDialog.show();}
		}

		@Override
		public void onStart() {
			try{
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Term", vo.getPk_Term());
				paramObj.put("pk_Views", vo.getPk_Views());
				paramObj.put("pk_Type", type);
				result = httpUtil.post("/LoadBookletDetail", paramObj);
			}catch(Exception e){
				e.printStackTrace();
			}
            
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				item = JsonResultUtil.getInstance().json2relationDetail(result);
				content_edit.setText(item.getContent());
				
				// A literal "null" string from the server is shown as an empty field.
				if(item.getContent().equals("null")){
					content_edit.setText("");
				}
				
				// In mode 0 an empty text is replaced by the placeholder "未填写" and the field is
				// locked; mode 1 unlocks it for typing.
				if(type == 0){
					if (TextUtils.isEmpty(content_edit.getText().toString())) {
						content_edit.setText("未填写");
					} 
					content_edit.setEnabled(false);
				}else{
					content_edit.setEnabled(true);
				}
				
				// The adapter receives the mode so the item list can render for teacher or parent.
				listview.setAdapter(new RelationItemAdapter(ctx, item.getData(),type));

			}
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_detail_view);
        ctx = this;
        
        httpUtil = new HttpUtil(ctx);
       
        // Registration lets onEventMainThread receive posted EventBusBean objects; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);
        
        initView();
        setListener();

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {
    	title_left = (ImageButton)findViewById(R.id.title_left);
    	pre_btn = (ImageButton)findViewById(R.id.pre_btn);
    	next_btn = (ImageButton)findViewById(R.id.next_btn);
    	title_right = (TextView)findViewById(R.id.title_right);
    	listview = (MListView)findViewById(R.id.listview);
    	content_edit = (EditText)findViewById(R.id.content_edit);
    	
    	term_text = (TextView)findViewById(R.id.term_text);
    	week_text = (TextView)findViewById(R.id.week_text);
    	
    	change_btn = (GeneralButton)findViewById(R.id.change_btn);
    	
    	change_text = (TextView)findViewById(R.id.change_text);
    	comment_text = (TextView)findViewById(R.id.comment_text);
    	
    	scrollView = (ScrollView)findViewById(R.id.scrollView);
    	
    	Bundle bundle = getIntent().getExtras();
    	// Without extras, vo stays null and no detail is loaded.
    	if(bundle!=null){
    		poisition = bundle.getInt("poisition");
    		mainData = (ArrayList<RelationBookMainVO>)bundle.getSerializable("data");
    		vo = mainData.get(poisition);
    		
    		setData();
    		new AsyncDataLoader(loadCallback).execute();
    		
    	}
    }

    /**
     * 设置监听
     */
	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		title_right.setOnClickListener(clickListener);
		pre_btn.setOnClickListener(clickListener);
		next_btn.setOnClickListener(clickListener);
		change_btn.setOnClickListener(clickListener);
		content_edit.setOnClickListener(clickListener);
    }
	
	/**
	 * By EventBus convention this runs on the main thread; only ClickType events are handled, each
	 * sending the carried item rating with IsType 0.
	 */
	public void onEventMainThread(EventBusBean obj) {
		if(obj.getType() == R.id.ClickType){
			IsType=0;
			itemVO = (RelationItem)obj.getObj();
			new AsyncDataLoader(sendCallback).execute();
		}
	};
	
	private void pre() {
		// Moves to the lower index, relabels, sets pre_btn to normal, greys next_btn at index 0,
		// and reloads; at index 0 only a toast is shown.
		if (poisition >= 1) {
			poisition--;
			
			setData();
			
			pre_btn.setImageResource(R.drawable.l_normal);
			if (poisition == 0) {
				next_btn.setImageResource(R.drawable.r_disabled);
			} else {
				next_btn.setImageResource(R.drawable.r_normal);
			}
			
			new AsyncDataLoader(loadCallback).execute();
		} else {
			UIHeperUtil.show(ctx, "没有下一个了");
		}
	}
	
	private void next() {
		// Moves to the higher index, relabels, sets next_btn to normal, greys pre_btn at the last
		// index, and reloads; at the last index only a toast is shown.
		if (poisition < mainData.size()-1) {
			poisition++;
			
			setData();
			
			next_btn.setImageResource(R.drawable.r_normal);
			if (poisition == mainData.size()-1) {
				pre_btn.setImageResource(R.drawable.l_disabled);
			} else {
				pre_btn.setImageResource(R.drawable.l_normal);
			}
			
			new AsyncDataLoader(loadCallback).execute();
		} else {
			UIHeperUtil.show(ctx, "没有上一个了");
		}
	}
	
	private void setData(){
		// Re-reads vo from mainData at poisition, so every navigation or mode change updates the
		// pks that the loaders send.
		vo = mainData.get(poisition);
		
		term_text.setText(vo.getTerm());
		if(type == 0){
			title_right.setText("家长的话");
			change_text.setText("老师的话");
			comment_text.setText("老师评价");
			change_btn.setText("填写家长的话");
			// Dates arrive as yyyy-MM-dd and are reformatted to month and day for the range shown
			// after the week name.
			week_text.setText(vo.getViewsName()+"("+TimeUtil.formatDate(vo.getBeginDate(), "yyyy-MM-dd", "MM月dd")+" - "+TimeUtil.formatDate(vo.getEndDate(), "yyyy-MM-dd", "MM月dd")+") 在幼儿园");
		}else{
			title_right.setText("老师的话");
			change_btn.setText("提交");
			comment_text.setText("家长评价");
			change_text.setText("家长的话");
			week_text.setText(vo.getViewsName()+"("+TimeUtil.formatDate(vo.getBeginDate(), "yyyy-MM-dd", "MM月dd")+" - "+TimeUtil.formatDate(vo.getEndDate(), "yyyy-MM-dd", "MM月dd")+") 在家");
		}
		
	}
}
