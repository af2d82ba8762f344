/*
 * Shows a pull-to-refresh list whose loading and paging are left to the presenter, which is given
 * the list and pull views. The Intent chooses friend-list mode (default true), the user id
 * (default 0) and an optional title. The empty view also works as a retry button.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ITabHotsPresenter;
import com.teldavo.dajie.presenter.impl.TabHotsPresenter;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PullToRefreshView;

public class FriendListActivity extends BaseActivity<ITabHotsPresenter> implements View.OnClickListener{
	private static final String TAG = FriendListActivity.class.getSimpleName();
	
	@Bind(R.id.tab_hots_fresh_list)
	ListView listView;
	@Bind(R.id.tab_hots_fresh_loading)
	AmayaEmptyView loadingView;
	@Bind(R.id.tab_hots_fresh_pull)
	PullToRefreshView pullView;
	
	private int userId;

	@Override
	protected ITabHotsPresenter setIAmayaPresenter() {
		return new TabHotsPresenter();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_list);
		// Must follow setContentView, because binding looks the views up in the inflated layout.
		ButterKnife.bind(this);
		showBackIcon();
		
		// The presenter gets the views themselves and fills and refreshes them, so this activity
		// keeps no list state.
		amayaPresenter.setListView(listView);
		amayaPresenter.setPullListView(pullView);
		listView.setEmptyView(loadingView);
		loadingView.setOnClickListener(this);
		loadingView.setEmptyResource(R.drawable.empty_dongtai);
		
		Intent intent = getIntent();
		boolean isFriendList = intent.getBooleanExtra("isFriendList", true);
		amayaPresenter.setIsFriendList(isFriendList);
		userId = intent.getIntExtra("userId", 0);
		String title = intent.getStringExtra("title");
		// With no title the screen is a friend list; with a title that text is shown, along with
		// the empty-posts message.
		if (TextUtils.isEmpty(title)) {
			setTitle(R.string.title_friend_list);
			loadingView.setEmptyText(R.string.empty_count_friends);
		} else {
			loadingView.setEmptyText(R.string.empty_count_freshs);
			setTitle(title);
		}
		amayaPresenter.loadData(userId);
	}

	@Override
	public void onClick(View v) {
		// While the empty view is loading, taps are ignored, so one load is never started twice.
		if (!loadingView.isLoading()) {
			loadingView.startLoading();
			amayaPresenter.loadData(userId);
		}
	}
}
