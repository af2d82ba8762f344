package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.UserViewAdapter;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.presenter.IUserFriendsListPresenter;
import com.teldavo.dajie.presenter.impl.UserFriendsListPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends list with a fixed local user entry kept at the top.
 */
public class FriendActivity extends BaseActivity<IUserFriendsListPresenter> implements View.OnClickListener, 
PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener{
	private static final  String TAG = FriendActivity.class.getSimpleName();

	private PullToRefreshView pullView;
	private ListView listView;
	private AmayaEmptyView emptyView;
	private int page;
	private int size=20;
	private AmayaLoadingView footerView;
	private UserViewAdapter friendAdapter;
	private boolean headerRefresh;
	/**
	 * Built locally with id 1 and state 3, not loaded from the server.
	 */
	private UserView teldavoUser;
	private boolean loadData;

	@Override
	protected IUserFriendsListPresenter setIAmayaPresenter() {
		return new UserFriendsListPresenter();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		showBackIcon();
		setTitle(R.string.tiltle_friends);
		EventBus.getDefault().register(this);	
		initView();
		// The fixed entry is created before the first load, so it exists when the result events
		// arrive.
		teldavoUser = new UserView();
		teldavoUser.setId(1);
		teldavoUser.setName("小巷");
		teldavoUser.setUserImagePath("drawable://" + R.drawable.official_friend_avatar);
		teldavoUser.setState(3);
		emptyView.setEmptyText(R.string.empty_count_friends);
		loadData();
	}
	
	private void loadData(){
		if (!loadData) {
			loadData = true;
			amayaPresenter.getUserFriendsList(3, page,size);
		}
	}

	private void initView() {
		emptyView = (AmayaEmptyView) findViewById(R.id.fans_users_list_empty);
		pullView = (PullToRefreshView) findViewById(R.id.fans_users_pull);
		listView = (ListView) findViewById(R.id.fans_listview);
		listView.setEmptyView(emptyView);
		pullView.setOnHeaderRefreshListener(this);
		friendAdapter = new UserViewAdapter(this, false, true);
		listView.setAdapter(friendAdapter);
		listView.setOnItemClickListener(this);
		emptyView.setEmptyResource(R.drawable.empty_fans);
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
		friendAdapter.addAll(list);
	}
	
	public void onEventMainThread(AmayaEvent.SendFriendsListOk data){
		pullView.onHeaderRefreshComplete();
		// If the adapter is still empty, the fixed entry is inserted first, so a reply never
		// leaves the list blank.
		initTeldavo(null);
		// A null or empty page changes nothing: the page index and the footer stay as they were.
		if (data.datalist != null && data.datalist.size() > 0) {
			friendAdapter.addAll(data.datalist, headerRefresh);
			// On refresh the fixed entry is put back at index 0 of the replaced list, so it stays
			// first; the page itself keeps its size for the footer check.
			if (headerRefresh) {
				friendAdapter.add(0, teldavoUser);
			}
			checkFooterView(data.datalist);
			page ++ ;
		}
		// Both flags are reset even for an empty page, so the next pull or footer click can load
		// again.
		loadData = false;
		headerRefresh = false;
	}
	
	private void initTeldavo(AmayaEvent.SendFriendsListOk data) {
		if (friendAdapter != null && friendAdapter.getCount() == 0){
			friendAdapter.add(0,teldavoUser);
		}
	}
	
	public void onEventMainThread(AmayaEvent.SendFriendsListError error){
		loadData = false;
		if (friendAdapter == null) {
			 friendAdapter = new UserViewAdapter(this, false, true);
			 listView.setAdapter(friendAdapter);
		}
		// On an error with code 0 (an empty page), an empty list still shows the fixed entry, and a
		// refresh keeps nothing but it.
		if (error.code == 0) {
			if (headerRefresh) {
				friendAdapter.clear();
			}
			if (friendAdapter.getCount() == 0) {
				friendAdapter.add(teldavoUser);
			}
		}
		emptyView.hideLoading();
		pullView.onHeaderRefreshComplete();
		if (footerView != null) {
			footerView.showResultText(R.string.click_load_more);
		}
	}
	
	private void checkFooterView(List<UserView> datalist) {
		UIUtil.addListViewBottomLine(listView);
		// A full page of `size` items keeps the footer, and a shorter page removes it.
		if (datalist.size() == size) {
			if (footerView == null) {
				footerView = new AmayaLoadingView(this);
				footerView.setOnClickListener(this);
				listView.addFooterView(footerView);
				// The adapter is set again after the first footer is added, for ListView versions
				// that require footers before setAdapter.
				listView.setAdapter(friendAdapter);
			} else {
				// The bottom lines are footers too, so the footer is put back (last) whether or not
				// a shorter page took it out.
				listView.removeFooterView(footerView);
				listView.addFooterView(footerView);
			}
		} else {
			if (listView.getFooterViewsCount() > 0 && footerView != null) {
				listView.removeFooterView(footerView);
			}
		}

		if (footerView != null) {
			footerView.showResultText(R.string.click_load_more);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == footerView) {
			footerView.startLoading();
			loadData();
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull while a page is loading is dropped; that page's reply closes the header.
		if (loadData) return;
		headerRefresh = true;
		// Pull-to-refresh restarts at page 0 and puts the fixed entry back at the top.
		page = 0;
		loadData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserView userView = friendAdapter.getItem(position);
		Intent intent= new Intent(this, UserInfoActivity.class);
		intent.putExtra("userId", userView.getId());
		intent.putExtra("state", userView.getState());
		// Tells UserInfoActivity that it was opened from the friends list.
		intent.putExtra("isFromFriends", true);
		UIUtil.startActivity(this, intent);
	}
}
