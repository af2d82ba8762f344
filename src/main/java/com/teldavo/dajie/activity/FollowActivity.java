/*
 * Shows the users the account follows as a paged list, 20 per page. onCreate registers for
 * EventBus events and asks the presenter for the first page. The result comes back as an event: a
 * success event appends the page, advances page and clears the loadData flag, and an error event
 * clears the flag too. Because of that flag, only one request runs at a time. A footer appears
 * only after a full page, and tapping it loads the next page; pull-to-refresh reloads from page 0.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.UserViewAdapter;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.presenter.IUserFollowsListPresenter;
import com.teldavo.dajie.presenter.impl.UserFollowsListPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FollowActivity extends BaseActivity<IUserFollowsListPresenter> implements View.OnClickListener,
PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener{

	private PullToRefreshView pullView;
	private ListView listView;
	private AmayaEmptyView emptyView;
	private int page;
	/**
	 * Page size: a page of exactly 20 keeps the load-more footer, and a page of 13 removes it,
	 * since no more can follow.
	 */
	private int size=20;
	private AmayaLoadingView footerView;
	private UserViewAdapter followAdapter;
	/**
	 * Set by a pull and passed with the next page to the adapter's two-argument addAll, then
	 * cleared, so later pages are passed with false.
	 */
	private boolean headerRefresh;
	/**
	 * True while a request is outstanding; loadData() ignores calls until the success or error
	 * handler resets it.
	 */
	private boolean loadData;

	@Override
	protected IUserFollowsListPresenter setIAmayaPresenter() {
		return new UserFollowsListPresenter();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		showBackIcon();
		setTitle(R.string.tiltle_follows);
		// Registered before the first request so that its result event has a subscriber.
		EventBus.getDefault().register(this);	
		initView();
		loadData();
	}
	
	private void loadData(){
		if (!loadData) {
			loadData = true;
			// page advances only on success, so after a failure the next call asks for the same
			// page again.
			amayaPresenter.getUserFollowList(1, page,size);
		}
	}

	private void initView() {
		emptyView = (AmayaEmptyView) findViewById(R.id.fans_users_list_empty);
		emptyView.setEmptyResource(R.drawable.empty_follow);
		emptyView.showResultText(R.string.empty_count_follows);
		// The empty view starts in its loading state and stands in for the list until rows arrive.
		emptyView.startLoading();
		pullView = (PullToRefreshView) findViewById(R.id.fans_users_pull);
		listView = (ListView) findViewById(R.id.fans_listview);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	public void onEventMainThread(ArrayList<UserView> list) {
		// EventBus matches on the raw list class, so other screens' lists (a post's comments) come
		// here too: only a list of users is taken.
		if (list.isEmpty() || !(list.get(0) instanceof UserView)) return;
		UIUtil.addListViewBottomLine(listView);
		followAdapter.addAll(list);
		checkFooterView(list);
	}
	
	/**
	 * The adapter is made lazily on the first successful page; e.g. after two full pages page is
	 * 2, and the footer then requests page 2.
	 */
	public void onEventMainThread(AmayaEvent.SendFriendsListOk data){
		if (data.datalist.get(0) instanceof UserView) {
			pullView.onHeaderRefreshComplete();
			if (followAdapter == null){
				followAdapter = new UserViewAdapter(this, false, false);
				listView.setAdapter(followAdapter);
				followAdapter.addAll(data.datalist, headerRefresh);
			} else {
				followAdapter.addAll(data.datalist, headerRefresh);
			}
			// Cleared here so that later footer loads are not flagged as refreshes.
			headerRefresh = false;
			checkFooterView(data.datalist);
			page ++;
			loadData = false;
		}
	}
	
	public void onEventMainThread(AmayaEvent.SendFriendsListError error){
		loadData = false;
		// An empty answer (code 0) to a refresh: the account follows nobody any more.
		if (headerRefresh && error.code == 0 && followAdapter != null) {
			followAdapter.clear();
		}
		emptyView.showResultText(R.string.empty_count_follows);
		pullView.onHeaderRefreshComplete();
		if (footerView != null) {
			footerView.showResultText(R.string.click_load_more);
		}
	}
	
	/**
	 * A full page means more may exist, so the footer is shown; any shorter page removes it.
	 */
	private void checkFooterView(List<UserView> datalist) {
		if (datalist.size() == size) {
			if (footerView == null) {
				footerView = new AmayaLoadingView(this);
				footerView.setOnClickListener(this);
				listView.addFooterView(footerView);
				// On older Android versions a ListView only shows footers added before setAdapter,
				// so the adapter is set again after the first footer is added.
				listView.setAdapter(followAdapter);
			} else {
				// Re-added only when a short page removed it, so the footer is never added twice.
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
			}
		} else {
			if (listView.getFooterViewsCount() > 0 && footerView != null) {
				listView.removeFooterView(footerView);
			}
		}

		// Puts the footer back from its loading state to the load-more prompt after every result.
		if (footerView != null) {
			footerView.showResultText(R.string.click_load_more);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The spinner starts at once; if a request is already running, loadData() drops this tap.
		if (v == footerView) {
			footerView.startLoading();
			loadData();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-to-refresh restarts from page 0, and the next result is flagged as a refresh. A pull
		// while a page is loading is dropped; that page's reply closes the header.
		if (loadData) return;
		headerRefresh = true;
		page = 0;
		loadData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header views, the list position equals the adapter index.
		UserView userView = followAdapter.getItem(position);
		Intent intent= new Intent(this, UserInfoActivity.class);
		intent.putExtra("userId", userView.getId());
		intent.putExtra("state", userView.getState());
		intent.putExtra("isFromFriends", false);
		UIUtil.startActivity(this, intent);
	}
}
