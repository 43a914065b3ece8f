/*
 * Runs the four-page home screen: a ViewPager of fragments kept in step with a bottom RadioGroup,
 * a button that opens FunVideoActivity, and a double-press back exit. onCreate binds views, builds
 * the pager, then wires the menu. That order matters because checking the first radio moves the
 * pager, which needs its adapter. Page swipes check the matching radio, and radio checks move the
 * pager. A PositionCity event swaps the first page between the general and a city-specific home
 * fragment.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.pedant.simple.ToastUtils;

import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.PositionCity;
import com.solrovia.fragment.GoDestFragment;
import com.solrovia.fragment.GoMainCityFragment;
import com.solrovia.fragment.GoMainFragment;
import com.solrovia.fragment.GoMyFragment;
import com.solrovia.fragment.GoSearchFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

private RadioButton mRB_mdd;
private ViewPager mVP_main;
/**
 * Backing list read by MyPagerAdapter; index 0 is the home page that onEventMainThread replaces.
 */
private ArrayList<Fragment>list;
private RadioGroup mRG_menu;
private RadioButton mRB_sy;
private RadioButton mRB_qusou;
private RadioButton mRB_my;
private MyPagerAdapter mPagerAdapter;
private Button mBtn_bq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MobclickAgent.updateOnlineConfig(this);
		initWidget();
		initViewPager();
		initBottomMenu();
	}

	private void initViewPager() {
		list = new ArrayList<Fragment>();
		list.add(GoMainFragment.newInstance());// 首页
		list.add(GoDestFragment.newInstance());// 目的地
		list.add(GoSearchFragment.newInstance());
		list.add(GoMyFragment.newInstance());// 我的
		mPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		mVP_main.setAdapter(mPagerAdapter);
		// With four pages, a limit of three keeps every page alive while any one is shown.
		mVP_main.setOffscreenPageLimit(3);
		mVP_main.setOnPageChangeListener(new MyPagerListener());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bq:
			showActivity(MainActivity.this,FunVideoActivity.class);
			break;

		default:
			break;
		}
	}

	 /**
	  * Replaces page 0: id 0 gives GoMainFragment, and any other id, say 12, gives
	  * GoMainCityFragment.newInstance(12). notifyDataSetChanged rebuilds it because
	  * getItemPosition marks both home classes as POSITION_NONE.
	  */
	 public void onEventMainThread(PositionCity event) {
		 list.remove(0);
		if(event.getId()==0){
		 	list.add(0, GoMainFragment.newInstance());// 首页
		}else{
		 	list.add(0, GoMainCityFragment.newInstance(event.getId()));// 首页
		}
		 mPagerAdapter.notifyDataSetChanged();
	 }


	private void initBottomMenu() {
		mRG_menu.setOnCheckedChangeListener(new MyRBlistener());
		mRB_sy.setChecked(true);
	}

	private void initWidget() {
		mVP_main=(ViewPager) findViewById(R.id.VP_main);
		mRG_menu=(RadioGroup) findViewById(R.id.RG_menu);
		mRB_sy=(RadioButton) findViewById(R.id.RB_sy);
		mRB_mdd=(RadioButton) findViewById(R.id.RB_mdd);
		mRB_qusou=(RadioButton) findViewById(R.id.RB_qusou);
		mRB_my=(RadioButton) findViewById(R.id.RB_my);
		
		mBtn_bq= bindView(R.id.btn_bq, true);
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		 @Override
		   public int getItemPosition(Object object) {
			 // Both home fragment types count as stale, so they are fetched again through getItem;
			 // the other three pages keep their positions.
			 if(object.getClass().getName().equals(GoMainFragment.class.getName())||object.getClass().getName().equals(GoMainCityFragment.class.getName()) ){
				 return POSITION_NONE;
			 }else{
				 return super.getItemPosition(object);
			 }			 
		    }

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	class MyPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				mRB_sy.setChecked(true);
				break;
			case 1:
				mRB_mdd.setChecked(true);
				break;
			case 2:
				mRB_qusou.setChecked(true);
				break;
			case 3:
				mRB_my.setChecked(true);
				break;

			default:
				break;
			}
		}
	}

	class MyRBlistener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// An unknown id falls through with position 0, sending the pager to the home page.
			int position=0;
			switch (checkedId) {
			case R.id.RB_sy:
				position=0;
				break;
			case R.id.RB_mdd:
				position=1;
				break;
			case R.id.RB_qusou:
				position=2;
				break;
			case R.id.RB_my:
				position=3;
				break;

			default:
				break;
			}
			// When the check came from onPageSelected, the pager already shows this page, so the
			// round trip stops here.
			mVP_main.setCurrentItem(position);
		}

	}
	
	
	boolean	show=false;

	/**
	 * Time of the last warning press; it starts at 0, so the first back press always warns.
	 */
	private long exitTime;
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
            // Suppose the warning fired at 9000 ms. A second press at 10000 ms exits, while one at
            // 12000 ms warns again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {  
                ToastUtils.showWarning(MainActivity.this, "再按一次退出程序"); 
                exitTime = System.currentTimeMillis();  
            } else {  
                MobclickAgent.onKillProcess(this);
               finish();
               System.exit(0);
            }  
            // Consuming the event keeps the default handling from closing the activity on the
            // first press.
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	
}
