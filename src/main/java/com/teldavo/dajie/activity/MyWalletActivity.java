/*
 * Lists the current user's wallet entries (Winning items) in pages of three. loadData asks
 * CouponModel for the page in page, and the reply comes back over EventBus to the GetMyWalletOk or
 * GetMyWalletError handler. Each handler clears the loadData guard and stops the pull-down header.
 * A non-empty result is added to the adapter, which is created on the first such result, and page
 * advances. A pull-down sets headerRefresh and resets page to 0, and tapping the empty view
 * retries.
 */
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
     * Keeps requests from overlapping. It is set when a request starts and cleared when a result
     * or an error arrives.
     */
    private boolean loadData;
    /**
     * size is the number of rows asked for per request. page is the index of the next page.
     */
    private int page, size = 3;
    private ListView listView;
    private AmayaLoadingView footerView;
    private AmayaLoadingView emptyView;
    private MyWalletAdapter myWalletAdapter;
    /**
     * Set by a pull-down and handed to the adapter with the next non-empty page, then cleared.
     */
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
        setTitle(R.string.mine_setting_wallet);
        // Registered before loadData below so the first reply is received.
        EventBus.getDefault().register(this);
        initView();
        loadData();
    }

    private void loadData() {
        if (!loadData) {
            loadData = true;
            // The empty view also acts as the loading indicator. The list shows it while there is
            // no adapter or no rows.
            emptyView.startLoading();
            // Needs a non-null XApplication.user, since its id is read here.
            CouponModel.instance().getMyWallet(XApplication.user.getId(), page, size);
        }
    }

    private void initView() {
        emptyView = (AmayaLoadingView) findViewById(R.id.mywallet_list_empty);
        pullView = (PullToRefreshView) findViewById(R.id.mywallet_pull);
        listView = (ListView) findViewById(R.id.mywallet_listview);
        // A transparent selector means rows show no highlight when pressed.
        listView.setSelector(R.color.transparent);
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        pullView.setOnHeaderRefreshListener(this);

    }

    @Override
    public void onClick(View v) {
        // Tapping the empty view retries. It does nothing while a request is still running.
        if (v == emptyView) loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty result shows the empty text and leaves page as it is.
     */
    public void onEventMainThread(AmayaEvent.GetMyWalletOk okInfo) {
        // Runs for every reply, so the header stops whether or not a pull-down started the
        // request.
        pullView.onHeaderRefreshComplete();
        loadData = false;
        if (okInfo != null && okInfo.info.size() > 0) {
            if (okInfo.info.get(0) instanceof Winning) {
                // The adapter is set only once data exists. Until then the list has no adapter and
                // keeps showing the empty view.
                if (myWalletAdapter == null) {
                    myWalletAdapter = new MyWalletAdapter(this);
                    listView.setAdapter(myWalletAdapter);
                    myWalletAdapter.addAll(okInfo.info, headerRefresh);
                } else {
                    myWalletAdapter.addAll(okInfo.info, headerRefresh);
                }
                headerRefresh = false;
                page++;
            }
        } else {
            emptyView.showResultText(R.string.amaya_loading_empty);
        }
    }

    public void onEventMainThread(AmayaEvent.GetMyWalletError errorInfo) {
        loadData = false;
        emptyView.showResultText(R.string.amaya_loading_empty);
        pullView.onHeaderRefreshComplete();
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        headerRefresh = true;
        page = 0;
        loadData();
    }
}
