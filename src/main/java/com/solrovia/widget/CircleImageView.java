/*
 * Draws the view's bitmap as a filled circle. A BitmapShader is scaled so the bitmap's shorter
 * side spans the circle's diameter, and the result is centred in the padded content area.
 */
package com.solrovia.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪后画成一个圆。
 */
public class CircleImageView extends ImageView {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 头像都是位图：布局里的png、setImageBitmap、图片加载器显示的图
		if (!(getDrawable() instanceof BitmapDrawable)) {
			// Non-bitmap drawables draw nothing, because super.onDraw is never called.
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		float diameter = Math.min(width, height);
		// 居中裁剪：按较短边缩放，超出圆的部分不画
		float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		mShaderMatrix.setScale(scale, scale);
		// Example: content 100x80 and bitmap 400x300 give diameter 80 and scale 80/300≈0.267. The
		// scaled bitmap is ≈106.7x80, shifted by (50-53.3, 40-40)=(-3.3, 0), so the radius-40
		// circle at (50,40) lies inside the scaled image.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2f, mPaint);
	}
}
