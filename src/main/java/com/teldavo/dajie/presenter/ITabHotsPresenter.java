package com.teldavo.dajie.presenter;

import android.view.View;
import android.widget.ListView;

import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.view.FreshNumberInfoLayout;
import com.teldavo.dajie.view.PullToRefreshView;

import java.util.List;

/**
 * The presenter of the feed (all posts, friends' posts or one user's).
 */
public interface ITabHotsPresenter extends IAmayaPresenter {

    void setListView(ListView listView);

    void setPullListView(PullToRefreshView pullView);

    /** Posts loaded before the list was shown. */
    void setLoadedData(List<FreshBean> data);

    /** Loads the first page (userId 0: everybody's). */
    void loadData(int userId);

    void setIsFriendList(boolean isFriendList);

    /** Likes or unlikes a post. */
    void like(FreshNumberInfoLayout view, FreshBean bean, int isFriend);

    /** The post the user opened. */
    void setClickPosition(int freshId, int position);

    void delete(int freshId, int position);

    void showReportDialog(int freshId, int position);

    /** A long click on a post. */
    boolean onLongClick(View v);
}
