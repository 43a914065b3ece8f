/*
 * Stacks an image view and a FrameView overlay, both filling the layout, so the overlay draws on
 * top and both share one coordinate space. getFrameRect works out a centred square from the
 * current size and the margin. FrameView shades the area around that square, and clip cuts the
 * same rectangle out of a snapshot of the image view.
 */
package com.solrovia.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrovia.utils.ScreenUtil;
import com.solrovia.widget.ZoomImageView;

/**
 * 头像裁剪区：可缩放拖动的图片，上面盖一个居中的正方形框，clip() 取框内的图像。
 */
public class ClipImageLayout extends RelativeLayout {

	/** 裁剪框离控件左右（或上下）边的距离，dp */
	private static final int FRAME_MARGIN_DP = 20;

	private ZoomImageView mImageView;
	private int mFrameMargin;

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFrameMargin = ScreenUtil.dp2px(context, FRAME_MARGIN_DP);
		mImageView = new ZoomImageView(context, null);
		mImageView.setBackgroundColor(Color.BLACK);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new FrameView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setClipImage(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}

	/** 把当前显示的画面画到位图上，截出框内的正方形 */
	public Bitmap clip() {
		// Must run after layout, because a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap whole = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(whole));
		Rect frame = getFrameRect();
		return Bitmap.createBitmap(whole, frame.left, frame.top, frame.width(), frame.height());
	}

	/** 居中的正方形裁剪框 */
	private Rect getFrameRect() {
		// Example: 1080×1920 px at density 3 gives a 60 px margin, so side is 960, left is 60 and
		// top is 480.
		int side = Math.min(getWidth(), getHeight()) - 2 * mFrameMargin;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/** 框外半透明遮罩 + 白色边框，不处理触摸，手势交给下面的图片 */
	private class FrameView extends View {

		private Paint mShadePaint = new Paint();
		private Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FrameView(Context context) {
			super(context);
			mShadePaint.setColor(0xAA000000);
			mBorderPaint.setColor(Color.WHITE);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Rect frame = getFrameRect();
			int w = getWidth();
			int h = getHeight();
			// Four bands cover everything outside the frame: top, bottom, then left and right
			// strips limited to the frame's height so the corners are not shaded twice.
			canvas.drawRect(0, 0, w, frame.top, mShadePaint);
			canvas.drawRect(0, frame.bottom, w, h, mShadePaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mShadePaint);
			canvas.drawRect(frame.right, frame.top, w, frame.bottom, mShadePaint);
			canvas.drawRect(frame, mBorderPaint);
		}
	}
}
