/*
 * Shows coupons page by page, with pull-to-refresh, an empty view that retries on tap and a
 * load-more footer. loadDatas requests page number page, with size rows, and sets loadData. The
 * onEventMainThread handlers, which EventBus reaches while this presenter is registered, fill the
 * adapter, advance page and clear loadData. A pull resets page to 0 and sets headerRefresh, so the
 * handlers close the pull header.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.CouponDetailActivity;
import com.teldavo.dajie.adapter.CouponAdapter;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.model.CouponModel;
import com.teldavo.dajie.presenter.ITabStreetPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TabStreetPresenter extends AmayaPresenter implements ITabStreetPresenter, PullToRefreshView.OnHeaderRefreshListener ,View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.tab_street_list) ListView listView;
    @Bind(R.id.tab_street_pull) PullToRefreshView pullView;
    @Bind(R.id.tab_street_list_empty) AmayaLoadingView emptyView;
    /**
     * Created from the first non-empty batch; every later batch goes through addAll.
     */
    CouponAdapter couponAdapter ;

    /**
     * Zero-based index of the next page to request; it advances only after a non-empty batch.
     */
    private int page ;
    private int size = 20;
    /**
     * True from the request until a handler answers, so repeated taps or pulls send no second
     * request.
     */
    private boolean loadData ;
    /**
     * Set by a pull; it tells the handlers to close the pull header and is passed to addAll.
     */
    private boolean headerRefresh ;

    @Override
    public void onCreate(Activity context) {
        super.onCreate(context);
        // Registering lets the onEventMainThread methods receive replies; onDestroy unregisters.
        EventBus.getDefault().register(this);
        listView.setOnItemClickListener(this);
        // ListView shows emptyView in place of the list only while the adapter has no rows, so the
        // text set after a successful reply stays hidden.
        listView.setEmptyView(emptyView);
        pullView.setOnHeaderRefreshListener(this);
        emptyView.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Log.e("amaya","onDestroy()..."+this);
    }

    /**
     * Clears the in-flight flag so a tap on the empty view can retry, and closes a pull's header.
     * headerRefresh stays set: page is back at 0, so the next load replaces the rows.
     */
    public void onEventMainThread(AmayaEvent.CouponListError errorEvent){
        loadData = false ;
        emptyView.showResultText(R.string.amaya_loading_empty);
        if(headerRefresh){
            pullView.onHeaderRefreshComplete();
        }
    }

    public void onEventMainThread(List<Coupon> couponList){
        Log.e("amaya","onEventMainThread()..."+this);
        // An empty or null batch clears the in-flight flag, shows the empty text and closes a pull's
        // header, as an error does. page stays the same.
        if(couponList == null || couponList.size() <= 0){
            loadData = false ;
            emptyView.showResultText(R.string.amaya_loading_empty);
            if(headerRefresh){
                pullView.onHeaderRefreshComplete();
            }
            return ;
        }else if(!(couponList.get(0) instanceof Coupon)){
            return ;
        }
        if(headerRefresh){
            pullView.onHeaderRefreshComplete();
        }
        emptyView.showResultText(R.string.amaya_loading_empty);
        if(couponAdapter == null){
            couponAdapter = new CouponAdapter(mActivity,couponList);
            listView.setAdapter(couponAdapter);
            // A full batch of 20 means more rows may follow, so the footer is shown. For example,
            // 20 rows add the footer and move page to 1, then a batch of 7 removes the footer and
            // moves page to 2.
            updateFooterView(couponList.size() == size);
        }else if(couponList.size() == size) {
            updateFooterView(true);
            couponAdapter.addAll(couponList,headerRefresh);
        }else{
            updateFooterView(false);
            couponAdapter.addAll(couponList,headerRefresh);
        }
        headerRefresh = false ;
        page += 1 ;
        loadData = false ;
    }

    private void updateFooterView(boolean isShow){
        if(isShow){
            // The footer is built once and reused; the count check keeps it from being added
            // twice.
            if(footerView == null) {
                footerView = new AmayaLoadingView(mActivity);
                footerView.setOnClickListener(this);
                listView.addFooterView(footerView);
            }else  if(listView.getFooterViewsCount() == 0){
                listView.addFooterView(footerView);
            }
        }else{
            if(listView.getFooterViewsCount() > 0 && footerView != null){
                listView.removeFooterView(footerView);
            }
        }
    }

    AmayaLoadingView footerView ;

    @Override
    public void loadDatas() {
        if(loadData){
            return ;
        }
        if(!UIUtil.checkNetworkOrToast()){
            return ;
        }
        loadData = true ;
        emptyView.startLoading();
        CouponModel.instance().getCouponList(5,page,size);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull while a page is still out, or without a network, only closes the header: the
        // reply of the page out would be taken for the first page.
        if(loadData || !UIUtil.checkNetworkOrToast()){
            pullView.onHeaderRefreshComplete();
            return ;
        }
        headerRefresh = true ;
        page = 0 ;
        loadDatas();
    }

    @Override
    public void onClick(View v) {
        if(v == emptyView || v == footerView){
            loadDatas();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mActivity, CouponDetailActivity.class);
        intent.putExtra("coupon", couponAdapter.getItem(position));
        UIUtil.startActivity(mActivity,intent);
    }
}
