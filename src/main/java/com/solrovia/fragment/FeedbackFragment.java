/*
 * Collects a feedback text and an email address and submits them when the host's toolbar right
 * button is pressed. initWidget casts the host to MoreActivity and registers this fragment as that
 * button's listener, so the fragment works only inside MoreActivity. onSubmit checks that both
 * fields are filled, then that the email is valid, and only then sends them with the stored
 * appToken. A successful reply shows a toast, returns to the previous fragment, and restores the
 * toolbar title and button visibility.
 */
package com.solrovia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.pedant.simple.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.activity.MoreActivity;
import com.solrovia.base.BaseFragment;
import com.solrovia.utils.CheckString;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {

	private MoreActivity moreActivity;
	private EditText mET_content, mET_email;

	public FeedbackFragment() {
		// Required empty public constructor
	}

	public static FeedbackFragment newInstance() {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initWidget() {
		// Any other host activity makes this cast throw ClassCastException.
		moreActivity = (MoreActivity) getActivity();
		moreActivity.toolBar.setBtnRightOnclickListener(this);
		mET_content = bindView(R.id.ET_content);
		mET_email = bindView(R.id.ET_email);

	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		return inflater.inflate(R.layout.fragment_feedback, container, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// 提交
			onSubmit();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void onSubmit() {
		String content = mET_content.getText().toString().trim();
		String email = mET_email.getText().toString().trim();
		// Both fields are trimmed first, so whitespace-only input counts as empty.
		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(content)) {
			ToastUtils.showError(moreActivity, "请完善信息后重试");
		} else {
			if (!CheckString.isEmail(email)) {
				ToastUtils.showError(moreActivity, "请输入正确的邮箱");
			} else {
				String token = (String) SPUtils.get(moreActivity, "appToken", "");
				RequestParams params = new RequestParams();
				params.put("appToken", token);
				params.put("email", email);
				params.put("content", content);
				HttpUtils.get("https://www.travel-app.example/app_two/app/cus/add-suggestion", params,
						new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								MyLogger.jLog().e(response.toString());
								boolean isSuccess = FastJsonUtil
										.isSuccess(response);
								// On failure the toast shows the message from the server response
								// instead of a fixed text.
								ToastUtils.showWarning(moreActivity, isSuccess ? "提交成功"
										: FastJsonUtil.getMes(response));
								if (isSuccess) {
									// Navigation happens only on success; on failure the form
									// stays filled so the user can submit again.
									moreActivity.backFragment();
									moreActivity.toolBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE,
											View.GONE);
									moreActivity.toolBar.setTitleText("更多");
								}
							}
						});
			}
		}

	}

}
