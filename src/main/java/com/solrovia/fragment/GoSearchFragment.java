/*
 * Shows the search tab, made of a search field that opens SearchActivity and a list of hot
 * keywords. initData fetches the keywords on first load and again on each pull of the scroll view.
 * Each fetch parses the reply into hotArray, and when the list is not empty setData replaces the
 * adapter's rows. Tapping a keyword row opens SearchActivity with that keyword.
 */
package com.solrovia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.solrovia.R;
import com.solrovia.activity.SearchActivity;
import com.solrovia.adapter.BaseAdapterHelper;
import com.solrovia.adapter.QuickAdapter;
import com.solrovia.base.BaseFragment;
import com.solrovia.utils.FastJsonUtil;
import com.solrovia.utils.HttpUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class GoSearchFragment extends BaseFragment {
    private PullToRefreshScrollView mScrollView;
    private ListView mLV_bq;
    private QuickAdapter<String> adapter;
    /**
     * Last parsed keyword list, which is handed whole to the adapter by setData.
     */
    private List<String> hotArray;
    private boolean isShow;

    public static GoSearchFragment newInstance() {
        GoSearchFragment fragment = new GoSearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initWidget() {
        // The search field is bound as a click target, so tapping it opens SearchActivity with no
        // keyword instead of taking text input here.
        bindView(R.id.ET_search,true);
        mLV_bq = bindView(R.id.LV_bq);
        adapter = new QuickAdapter<String>(getActivity(), R.layout.item_funsearch) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.TV_hot,item);
            }
        };
        mLV_bq.setAdapter(adapter);
        mLV_bq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the search with the tapped keyword, read from the rows shown by position.
                Intent it=new Intent(activity,SearchActivity.class);
                it.putExtra("keyword",adapter.getItem(position));
                showActivity(it);
            }
        });
        mScrollView = bindView(R.id.scrollView1);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull reruns the same request as the first load.
                initData();
            }
        });
    }

    @Override
    protected void initData() {
        HttpUtils.get("https://www.travelapp.example/api_two/app/product/hotSearch", new JsonHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Stopping the spinner in onFinish ends it whether the request succeeded or
                // failed.
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                hotArray = FastJsonUtil.parseArray(response, String.class);
                // An empty reply leaves the keywords shown before in place rather than clearing
                // the list.
                if (hotArray.size()>0)
                    setData();
            }
        });

    }
    /**
     * 设置数据
     */
    protected void setData() {
        adapter.replaceAll(hotArray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ET_search:
                showActivity(SearchActivity.class);
                break;
        }

    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_go_search, container, false);
    }



}
