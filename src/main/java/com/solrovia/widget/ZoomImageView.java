/*
 * Shows a drawable through an image matrix that starts at a centred fit and then follows pinch and
 * drag gestures. fitCenter resets the matrix and the minimum scale whenever the drawable or the
 * view size changes. onTouchEvent feeds every event to a ScaleGestureDetector, whose callback
 * scales the shared matrix within limits. The same matrix is then translated by how far the
 * fingers' centre point moves.
 */
package com.solrovia.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的图片。图片换了或尺寸变了时先居中适配显示。
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private ScaleGestureDetector mScaleDetector;
	/** 适配屏幕时的缩放比例，也是允许缩小到的最小比例 */
	private float mFitScale = 1f;
	private float mLastX;
	private float mLastY;
	private int mLastPointerCount;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw through the matrix set by setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float current = getCurrentScale();
				float factor = detector.getScaleFactor();
				// 限制在 [适配比例, 适配比例 * MAX_SCALE] 之间
				if (current * factor < mFitScale) {
					factor = mFitScale / current;
				} else if (current * factor > mFitScale * MAX_SCALE) {
					// Example: fit 0.5, current 1.8 and factor 1.2 would give 2.16, above the 2.0
					// limit. So factor becomes 2.0/1.8≈1.11 and the scale lands exactly on 2.0.
					factor = mFitScale * MAX_SCALE / current;
				}
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitCenter();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitCenter();
	}

	/** 整张图按比例缩放到控件内并居中 */
	private void fitCenter() {
		Drawable d = getDrawable();
		// 构造过程中父类也会调 setImageDrawable，此时 mMatrix 还没创建，控件宽高也还是 0
		if (d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		mFitScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
		mMatrix.reset();
		mMatrix.postScale(mFitScale, mFitScale);
		mMatrix.postTranslate((getWidth() - dw * mFitScale) / 2f, (getHeight() - dh * mFitScale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float getCurrentScale() {
		float[] values = new float[9];
		mMatrix.getValues(values);
		// MSCALE_X is the overall scale because the matrix only ever receives equal x and y scales
		// plus translations.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// 拖动取所有手指的中心点，手指数变化时重新记起点
		float x = 0;
		float y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Resetting the start point when a finger is added or lifted keeps the centre's sudden
		// jump from being applied as a drag.
		if (count != mLastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			setImageMatrix(mMatrix);
			mLastX = x;
			mLastY = y;
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				|| event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mLastPointerCount = 0;
		}
		// Returning true keeps the rest of each gesture coming to this view.
		return true;
	}
}
