/*
 * Shows the booklet list for one school term, and lets the user step between terms. onCreate
 * starts the term load (/LoadTerm). When it succeeds, the list is reversed, the last index is
 * selected, and the booklet load (/LoadBookletList) is chained for that term. Both loaders and the
 * last/next handlers share poisition as the index into termData, so booklet loading depends on
 * termData having been filled first. Each booklet load replaces the adapter, and adds or removes
 * an empty-state image depending on whether rows came back.
 */
package com.soltavan.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.adapter.RelationBookMainAdapter;
import com.soltavan.home.https.HttpUtil;
import com.soltavan.home.tools.AsyncDataLoader;
import com.soltavan.home.tools.JsonResultUtil;
import com.soltavan.home.tools.ResultUtil;
import com.soltavan.home.tools.UIHeperUtil;
import com.soltavan.home.vo.RelationBookMainVO;
import com.soltavan.home.vo.TermVO;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Show Report Book
 */
public class RelationBookMainActivity extends BaseActivity {

	private ImageButton title_left;
	private TextView last_text, next_text, term_text;
	private ListView listview;

	private Context ctx;
	private HttpUtil httpUtil;
	private ImageView emptyView;
	ViewGroup vg;
	
	/**
	 * Index into termData of the term shown; pre() and next() keep it within 0 to
	 * termData.size()-1.
	 */
	private int poisition = 0;
	/**
	 * Replaced wholesale by each successful booklet load and handed to a new adapter.
	 */
	private ArrayList<RelationBookMainVO> data = new ArrayList<RelationBookMainVO>();
	private ArrayList<TermVO> termData = new ArrayList<TermVO>();

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title_left:
					finish();
					break;

				case R.id.next_text:
					next();
					break;
					
				case R.id.last_text:
					pre();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.relation_book_main_view);
		ctx = this;

		httpUtil = new HttpUtil(ctx);
		
		initView();
		setListener();
		
		// Only the term list is fetched here; the booklet list is fetched from this loader's
		// onFinish once a term is selected.
		new AsyncDataLoader(loadtermLoader).execute();
		
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		last_text = (TextView) findViewById(R.id.last_text);
		next_text = (TextView) findViewById(R.id.next_text);
		term_text = (TextView) findViewById(R.id.term_text);
		listview = (ListView) findViewById(R.id.listview);

	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(clickListener);
		last_text.setOnClickListener(clickListener);
		next_text.setOnClickListener(clickListener);

	}
	
	//获取学期
	private AsyncDataLoader.Callback loadtermLoader = new AsyncDataLoader.Callback() {

		// Written in onStart and read in onFinish, so it carries the response between the two
		// steps.
		String result;

		@Override
		public void onPrepare() {
			progressDialog.show();
		}

		@Override
		public void onStart() {
			JSONObject paramObj = new JSONObject();
            result = httpUtil.post("/LoadTerm", paramObj);
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResultOnStart(result, ctx)) {
				
				termData = JsonResultUtil.getInstance().json2termList(result);
				// With an empty term list nothing is shown and no booklet load starts, so
				// poisition stays 0 and termData empty.
				if (termData.size() > 0) {
					// Reversing and then taking the last index selects the server's first entry:
					// for [A, B, C] the list becomes [C, B, A], poisition is 2 and A is shown.
					Collections.reverse(termData);
					poisition = termData.size()-1;
					term_text.setText(termData.get(poisition).getTermName());
					new AsyncDataLoader(bookletListLoader).execute();
				}

			}
		}
	};
	
	//获取学期周报列表
	private AsyncDataLoader.Callback bookletListLoader = new AsyncDataLoader.Callback() {

		String result;

		@Override
		public void onPrepare() {
			progressDialog.show();
		}

		@Override
		public void onStart() {
			try{
				JSONObject paramObj = new JSONObject();
				paramObj.put("pk_Term", termData.get(poisition).getPk_Term());
				result = httpUtil.post("/LoadBookletList", paramObj);
			}catch(Exception e){
				e.printStackTrace();
			}
            
		}

		@Override
		public void onFinish() {
			progressDialog.dismiss();
			if (ResultUtil.getInstance().checkResult(result, ctx)) {
				// Term pk and name of the selected term are passed along so each parsed row
				// carries them.
				data = JsonResultUtil.getInstance().json2relationMainList(result,termData.get(poisition).getPk_Term(),termData.get(poisition).getTermName());
				listview.setAdapter(new RelationBookMainAdapter(ctx,data));
				
				if (data.size() == 0) {
					// The null check keeps repeated empty loads from attaching a second
					// placeholder image.
					if (emptyView == null) {
						emptyView = UIHeperUtil.getInstance().setEmptyView(ctx, listview, R.drawable.nodata_img2);
					}
				}else{
					// Removing the placeholder and clearing the reference lets a later empty load
					// create a fresh one.
					ViewGroup vg = ((ViewGroup) listview.getParent());
					vg.removeView(emptyView);
					emptyView = null;
				}
					

			}
		}
	};

	/**
	 * Moves to the lower index, re-enables the right arrow, greys the left arrow at index 0, then
	 * reloads booklets; at index 0 only a toast is shown.
	 */
	private void pre() {
		if (poisition >= 1) {
			poisition--;
			
			term_text.setText(termData.get(poisition).getTermName());
			next_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.r_normal,0, 0, 0);
			if (poisition == 0) {
				last_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.l_disabled,0, 0, 0);
			} else {
				last_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.l_normal,0, 0, 0);
			}
			new AsyncDataLoader(bookletListLoader).execute();
		} else {
			UIHeperUtil.show(ctx, "没有上一个了");
		}
	}

	/**
	 * Mirror of pre(): moves up, re-enables the left arrow, greys the right arrow at the last
	 * index, then reloads; at the last index only a toast is shown.
	 */
	private void next() {
		if (poisition < termData.size()-1) {
			poisition++;
			term_text.setText(termData.get(poisition).getTermName());
			last_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.l_normal,0, 0, 0);
			if (poisition == termData.size()-1) {
				next_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.r_disabled,0, 0, 0);
			} else {
				next_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.r_normal,0, 0, 0);
			}
			new AsyncDataLoader(bookletListLoader).execute();
		} else {
			UIHeperUtil.show(ctx, "没有下一个了");
		}
	}
	
}
