/*
 * Shows the user profile tab, where the avatar and nickname come from SPUtils preferences when the
 * user is logged in, and each entry row opens its screen through onClick. Most rows go through
 * goActivity, which sends a logged-out user to LoginActivity instead of the target.
 * onEventMainThread rebuilds the header from the stored login state each time a UserInfo event
 * arrives.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.R;
import com.solrovia.activity.FrequentContactActivity;
import com.solrovia.activity.HistoryActivity;
import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.MoreActivity;
import com.solrovia.activity.MyCollectActivity;
import com.solrovia.activity.MyOrdersActivity;
import com.solrovia.activity.UseVidenceActivity;
import com.solrovia.activity.UserActivity;
import com.solrovia.base.BaseFragment;
import com.solrovia.entity.UserInfo;
import com.solrovia.utils.ILUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.utils.UrlUtil;
import com.solrovia.widget.CircleImageView;

/*
 * 我的 (界面)
 */
public class GoMyFragment extends BaseFragment {
	private CircleImageView imgHead;
	private TextView userName;
	/**
	 * The request code passed with each launch made by goActivity.
	 */
	private final static int REQUESTCODE = 225; // 设置返回的请求值
	/**
	 * Extra key, set to true, on each screen that goActivity opens.
	 */
	public final static String FROM_USERCENTER = "userCenter";


	public static GoMyFragment newInstance() {
		GoMyFragment fragment = new GoMyFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		return inflater.inflate(R.layout.fragment_go_my, container, false);
	}

    @Override
    protected void initWidget() {
        // Only the ids bound with true are handled in onClick; the avatar is bound without it and
        // is not clickable here.
        userName= bindView(R.id.user_name,true);
        imgHead= bindView(R.id.circleImageView1);
        bindView(R.id.LL_myOrder, true);
        bindView(R.id.LL_userInfo, true);
        bindView(R.id.RL_lvke, true);
        bindView(R.id.RL_myCollect, true);
        bindView(R.id.RL_more, true);
        bindView(R.id.RL_his, true);
        bindView(R.id.LL_balance, true);
        bindView(R.id.LL_info, true);
        bindView(R.id.RL_useVidence, true);

        // A logged-in user sees the stored nickname, falling back to "userName" when none is
        // stored, and the stored avatar path turned into a full URL; otherwise the layout's
        // defaults stay.
        if (isLogin){
            String imageUrl = UrlUtil.getImageUrl((String) SPUtils.get(activity, "imageLogo", ""));
            MyLogger.kLog().e(imageUrl);
            userName.setText((String) SPUtils.get(getActivity(),"nickName", "userName"));

            ILUtils.disPlay(imgHead,UrlUtil.getImageUrl(  (String)SPUtils.get(activity, "imageLogo", "")));
        }
    }

    @Override
    public void onClick(View v) {
        // LL_info and LL_userInfo both open UserActivity, while RL_his goes through showActivity
        // and so opens without the login check.
        switch (v.getId()){
            case R.id.LL_balance:  //余额
                goActivity(WalletActivity.class);
                break;
            case R.id.LL_info: //个人信息
                goActivity(UserActivity.class);
                break;
            case R.id.LL_myOrder: //我的订单
                goActivity(MyOrdersActivity.class);
                break;
            case R.id.RL_useVidence: //使用凭证
                goActivity(UseVidenceActivity.class);
                break;

            case  R.id.RL_lvke:   //旅客
                goActivity(FrequentContactActivity.class);
                break;
            case  R.id.RL_his:   //历史清单
                showActivity(HistoryActivity.class);
                break;
            case  R.id.RL_myCollect:   //收藏
                goActivity(MyCollectActivity.class);
                break;
            case  R.id.RL_more:   //更多设置
                goActivity(MoreActivity.class);
                break;
            case  R.id.LL_userInfo:
                goActivity(UserActivity.class);
                break;

        }
    }

    //先判断是否登录
    private void goActivity(Class cls){
        // A logged-in user gets the target screen with FROM_USERCENTER set, started for a result
        // with REQUESTCODE; anyone else is sent to LoginActivity and the target is not opened.
        if (isLogin){

            Intent intent = new Intent(getActivity(), cls);
            intent.putExtra(FROM_USERCENTER,true);
            startActivityForResult(intent,REQUESTCODE);
        }else{
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    public void onEventMainThread(UserInfo event) {
        // The event's fields are not read; isLogin is re-read from preferences and the header is
        // set for either state, with logged out resetting the name to the loadregist string and
        // the avatar to logo_96.
        isLogin = (boolean) SPUtils.get(getActivity(),"isLogin", false);
        if (isLogin){
            userName.setText((String) SPUtils.get(activity,"nickName", ""));

            ILUtils.disPlay(imgHead,UrlUtil.getImageUrl((String)SPUtils.get(activity, "imageLogo", "")));
        }else{
            userName.setText( getResources().getString(R.string.loadregist));
            imgHead.setImageResource(R.drawable.logo_96);
        }

    }

}
