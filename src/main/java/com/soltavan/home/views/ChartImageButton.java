package com.soltavan.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.home.R;

/**
 * The ChartImageButton styleable attributes set both the image and the text of this compound view.
 */
@SuppressLint("Recycle")
public class ChartImageButton extends LinearLayout{
	private int imagesrc;// src ID
	private String text;// text
	private ImageView mImageView;
	private TextView mTextView;
	
	public ChartImageButton(Context context) {
		super(context);
	}
	public ChartImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyXmlAttributes(attrs);
		LayoutInflater.from(context).inflate(R.layout.chart_img_btn_layout, this);
		mImageView =(ImageView)findViewById(R.id.imageview);
		mTextView =(TextView)findViewById(R.id.textview);
		// These calls must come after the findViewById lookups, because both setters write to the
		// child views.
		setImageResource(imagesrc);
		setText(text);
	}
	private void applyXmlAttributes(AttributeSet attrs) {
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.ChartImageButton);
		// The styleable's index constants pick each attribute out of the array. An
		// absent value gives 0 or null.
		imagesrc = typedArray.getResourceId(R.styleable.ChartImageButton_imagesrc, 0);
		text = typedArray.getString(R.styleable.ChartImageButton_text);
	}
	
	/**
	 * Sets the image resource
	 * @param id image resource ID
	 */
	public void setImageResource(int id){
		mImageView.setImageResource(id);
	}
	/**
	 * Sets the text
	 * @param str text to show
	 */
	public void setText(String str){
		mTextView.setText(str);
	}

}
