/*
 * RadioButton that draws a red dot of radius 4dp over its normal drawing while setIsRed(true) is
 * in effect; setIsRed invalidates, so the dot appears or disappears on the next frame.
 */
package com.soltavan.home.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部菜单按钮, 有新内容时在图标右上角画一个小红点
 */
public class MyRadio extends RadioButton {
	private boolean isRed;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}

	public void setIsRed(boolean isRed) {
		this.isRed = isRed;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isRed)
			return;
		float r = 4 * getResources().getDisplayMetrics().density;
		// 有上方图标时画在图标右上角, 否则画在中间偏右
		Drawable top = getCompoundDrawables()[1];
		// Example: on a 100px-wide button with a 48px top icon at density 2, r is 8 and the dot
		// centre lands at x = 50 + 24 = 74, y = paddingTop + 8.
		float x = getWidth() / 2f + (top != null ? top.getBounds().width() / 2f : 3 * r);
		canvas.drawCircle(x, getPaddingTop() + r, r, paint);
	}
}
