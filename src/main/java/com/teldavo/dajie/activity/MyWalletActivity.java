package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.MyWalletAdapter;
import com.teldavo.dajie.bean.Winning;
import com.teldavo.dajie.model.CouponModel;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {


    /**
     * Keeps requests from overlapping. It is set when a request starts and cleared only when a
     * non-empty result arrives.
     */
    private boolean loadData;
    /**
     * page advances after each non-empty result, and each request asks for 3 items.
     */
    private int page, size = 3;
    private ListView listView;
    private AmayaLoadingView footerView;
    private AmayaLoadingView emptyView;
    private MyWalletAdapter myWalletAdapter;
    private boolean headerRefresh;
    private PullToRefreshView pullView;

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        showBackIcon();
        setTitle(R.string.tiltle_fans);
        EventBus.getDefault().register(this);
        initView();
        loadData();
    }

    /**
     * Does nothing while a request is outstanding.
     */
    private void loadData() {
        if (!loadData) {
            loadData = true;
            emptyView.startLoading();
            CouponModel.instance().getMyWallet(XApplication.user.getId(), page, size);
        }
    }

    private void initView() {
        emptyView = (AmayaLoadingView) findViewById(R.id.mywallet_list_empty);
        pullView = (PullToRefreshView) findViewById(R.id.mywallet_pull);
        listView = (ListView) findViewById(R.id.mywallet_listview);
        listView.setSelector(R.color.transparent);
        // The empty view shows in place of the list while it has no items, and it displays the
        // loading state started in loadData.
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        pullView.setOnHeaderRefreshListener(this);

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null or empty result is ignored, so page stays the same and loadData stays set.
     */
    public void onEventMainThread(AmayaEvent.GetMyWalletOk okInfo) {
        if (okInfo != null && okInfo.info.size() > 0) {
            if (okInfo.info.get(0) instanceof Winning) {
                pullView.onHeaderRefreshComplete();
                // The adapter is created on the first result. headerRefresh decides between
                // replacing and appending.
                if (myWalletAdapter == null) {
                    myWalletAdapter = new MyWalletAdapter(this);
                    listView.setAdapter(myWalletAdapter);
                    myWalletAdapter.addAll(okInfo.info, headerRefresh);
                } else {
                    myWalletAdapter.addAll(okInfo.info, headerRefresh);
                }
                headerRefresh = false;
                page++;
                loadData = false;
            }
        }
    }

    public void onEventMainThread(AmayaEvent.GetMyWalletError errorInfo) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        
    }
}
