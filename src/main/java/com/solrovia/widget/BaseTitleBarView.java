/*
 * Inflates a title bar layout into itself and exposes setters for the visibility, text, image and
 * click listeners of its four child views. setCommonTitle picks which parts show, using View
 * visibility constants. Each of the other setters forwards to one child view, and the class keeps
 * no state beyond the four view references.
 */
package com.solrovia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.R;

/**
 * 通用标题栏：左侧返回按钮(left_btn)、标题(title_text)、右侧文字按钮(right_btn)、右侧图片按钮(right_image_btn)。
 * 点击事件交给调用者的 OnClickListener，按 v.getId() 区分。
 */
public class BaseTitleBarView extends RelativeLayout {

	private TextView mLeftBtn;
	private TextView mTitleText;
	private TextView mRightBtn;
	private ImageView mRightImageBtn;

	public BaseTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with attachToRoot true puts the layout's views inside this RelativeLayout, so
		// the findViewById calls below can find them. The casts assume the layout declares these
		// ids as TextView and ImageView.
		LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
		mLeftBtn = (TextView) findViewById(R.id.left_btn);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightImageBtn = (ImageView) findViewById(R.id.right_image_btn);
	}

	/**
	 * 设置各部分的显示状态（View.VISIBLE / View.GONE ...）
	 * @param left 左侧返回按钮
	 * @param title 标题
	 * @param right 右侧文字按钮
	 * @param rightImage 右侧图片按钮
	 * @param unused 未使用（调用处一律传 GONE）
	 */
	public void setCommonTitle(int left, int title, int right, int rightImage, int unused) {
		mLeftBtn.setVisibility(left);
		mTitleText.setVisibility(title);
		mRightBtn.setVisibility(right);
		mRightImageBtn.setVisibility(rightImage);
	}

	public void setTitleText(String text) {
		mTitleText.setText(text);
	}

	public void setBtnRight(String text) {
		mRightBtn.setText(text);
	}

	public void setImageBtnRight(int resId) {
		mRightImageBtn.setImageResource(resId);
	}

	public void setBtnLeftOnclickListener(View.OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}

	public void setImageBtnRightOnclickListener(View.OnClickListener listener) {
		mRightImageBtn.setOnClickListener(listener);
	}
}
