// Replacement for the com.cover cover-flow view, written from this app's callers: a Gallery whose items are
// scaled, faded, desaturated and turned by their distance from the centre.
package com.cover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.soltavan.home.R;

public class FancyCoverFlow extends Gallery {
	private float unselectedAlpha, unselectedSaturation, unselectedScale, scaleDownGravity;
	private int maxRotation, actionDistance;
	private final Camera camera = new Camera();
	private final Paint paint = new Paint();

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
		setUnselectedAlpha(a.getFloat(R.styleable.FancyCoverFlow_unselectedAlpha, 0.3f));
		setUnselectedSaturation(a.getFloat(R.styleable.FancyCoverFlow_unselectedSaturation, 0f));
		setUnselectedScale(a.getFloat(R.styleable.FancyCoverFlow_unselectedScale, 0.75f));
		setMaxRotation(a.getInt(R.styleable.FancyCoverFlow_maxRotation, 60));
		setScaleDownGravity(a.getFloat(R.styleable.FancyCoverFlow_scaleDownGravity, 0.5f));
		setActionDistance(a.getInt(R.styleable.FancyCoverFlow_actionDistance, Integer.MAX_VALUE));
		a.recycle();
		setStaticTransformationsEnabled(true);
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		this.unselectedAlpha = unselectedAlpha;
	}

	/** 0灰白 ~ 1原色 */
	public void setUnselectedSaturation(float unselectedSaturation) {
		this.unselectedSaturation = unselectedSaturation;
	}

	public void setUnselectedScale(float unselectedScale) {
		this.unselectedScale = unselectedScale;
	}

	/** 离中心一个条目远时绕Y轴转的角度 */
	public void setMaxRotation(int maxRotation) {
		this.maxRotation = maxRotation;
	}

	/** 缩小时的纵向锚点：0顶部，0.5中间，1底部 */
	public void setScaleDownGravity(float scaleDownGravity) {
		this.scaleDownGravity = scaleDownGravity;
	}

	/** 效果从无到满所经过的距离(px)，最多一个条目宽 */
	public void setActionDistance(int actionDistance) {
		this.actionDistance = actionDistance;
	}

	/** 条目中心离画廊中心的远近，-1~1，0为正中 */
	private float effect(View child) {
		float centre = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float offset = child.getLeft() + child.getWidth() / 2f - centre;
		// Caps the distance at one item width. The library instead treats its default
		// Integer.MAX_VALUE as automatic and uses half the sum of the gallery width and the item
		// width.
		return Math.max(-1f, Math.min(1f, offset / Math.max(1, Math.min(actionDistance, child.getWidth()))));
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		float e = effect(child), a = Math.abs(e);
		int w = child.getWidth(), h = child.getHeight();
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1 - (1 - unselectedAlpha) * a);
		Matrix m = t.getMatrix();
		if (maxRotation != 0 && e != 0) {
			camera.save();
			camera.rotateY(-e * maxRotation);
			camera.getMatrix(m);
			camera.restore();
			m.preTranslate(-w / 2f, -h / 2f);
			m.postTranslate(w / 2f, h / 2f);
		}
		float s = 1 - (1 - unselectedScale) * a;
		m.postScale(s, s, w / 2f, h * scaleDownGravity);
		return true;
	}

	/** 饱和度：离中心的条目画在带去色滤镜的图层上 */
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		float a = Math.abs(effect(child));
		if (unselectedSaturation >= 1 || a == 0)
			return super.drawChild(canvas, child, drawingTime);
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(1 - (1 - unselectedSaturation) * a);
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restoreToCount(count);
		return more;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
