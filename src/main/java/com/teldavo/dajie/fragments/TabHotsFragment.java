/*
 * Hot-posts tab whose views are bound with ButterKnife and handed to a presenter. The base class
 * creates the presenter in onCreate, so onCreateView can pass it the list and pull-to-refresh
 * views. When the view is created, data already held by HotsListModel is reused; otherwise page 0
 * is requested. The loading view is the list's empty view, and tapping it retries the load.
 */
package com.teldavo.dajie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.model.HotsListModel;
import com.teldavo.dajie.presenter.ITabHotsPresenter;
import com.teldavo.dajie.presenter.impl.TabHotsPresenter;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PullToRefreshView;

import java.util.List;

public class TabHotsFragment extends BaseFragment<ITabHotsPresenter> implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {

    public static final String TAG = TabHotsFragment.class.getSimpleName();

    @Bind(R.id.tab_hots_fresh_list) // listView of pull for refresh
    ListView listView;
    @Bind(R.id.tab_hots_fresh_loading)
    AmayaEmptyView loadingView;// 加载中的空视图，loading...
    @Bind(R.id.tab_hots_fresh_pull)
    PullToRefreshView pullView; //下拉刷新控件

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_main_hots, null);
        // Fills listView, loadingView and pullView. They stay null until this call.
        ButterKnife.bind(this, view);

        amayaPresenter.setListView(listView);
        amayaPresenter.setPullListView(pullView);

        // The list shows loadingView whenever it has no rows, so the same view covers first load
        // and retry.
        listView.setEmptyView(loadingView);
        loadingView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first so the presenter gets its onCreate before any data is pushed to it.
        super.onViewCreated(view, savedInstanceState);
        List<FreshBean> data = HotsListModel.instance().getLoadedData();
        // A null or empty cached list falls through to a fresh load, for example on the first
        // visit to the tab.
        if ((data != null) && (data.size() > 0)) {
            amayaPresenter.setLoadedData(data);
        } else {
            //PageFrom 0 means from base page
            amayaPresenter.loadData(0);
        }
    }

    @Override
    protected ITabHotsPresenter initPresenter() {
        return new TabHotsPresenter();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a load is already running, so repeated taps send at most one
        // request.
        if (!loadingView.isLoading()) {
            loadingView.startLoading();
            amayaPresenter.loadData(0);
        }
    }

    // 下拉刷新的回调
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AmayaLog.e(TAG, "onHiddenChanged()...hidden=" + hidden);
    }

}
