/*
 * Drives a seller list screen. It first requests seller types, turns them into tabs with a leading
 * "全部" tab, and then pages sellers for the selected type from SellerModel. Results and failures
 * come back through the onEventMainThread handlers, either as a List or as error events. onCreate
 * must run first, because it binds the views and registers with EventBus; onDestroy unregisters
 * and drops the handler. The page counter and the headerRefresh, clearSelerType and loadSellers
 * flags are shared by the request methods, the event handlers and the click and scroll listeners.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.RestaurantActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.adapter.MeishiListAdapter;
import com.teldavo.dajie.bean.Seller;
import com.teldavo.dajie.bean.SellerType;
import com.teldavo.dajie.fragments.IStreetConerPresenter;
import com.teldavo.dajie.model.SellerModel;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PagerSlidingTabStrip;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class StreetConerPresenter extends AmayaPresenter implements IStreetConerPresenter,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {

	@Bind(R.id.meishi_show_tabs)
	PagerSlidingTabStrip tabs;
	@Bind(R.id.meishi_show_list)
	ListView listView;
	@Bind(R.id.meishi_show_pull)
	PullToRefreshView pullView;
	@Bind(R.id.meishi_show_empty)
	AmayaEmptyView emptyView;
	private AmayaLoadingView footerView;
	private boolean headerRefresh;
	/**
	 * page is the zero-based page sent with each request and advances after each successful batch.
	 * size is both the page size and the test for whether more pages may exist.
	 */
	private int page, size = 20, parentId, sellerType;
	/**
	 * clearSelerType marks a tab switch that is still waiting for its first result. loadSellers
	 * becomes true once seller types have loaded, and it decides whether an empty-view click
	 * retries sellers or types.
	 */
	private boolean clearSelerType, loadSellers;
	private String TAG = getClass().getSimpleName();
	MeishiListAdapter meishiListAdapter;

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		EventBus.getDefault().register(this);
		ButterKnife.bind(this, mActivity);
		pullView.setOnHeaderRefreshListener(this);
		listView.setEmptyView(emptyView);
		emptyView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		tabs.setTabClickListener(this);
		listView.setHeaderDividersEnabled(true);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void getMeishiContent(int parentId, int sellerType) {
		this.sellerType = sellerType;
		// Coordinates are sent only when both are nonzero. For example, latitude 0 with longitude
		// 5 takes the empty-string path.
		if (XApplication.user.getLatitude() != 0 && XApplication.user.getLongitude() != 0) {
			SellerModel.instance().getMeishiContent(
					XApplication.user.getCountry(),
					page,
					size,
					String.valueOf(XApplication.user.getLatitude()),
					String.valueOf(XApplication.user.getLongitude()),
					parentId,
					sellerType);
		} else {
			SellerModel.instance().getMeishiContent(
					XApplication.user.getCountry(),
					page,
					size,
					"", "",
					parentId,
					sellerType);
		}
	}

	@Override
	public void getSellerTypes(int parentId) {
		this.parentId = parentId;
		SellerModel.instance().getSellerTypes(parentId);
	}

	public void onEventMainThread(AmayaEvent.SellerListError error) {
		// Removing message 0 cancels the loading dialog that a tab click schedules, so the dialog
		// does not pop up after the request has already failed.
		mHandler.removeMessages(0);
		hideLoadingDialog();
		emptyView.showResultText(R.string.error_request_empty);
		// A pull is also answered while the seller types have failed.
		if (headerRefresh) {
			pullView.onHeaderRefreshComplete();
			headerRefresh = false;
		}
		if (loadSellers) {
			// The footer falls back to "click to load more" only if it was loading, which lets the
			// user retry the page by tapping it.
			if (footerView != null && footerView.isLoading()) {
				footerView.showResultText(R.string.click_load_more);
			}
			// After a failed tab switch the previous tab's rows are cleared, and the flag is
			// flipped back to false.
			if (meishiListAdapter != null && clearSelerType) {
				meishiListAdapter.clear();
				clearSelerType = !clearSelerType;
			}
		}
	}

	public void onEventMainThread(AmayaEvent.SellerTypeError error) {
		emptyView.showResultText(R.string.error_request_empty);
		loadSellers = false;
	}

	@SuppressWarnings("rawtypes")
	public void onEventMainThread(List list) {
		if (list != null && list.size() > 0) {
			Object object = list.get(0);
			if (object instanceof SellerType) {
				loadSellers = true;
				// Tabs are built only once, and a later types result only sets loadSellers. The
				// "全部" tab takes parentId as its id, which is how freshData recognises it.
				if (tabs.getTabCount() == 0) {
					SellerType sellerType = new SellerType();
					sellerType.setName("全部");
					sellerType.setId(parentId);
					list.add(0, sellerType);
					tabs.addList(list);
					// The first page for the "全部" tab is requested with type 0.
					getMeishiContent(parentId, 0);
				}
			} else if (object instanceof Seller) {
				clearSelerType = false;
				mHandler.removeMessages(0);
				hideLoadingDialog();
				updateData(list);
			}
		}
	}

	private void updateData(List<Seller> sellers) {
		emptyView.showResultText(R.string.click_load_more);
		if (meishiListAdapter == null) {
			meishiListAdapter = new MeishiListAdapter(mActivity, sellers);
			listView.setAdapter(meishiListAdapter);
		} else {
			// headerRefresh is still set at this point and is passed on; it is reset only below.
			meishiListAdapter.addAll(sellers, headerRefresh);
		}
		if (headerRefresh) {
			headerRefresh = false;
			pullView.onHeaderRefreshComplete();
		}
		checkFooterView(sellers);
		// For example, the first batch is page 0 and the next request then asks for page 1.
		page++;
	}

	private void checkFooterView(List<Seller> sellers) {
		// A full page of 20 rows adds the footer, creating it once or re-adding it after a
		// removal. A short page, such as 13 rows, removes it.
		if (sellers.size() == size) {
			if (footerView == null) {
				footerView = new AmayaLoadingView(mActivity);
				footerView.setOnClickListener(this);
				listView.addFooterView(footerView);
			} else if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView);
			}
		} else {
			if (listView.getFooterViewsCount() > 0) {
				if (footerView != null) {
					listView.removeFooterView(footerView);
				}
			}
		}
		if (footerView != null) {
			footerView.showResultText(R.string.loading);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		freshData();
	}

	public void freshData() {
		headerRefresh = true;
		page = 0;
		// sellerType equal to parentId means the "全部" tab is selected, so type 0 is requested
		// instead.
		if (sellerType == parentId) {
			getMeishiContent(parentId, 0);
		} else {
			getMeishiContent(parentId, sellerType);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			emptyView.startLoading();
			if (loadSellers) {
				getMeishiContent(parentId, sellerType);
			} else {
				getSellerTypes(parentId);
			}
		} else if (v == footerView) {
			footerView.startLoading();
			getMeishiContent(parentId, sellerType);
		} else if (!isLoading()) {
			Object tag = v.getTag();
			AmayaLog.i(TAG, "onClick()...tag:" + tag);
			if (tag instanceof SellerType && !emptyView.isLoading()) {
				// clear data
				emptyView.startLoading();
				clearSelerType = true;
				sellerType = ((SellerType) tag).getId();
				freshData();
				// The dialog appears only if neither a seller result nor a seller error arrives
				// within 2000 ms, because both handlers remove message 0.
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Seller bean = meishiListAdapter.getItem(position);
		Intent intent = new Intent(mActivity, RestaurantActivity.class);
		intent.putExtra("bean", bean);
		UIUtil.startActivity(mActivity, intent);
	}

	/**
	 * Any message shows the loading dialog. message 0 is the only one sent, and it is always
	 * delayed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLoadingDialog(R.string.loading);
		};
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An idle scroll that ends with the footer shown (the last row), and the footer not already
		// loading, fetches the next page.
		if (scrollState == SCROLL_STATE_IDLE && footerView != null && !footerView.isLoading()
				&& listView.getFooterViewsCount() > 0 && listView.getLastVisiblePosition() == listView.getCount() - 1) {
			footerView.startLoading();
			getMeishiContent(parentId, sellerType);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
