/*
 * Lists the user's coupons for a given order price and returns the one the user picks to the
 * caller. onCreate reads the price from the intent, sets up the title bar and list adapter, then
 * initData fetches the coupon list once; a successful reply fills both the bonus field and the
 * adapter. A tap on a row with status 0 sends that coupon back under KEY_BONUS with result code
 * PayActivity.TOBOUNS and closes the screen.
 */
package com.solrovia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pedant.simple.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solrovia.R;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseActivity;
import com.solrovia.entity.Bonus;
import com.solrovia.utils.DateUtils;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;
import com.solrovia.utils.MyLogger;
import com.solrovia.utils.SPUtils;
import com.solrovia.widget.BaseTitleBarView;

import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BonusActivity extends BaseActivity {

    private BaseTitleBarView toolBar;
    private PullToRefreshListView lV_bouns;
    private QuickAdapter<Bonus> adapter;
    /**
     * Holds the same list given to the adapter; it stays null until the first successful load, and
     * item clicks index into it.
     */
    private List<Bonus> bonus;
    private double price;
    private static final String PARAMS_TIME = "time";
    private static final String PARAMS_MONEY = "money";
    public static final String KEY_BONUS = "bonus";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_bonus );
        // Defaults to 0.0 when the caller passes no price; the value is sent as the money
        // parameter.
        price = getIntent().getDoubleExtra( "price", 0.0 );
        initTitleBar();
        initWidget();
        initData();
    }

    /**
     * Sends the stored token, the current time formatted by DateUtils and the price. Only a reply
     * that FastJsonUtil.isSuccess accepts replaces the list; otherwise an error toast asks the
     * user to retry.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.put( "appToken", (String) SPUtils.get( this, "appToken", "" ) );
        params.put( PARAMS_TIME, DateUtils.format( new Date() ) );
        params.put( PARAMS_MONEY, price );
        HttpUtils.get( "https://www.travelapp.example/svc_two/app/cus/coupon-list", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess( int statusCode, Header[] headers, JSONObject response ) {
                MyLogger.kLog().i( response );
                if(FastJsonUtil.isSuccess( response )){
                    bonus = FastJsonUtil.parseArray( response, Bonus.class );
                    adapter.replaceAll( bonus );
                }else{
                    ToastUtils.showError( BonusActivity.this, "数据加载失败，请重试" );
                }
            }

        } );
    }

    private void initWidget() {
        lV_bouns = bindView( R.id.LV_bouns );
        adapter = new QuickAdapter<Bonus>( this, R.layout.item_bonus ) {

            @Override
            protected void convert( BaseAdapterHelper helper, Bonus item ) {
                helper.setText( R.id.tv_priBonus, "￥" + item.getAmount() );
                helper.setText( R.id.tv_couponName, item.getCouponContent() );
                // Shows only the first ten characters of the expiry text, so the value must be at
                // least that long.
                helper.setText( R.id.tv_expireTime, item.getExpireTime().substring( 0, 10 ) );
                // Status 1 and status 2 get their own icons; every other status, including 0,
                // which is the only selectable one, gets the default icon.
                int status = item.getStatus();
                if(status == 1){
                    helper.setImageResource( R.id.iv_bonus, R.drawable.ic_bouns_ed );
                }else if(status == 2){
                    helper.setImageResource( R.id.iv_bonus, R.drawable.ic_bouns_cancle );
                }else{
                    helper.setImageResource( R.id.iv_bonus, R.drawable.ic_bouns );
                }
            }
        };
        lV_bouns.setAdapter( adapter );
        lV_bouns.setOnItemClickListener( new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // position is reduced by one so the first data row maps to index 0 of bonus, which
                // assumes exactly one row ahead of the data in the list. Only status 0 coupons are
                // returned; other statuses just show a warning.
                if(bonus.get( position - 1 ).getStatus() == 0){
                    Intent intent = new Intent();
                    intent.putExtra( KEY_BONUS, bonus.get( position - 1 ) );
                    setResult( PayActivity.TOBOUNS, intent );
                    finish();
                }else{
                    ToastUtils.showWarning( BonusActivity.this, "请选择可使用红包" );
                }
            }
        } );
    }

    private void initTitleBar() {
        toolBar = bindView( R.id.baseTitleBarView1 );
        toolBar.setCommonTitle( View.VISIBLE, View.VISIBLE, View.GONE, View.GONE,
                View.GONE );
        toolBar.setBtnLeftOnclickListener( this );
        toolBar.setTitleText( "选择红包" );
    }

    @Override
    public void onClick( View v ) {
        switch ( v.getId() ) {
            case R.id.left_btn:
                finish();
                break;
        }
    }
}
