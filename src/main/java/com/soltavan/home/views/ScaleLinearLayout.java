/*
 * Gives a LinearLayout button-like press feedback by scaling it on touch.
 */
package com.soltavan.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.soltavan.home.R;

public class ScaleLinearLayout extends LinearLayout{

	@SuppressLint("Instantiatable")
	public ScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_in));
			break;
			case MotionEvent.ACTION_UP:
			// Cancel shares the release path, so a gesture that a parent takes over still plays
			// the scale-out.
			case MotionEvent.ACTION_CANCEL: 
				
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_out));
			break;
			
		}
		// Later UP or CANCEL events arrive only if the superclass accepts DOWN, as it does when
		// the layout is clickable.
		return super.onTouchEvent(event);
	}
}
