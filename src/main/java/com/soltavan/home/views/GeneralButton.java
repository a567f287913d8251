/*
 * Plays a scale animation on touch down and another on lift, then passes each event to the normal
 * Button handling.
 */
package com.soltavan.home.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.soltavan.home.R;

public class GeneralButton extends Button{

	@SuppressLint("Instantiatable")
	public GeneralButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_in));
			break;
			case MotionEvent.ACTION_UP:
				startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.button_scale_out));
				clearAnimation();
			break;
		}
		// Returning the superclass result keeps pressed state and click dispatch as in a plain
		// Button.
		return super.onTouchEvent(event);
	}
}
