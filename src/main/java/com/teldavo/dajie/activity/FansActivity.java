/*
 * Shows a paged list of users, either a fans list (type 0) or the users who liked one item
 * (freshId), both fetched through the presenter. loadData sends one request at a time for the
 * current page. Results and errors arrive as EventBus events, which advance page, clear the
 * loadData flag and decide whether a load-more footer is shown. Clicks on the empty view or footer
 * request a page again, and a pull restarts from page 0. Taps on rows open UserInfoActivity, and
 * post sends a follow whose result restyles the tapped view.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.UserViewAdapter;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.presenter.IUserFansListPresenter;
import com.teldavo.dajie.presenter.impl.UserFansListPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity<IUserFansListPresenter> implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

    private UserViewAdapter fansAdapter;
    private AmayaEmptyView emptyView;
    private PullToRefreshView pullView;
    private ListView listView;
    private AmayaLoadingView footerView;
    /**
     * Index of the next page to request; it rises only after a successful page, so a retry after
     * an error asks for the same page.
     */
    private int page;
    /**
     * Page size, also the footer threshold: a page of exactly 20 rows means more may follow.
     */
    private int size = 20;
    /**
     * loadData is true while a request is in flight; headerRefresh is true from a pull until its
     * answer arrives, and is passed to the adapter with that page.
     */
    private boolean loadData, headerRefresh;
    private int type;  /* 0 粉丝列表，其他 点赞列表*/
    private int freshId; /* 点赞列表freshId */

    @Override
    protected IUserFansListPresenter setIAmayaPresenter() {
        return new UserFansListPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        showBackIcon();
        EventBus.getDefault().register(this);
        type = getIntent().getIntExtra("type", 0);
        initView();
        AmayaLog.e("amaya", "onCreate()...type=" + type + "--"+ this);
        if (type == 0) {
            setTitle(R.string.tiltle_fans);
        } else {
            int num = getIntent().getIntExtra("num", 0);
            setTitle(String.format("%1$s个人点赞", num));
        }

        // freshId is read for both types but used only for the likes list.
        freshId = getIntent().getIntExtra("freshId", 0);
        loadData();
        listView.setOnItemClickListener(this);
    }


    private void loadData() {
        // Ignored while a request is pending, so repeated footer or empty-view clicks send one
        // request.
        if (!loadData) {
            loadData = true;
            if (type == 0) {
                amayaPresenter.getUserFansList(4, page, size);
            } else {
                amayaPresenter.getFreshLikeUsers(freshId, page, size);
            }
        }
    }

    private void initView() {
        emptyView = (AmayaEmptyView) findViewById(R.id.fans_users_list_empty);
        pullView = (PullToRefreshView) findViewById(R.id.fans_users_pull);
        listView = (ListView) findViewById(R.id.fans_listview);
        // The list shows emptyView while it has no items, and the same view acts as a retry
        // button.
        listView.setEmptyView(emptyView);
        emptyView.setOnClickListener(this);
        listView.setFooterDividersEnabled(true);
        pullView.setOnHeaderRefreshListener(this);

        if (type == 0) {
            emptyView.setEmptyResource(R.drawable.empty_fans);
            emptyView.showResultText(R.string.empty_count_fans);
        }

        // The empty view shows a loading state until the first answer or error sets its text.
        emptyView.startLoading();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Success for either list type; the element check keeps other ArrayList events out, since the
     * element type is erased at run time.
     */
    public void onEventMainThread(ArrayList<UserView> userViews) {
        UIUtil.addListViewBottomLine(listView);
        if (userViews != null && userViews.size() > 0 && userViews.get(0) instanceof UserView) {
            pullView.onHeaderRefreshComplete();
            // The adapter is created on the first page with rows, so until then the list keeps
            // showing the empty view.
            if (fansAdapter == null) {
                fansAdapter = new UserViewAdapter(this, true, false);
                listView.setAdapter(fansAdapter);
                fansAdapter.addAll(userViews, headerRefresh);
            } else {
                fansAdapter.addAll(userViews, headerRefresh);
            }
            headerRefresh = false;
            checkFooterView(userViews);
            page++;
            loadData = false;
        }
    }

    /**
     * Same handling as the ArrayList<UserView> handler, for pages delivered inside
     * SendFriendsListOk.
     */
    public void onEventMainThread(AmayaEvent.SendFriendsListOk data) {
        UIUtil.addListViewBottomLine(listView);
        if (data.datalist.get(0) instanceof UserView) {
            pullView.onHeaderRefreshComplete();
            if (fansAdapter == null) {
                fansAdapter = new UserViewAdapter(this, true, false);
                listView.setAdapter(fansAdapter);
                fansAdapter.addAll(data.datalist, headerRefresh);
            } else {
                fansAdapter.addAll(data.datalist, headerRefresh);
            }
            headerRefresh = false;
            checkFooterView(data.datalist);
            page++;
            loadData = false;
        }
    }

    public void onEventMainThread(AmayaEvent.FreshLikeUsersError error) {
        loadData = false;
        // An empty answer (code 924) to a refresh: nobody likes the item any more.
        if (headerRefresh && error.code == 924 && fansAdapter != null) {
            fansAdapter.clear();
        }
        // The empty view's text is set even when rows are shown; it is visible only if the list
        // has no items.
        emptyView.showResultText(type == 0 ? R.string.empty_count_fans : R.string.amaya_loading_empty);
        pullView.onHeaderRefreshComplete();
        headerRefresh = false;
        if (footerView != null) {
            // The footer text is reset so the user can tap it to retry the page that failed.
            footerView.showResultText(R.string.click_load_more);
        }
    }

    public void onEventMainThread(AmayaEvent.SendFriendsListError error) {
        // An empty answer (code 0) to a refresh: the user has no fans any more.
        if (headerRefresh && error.code == 0 && fansAdapter != null) {
            fansAdapter.clear();
        }
        headerRefresh = false;
        loadData = false;
        emptyView.showResultText(type == 0 ? R.string.empty_count_fans : R.string.amaya_loading_empty);
        pullView.onHeaderRefreshComplete();
        if (footerView != null) {
            footerView.showResultText(R.string.click_load_more);
        }
    }

    private void checkFooterView(List<UserView> userViews) {
        // A full page adds or keeps the footer; a shorter one is taken as the last page and
        // removes it, so 20 rows keep it and 7 rows drop it.
        if (userViews.size() == size) {
            if (footerView == null) {
                footerView = new AmayaLoadingView(this);
                footerView.setOnClickListener(this);
                listView.addFooterView(footerView);
                // Setting the adapter again after addFooterView makes the list wrap it together
                // with the new footer.
                listView.setAdapter(fansAdapter);
            } else {
                // The bottom lines are footers too, so the footer is put back (last) whether or
                // not a shorter page took it out.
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

    /**
     * The passed view travels with the request and comes back in AddFollowOk, which is how the
     * tapped row's button gets updated.
     */
    public void post(int userId, View v) {
        amayaPresenter.postFansFollew(userId, 3, v);
    }


    public void onEventMainThread(AmayaEvent.AddFollowOk event) {
        if (event.view instanceof TextView) {
            ((TextView) event.view).setText(R.string.state_added);
            ((TextView) event.view).setTextColor(Color.GRAY);
        }
    }

    public void onEventMainThread(AmayaEvent.AddFollowError error) {
        ToastUtil.show(error.msg, true);
    }

    @Override
    public void onClick(View v) {
        // A tap on the empty view retries the current page; a tap on the footer shows its loading
        // state and fetches the next one.
        if (v == emptyView) {
            loadData();
        } else if (v == footerView) {
            footerView.startLoading();
            loadData();
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull restarts from page 0 with headerRefresh set. A pull while a page is loading is
        // dropped; that page's reply closes the header.
        if (loadData) return;
        headerRefresh = true;
        page = 0;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's user id and follow state go to the profile screen.
        UserView item = fansAdapter.getItem(position);
        Intent intent = new Intent(FansActivity.this, UserInfoActivity.class);
        intent.putExtra("userId", item.getId());
        intent.putExtra("state", item.getState());
        intent.putExtra("isFromFriends", false);
        UIUtil.startActivity(this, intent);
    }
}
