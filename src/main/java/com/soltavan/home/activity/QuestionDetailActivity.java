/*
 * Fills a read-only screen from the passed QAVO, and its only action is closing through the title
 * back button.
 */
package com.soltavan.home.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltavan.home.R;
import com.soltavan.home.vo.QAVO;

/**
 * Shows one question and, if one exists, its answer. The data is passed in as a QAVO under the
 * "vo" extra.
 * @Description:  QA详细信息访问
 */
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton title_left;
	
	private RelativeLayout jd_layout;			//解答的内容布局
	private TextView qatitle_text, createtime_text, status_text;
	private TextView content_text;				//QA提问内容
	private TextView answertime_text;
	private TextView jdcontent_text;			//QA解答内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_detail_view);		
		initView();
		setListener();
	}

	@Override
	public void initView() {
		title_left = (ImageButton) findViewById(R.id.title_left);
		jd_layout = (RelativeLayout) findViewById(R.id.jd_layout);
		qatitle_text = (TextView) findViewById(R.id.qatitle_text);
		createtime_text = (TextView) findViewById(R.id.createtime_text);
		status_text = (TextView) findViewById(R.id.status_text);
		content_text = (TextView) findViewById(R.id.content_text);
		answertime_text = (TextView) findViewById(R.id.answertime_text);
		jdcontent_text = (TextView) findViewById(R.id.jdcontent_text);
		Bundle bundle = getIntent().getExtras();
		// Without extras, the views keep their layout defaults.
		if(bundle != null){
			QAVO vo = (QAVO) bundle.getSerializable("vo");
			qatitle_text.setText(vo.QA_Title);
			createtime_text.setText(vo.CreateDate);
			// An empty question body hides its view rather than showing a blank area.
			if(!TextUtils.isEmpty(vo.QA_Content)){
				content_text.setText(vo.QA_Content);
			}else{
				content_text.setVisibility(View.GONE);
			}
			// A non-empty answer marks the question solved and reveals the answer section with its
			// time. Otherwise the status reads unsolved and is disabled, and the answer section
			// keeps the visibility set in the layout.
			if(!TextUtils.isEmpty(vo.QA_Answer)){
				status_text.setText("√已解决");
				jd_layout.setVisibility(View.VISIBLE);
				answertime_text.setText(vo.Answer_Date);
				jdcontent_text.setText(vo.QA_Answer);
			}else{
				status_text.setText("！未解决");
				status_text.setEnabled(false);			
			}
		}
	}

	@Override
	public void setListener() {
		title_left.setOnClickListener(this);
		
	}
	

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.title_left:
			finish();
			break;
		}
	}

}
