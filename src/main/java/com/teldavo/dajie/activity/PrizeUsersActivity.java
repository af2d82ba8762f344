/*
 * Shows a paged list of prize winners for the coupon id passed in the intent, requesting pages of
 * three through CouponModel and receiving the results over EventBus on the main thread. The
 * loadData flag allows only one request in flight: it is set before each request and cleared by
 * either the list reply or the PrizeUsersError event. A pull on the header resets page to zero and
 * sets headerRefresh, which is passed to the adapter with the next reply. A footer "load more"
 * view is shown only while the last reply filled a whole page.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.PrizeUserAdapter;
import com.teldavo.dajie.bean.Winning;
import com.teldavo.dajie.model.CouponModel;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PrizeUsersActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private ListView listView;
    private PullToRefreshView pullView;
    private AmayaLoadingView emptyView, footerView;
    private PrizeUserAdapter userAdapter;
    /**
     * page is the next page to request, starting at 0. size is the page length; a reply of exactly
     * size items is taken to mean more pages may follow.
     */
    private int page, couponId, size = 3;
    /**
     * headerRefresh marks the next reply as the answer to a pull. loadData is true while a request
     * is outstanding.
     */
    private boolean headerRefresh, loadData;

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize_users);
        couponId = this.getIntent().getIntExtra("id", 0);
        // An id of 0 closes the screen. That is also the default when the extra is absent. In that
        // case no views are set up and nothing registers on the bus.
        if(couponId == 0) finish();
        else {
            showBackIcon();
            setTitle(R.string.coupon_detail_prize_users);
            EventBus.getDefault().register(this);
            initView();
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        emptyView = (AmayaLoadingView) findViewById(R.id.prize_users_list_empty);
        listView = (ListView) findViewById(R.id.prize_users_list);
        pullView = (PullToRefreshView) findViewById(R.id.prize_users_pull);
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        pullView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == emptyView) loadData();
        else if(v == footerView) {
            footerView.startLoading();
            loadData();
        }
    }

    /**
     * Calls made while a request is outstanding are dropped, so repeated taps on the empty or
     * footer view send only one request.
     */
    public void loadData() {
        if(!loadData) {
            loadData = true;
            emptyView.startLoading();
            CouponModel.instance().getPrizeUsers(couponId, page, size);
        }
    }

    //------------------------------------------------eventBus-------------------------------------------//
    public void onEventMainThread(List<Winning> list) {
        // EventBus dispatches by the raw List type, so any List posted on the bus lands here. The
        // instanceof check on the first element keeps other lists out.
        if(list == null || list.size() <= 0 || !(list.get(0) instanceof Winning)) return;
        pullView.onHeaderRefreshComplete();
        if(userAdapter == null) {
            userAdapter = new PrizeUserAdapter(this, list);
            listView.setAdapter(userAdapter);
        }
        else userAdapter.addAll(list, headerRefresh);
        headerRefresh = false;
        checkFooterView(list);
        // page advances only after a non-empty reply, so the next request asks for the following
        // page. After a pull it goes from 0 to 1.
        page ++;
        loadData = false;
    }

    /**
     * With size 3, a reply of 3 items adds the footer, creating it once and re-attaching it if it
     * was removed; a reply of 2 removes it. In every case the footer label is reset to the
     * load-more text.
     */
    private void checkFooterView(List<Winning> list) {
        if(list.size() == size) {
            if(footerView == null) {
                footerView = new AmayaLoadingView(this);
                footerView.setOnClickListener(this);
                listView.addFooterView(footerView);
            }
            else if(listView.getFooterViewsCount() == 0) listView.addFooterView(footerView);
        }
        else if(listView.getFooterViewsCount() > 0 && footerView != null) listView.removeFooterView(footerView);
        if(footerView != null) footerView.showResultText(R.string.click_load_more);
    }

    /**
     * Clearing the guard allows a retry. page is not advanced, so the retry asks for the same page
     * again.
     */
    public void onEventMainThread(AmayaEvent.PrizeUsersError error) {
        loadData = false;
        emptyView.showResultText(R.string.amaya_loading_empty);
        pullView.onHeaderRefreshComplete();
        if(footerView != null) footerView.showResultText(R.string.click_load_more);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull while a page is loading is dropped; that page's reply closes the header.
        if(loadData) return;
        headerRefresh = true;
        page = 0;
        loadData();
    }
}
