/*
 * Shows a product category as swipeable tabs, one per child category, each backed by a
 * CataFragment. onCreate reads the category id, optional city and optional child name from the
 * intent, sets the title from the id, then initData requests the category's children. When the
 * reply parses, setData inserts an extra first tab for the whole category, attaches the pager
 * adapter and tabs, and moves to the tab whose name matches cateName.
 */
package com.solrovia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.ChildCata;
import com.solrovia.entity.CityCata;
import com.solrovia.fragment.CataFragment;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.widget.BaseTitleBarView;
import com.solrovia.widget.PagerSlidingTabStrip;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CateActivity extends BaseActivity {

    private int cateId;
    private static final String PAGENO = "pageNo";
    /**
     * Sent as pageNo on the category request; nothing in this class changes it from 1.
     */
    private int pageNo = 1;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private List<ChildCata> childCates;
    private BaseTitleBarView toolBar;
    /**
     * Holds 10086 when the intent has no "city" extra. initData then omits the city parameter,
     * while the fragments still receive the value as cityId.
     */
    private int cityId;
    private String cateName;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_cate );
        getBundle();
        initTitleBar();
        initWidget();
        initData();
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        cateId = bundle.getInt( "cateId" );
        cityId = bundle.getInt( "city", 10086 );
        cateName = bundle.getString( "cateName", "" );
    }

    /**
     * Maps cateId 1 to 4 onto string resources; any other id gets a fixed placeholder title.
     */
    private String getTitleStr() {
        String mTitleStr;
        switch ( cateId ) {
            case 1:
                mTitleStr = getResources().getString( R.string.FUNPLAY );
                break;
            case 2:
                mTitleStr = getResources().getString( R.string.FUNEAT );
                break;
            case 3:
                mTitleStr = getResources().getString( R.string.FUNGO );
                break;
            case 4:
                mTitleStr = getResources().getString( R.string.FUNBUY );
                break;

            default:
                mTitleStr = "标题";
                break;
        }
        return mTitleStr;
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.left_btn:
                finish();
                break;

            default:
                break;
        }
    }

    private void initTitleBar() {
        toolBar = bindView( R.id.baseTitleBarView1 );
        toolBar.setCommonTitle( View.VISIBLE, View.VISIBLE, View.GONE, View.GONE,
                View.GONE );
        toolBar.setBtnLeftOnclickListener( this );
        toolBar.setTitleText( getTitleStr() );
    }

    /**
     * Mutates the list returned by getChildCatas by inserting, at index 0, an entry that reuses
     * the parent cateId, so the first tab covers the whole category. The adapter is created only
     * here because it reads childCates, and tabs.setViewPager follows pager.setAdapter so the
     * strip sees the pages.
     */
    private void setData( CityCata cityCata ) {
        childCates = cityCata.getChildCatas();
        childCates.add( 0, new ChildCata( cateId, "所有" ) );
        adapter = new MyPagerAdapter( getSupportFragmentManager() );
        pager.setAdapter( adapter );
        pager.setCurrentItem( 0 );
        tabs.setViewPager( pager );
        // When a child name was passed, the first tab whose name equals it exactly is selected;
        // with no match the pager stays on the first tab.
        if ( !cateName.equals( "" ) && !TextUtils.isEmpty( cateName ) ) {
            for ( int i = 0; i < childCates.size(); i++ ) {
                if ( childCates.get( i ).getCateName().equals( cateName ) ) {
                    pager.setCurrentItem( i );
                    break;
                }
            }
        }
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put( "cateId", cateId );
        params.put( PAGENO, pageNo );
        if ( cityId != 10086 )
            params.put( "city", cityId );
        HttpUtils.get( "https://www.travelapp.example/svc_two/app/product/findByCate", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess( int statusCode, Header[] headers,
                            JSONObject response ) {
                        // A reply that does not parse into a CityCata leaves the screen without
                        // tabs, and no failure handler is set.
                        CityCata cityCata = FastJsonUtil
                                .parseObject( response, CityCata.class );
                        if ( cityCata != null ) {
                            setData( cityCata );
                        }
                    }

                } );
    }

    private void initWidget() {
        tabs = bindView( R.id.tabs );
        pager = bindView( R.id.pager );
        tabs.setIndicatorColor( getResources().getColor( R.color.orange ) );
    }

    /**
     * Reads childCates on every call, so its page count and titles follow that list; it is only
     * constructed after setData has filled the list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter( FragmentManager fm ) {
            super( fm );
        }

        @Override
        public CharSequence getPageTitle( int position ) {
            return childCates.get( position ).getCateName();
        }

        @Override
        public int getCount() {
            return childCates.size();
        }

        /**
         * Each page gets its own fragment carrying that tab's cateId and the activity's cityId.
         * FragmentPagerAdapter calls this only for pages it has not created yet.
         */
        @Override
        public Fragment getItem( int position ) {
            Bundle bundle = new Bundle();
            bundle.putInt( "cateId", childCates.get( position ).getCateId() );
            bundle.putInt( "cityId", cityId );
            return CataFragment.newInstance( bundle );
        }
    }
}
