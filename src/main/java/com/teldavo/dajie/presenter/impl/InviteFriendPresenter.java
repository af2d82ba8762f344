/*
 * Shows the phone contacts as an invite list, with a header that offers search and two share
 * buttons. getAllFriends and getMyContacts ask UserModel for data that comes back through
 * EventBus: registered users keyed by phone number, and the contact list. When both have arrived,
 * in either order, checkAllBeans copies each matching user's details into the contact, sorts the
 * list and refreshes the adapter. The presenter registers with EventBus in onCreate so these
 * results reach it, and it unregisters in onDestroy.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Bind;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.SearchActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.adapter.PhoneBeanAdapter;
import com.teldavo.dajie.bean.PhoneBean;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.IInviteFriendPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class InviteFriendPresenter extends AmayaPresenter implements IInviteFriendPresenter, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

  private static final String TAG = InviteFriendPresenter.class.getSimpleName();

  @Bind(R.id.fans_users_pull) PullToRefreshView pullView;
  @Bind(R.id.fans_users_list_empty) AmayaEmptyView emptyView;
  @Bind(R.id.fans_listview) ListView listView;

  /**
   * Matched against PhoneBean.getNumber in checkAllBeans; stays null until the friends event
   * arrives.
   */
  HashMap<String, UserView> friends;
  /**
   * Set to the list returned by phoneAdapter.getItems; checkAllBeans fills in its details and
   * sorts it before notifyDataSetChanged.
   */
  private List<PhoneBean> phoneBeans;
  private PhoneBeanAdapter phoneAdapter;
  private View headerLayout;

  @Override public void onCreate(Activity activity) {
    super.onCreate(activity);
    // setEmptyView makes the list show emptyView while the adapter has no rows.
    listView.setEmptyView(emptyView);
    listView.setOnItemClickListener(this);
    EventBus.getDefault().register(this);
    pullView.setOnHeaderRefreshListener(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void getAllFriends() {
    UserModel.instance().getAllFriends();
  }

  @Override
  public void getMyContacts() {
    UserModel.instance().getPhones();
  }

  public void onEventMainThread(AmayaEvent.AllFriendsError event) {
  }

  public void onEventMainThread(HashMap<String, UserView> myAllFriends) {
    // If the contacts are not loaded yet, checkAllBeans does nothing now and runs again from the
    // contacts handler.
    friends = myAllFriends;
    checkAllBeans();
  }

  /**
   * Empty or null lists are ignored. The header is inflated and added once, and the adapter is
   * created for the first list and takes the rows of a later one.
   */
  public void onEventMainThread(AmayaEvent.PhoneList beans) {
    if (beans.list != null && beans.list.size() > 0) {
      phoneBeans = beans.list;
      if(headerLayout==null)  initHeaderLayout();
      if (beans.list.size() > 0) {
        // The header is added before the first setAdapter, which older Android ListView versions
        // require.
        if (listView.getHeaderViewsCount() == 0) listView.addHeaderView(headerLayout);
        if (phoneAdapter == null) {
          phoneAdapter = new PhoneBeanAdapter(mActivity,phoneBeans);
          listView.setAdapter(phoneAdapter);
        } else {
          phoneAdapter.addAll(phoneBeans, true);
        }
        phoneBeans = phoneAdapter.getItems();
        checkAllBeans();

      } else {
        FrameLayout rootView = (FrameLayout) pullView.getParent();
        rootView.addView(headerLayout);
      }
    }
  }

  /**
   * No contacts (or none readable): the empty view stops loading and says so.
   */
  public void onEventMainThread(AmayaEvent.PhoneListError error) {
    emptyView.showResultText(R.string.amaya_loading_empty);
  }

  /**
   * Inflated without a parent so it can become a list header; its three controls send clicks to
   * onClick.
   */
  private void initHeaderLayout() {
    headerLayout = LayoutInflater.from(mActivity).inflate(R.layout.invite_friend_header, null);
    headerLayout.findViewById(R.id.add_friend_wx).setOnClickListener(this);
    headerLayout.findViewById(R.id.add_friend_qq).setOnClickListener(this);
    headerLayout.findViewById(R.id.search_user_hint).setOnClickListener(this);
  }

  /**
   * Runs only when both the friends map and the contact list are present, so either event can
   * trigger it. Contacts whose number matches a registered user take that user's id, image, name
   * and status. The list is then sorted by status, highest first, and by contact name for equal
   * status. Example: (0,"B"), (2,"C"), (2,"A") sorts to (2,"A"), (2,"C"), (0,"B").
   */
  private void checkAllBeans() {
    if (friends != null && phoneBeans != null) {
      for (int i = 0; i < phoneBeans.size(); i++) {
        PhoneBean phoneBean = phoneBeans.get(i);
        UserView user = friends.get(phoneBean.getNumber());
        if (user != null) {
          AmayaLog.e(TAG, "checkAllBeans()...view.name=" + user.getName() + "--bean.name=" + phoneBean.getName()+"--bean.number="+phoneBean.getNumber());
          phoneBean.setId(user.getId());
          phoneBean.setImgPath(user.getUserImagePath());
          phoneBean.setUserName(user.getName());
          phoneBean.setStatus(user.getState());
        }
      }
      Collections.sort(phoneBeans, new Comparator<PhoneBean>() {
        @Override
        public int compare(PhoneBean phoneBean1, PhoneBean phoneBean2) {
          int compare= phoneBean2.getStatus() - phoneBean1.getStatus();
          if(compare==0) return phoneBean1.getName().compareTo(phoneBean2.getName());
          return compare;

        }
      });
      // phoneBeans is set only by the contacts handler, which creates phoneAdapter before calling
      // here, so the adapter exists on this line.
      phoneAdapter.notifyDataSetChanged();
    }
  }

  @Override public void onClick(View view) {
    // The search hint opens SearchActivity. add_friend_qq shares the invite page directly to the
    // QQ platform. Any other view, including add_friend_wx, shares with the send_sms text, which
    // carries the current user's id.
    if(view.getId()==R.id.search_user_hint){
      Intent intent = new Intent(mActivity, SearchActivity.class);
      UIUtil.startActivity(mActivity,intent);
    }else if(view.getId()==R.id.add_friend_qq) {
      AmayaSharePresenter.instance().initPlatforms(mActivity,"邀请好友","http://203.0.113.10/assets/html/teldavo_1.html");
      AmayaSharePresenter.instance().slientShare(mActivity, SHARE_MEDIA.QQ);
    }else{
      AmayaSharePresenter.instance().initPlatforms(mActivity,"邀请好友","http://203.0.113.10/assets/html/teldavo_1.html");
      String content = view.getContext().getString(R.string.send_sms, XApplication.user.getTeldavoId());
      AmayaSharePresenter.instance().shareToWeiXin(mActivity, false, "邀请好友", content, null, "http://203.0.113.10/assets/html/teldavo_1.html");
    }
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  }

  @Override public void onHeaderRefresh(PullToRefreshView view) {
    // Nothing is reloaded; the refresh is reported complete at once.
    pullView.onHeaderRefreshComplete();
  }
}
