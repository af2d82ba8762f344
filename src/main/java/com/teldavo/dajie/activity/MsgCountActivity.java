/*
 * Shows a paged list of notifications and opens the post that a tapped notification points to.
 * getDataFromInternet asks MessageModel for the page in page, and results come back as EventBus
 * events. The onEventMainThread handlers fill NewMsgAdapter, advance page, and drive the pull-down
 * header and a click-to-load footer. The page and headerRefresh fields tell a pull-down apart from
 * a footer click. A pull-down restarts from page 0, and a footer click asks for the next page. A
 * tap requests the post by id, and the FreshBean event then opens FreshDetailActivity and marks
 * the message through updateMsgId.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.NewMsgAdapter;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.Notification;
import com.teldavo.dajie.model.HotsListModel;
import com.teldavo.dajie.model.MessageModel;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Desc: 消息通知界面
 */
public class MsgCountActivity extends BaseActivity<IAmayaPresenter> implements PullToRefreshView.OnHeaderRefreshListener,
    AdapterView.OnItemClickListener, View.OnClickListener {

  @Bind(R.id.fans_users_pull) PullToRefreshView pullToRefreshView;
  @Bind(R.id.fans_users_list_empty) AmayaEmptyView emptyView;
  @Bind(R.id.fans_listview) ListView listView;

  private NewMsgAdapter msgAdapter;
  /**
   * page is the index of the next page to request. size is both the row count asked for and the
   * count that decides whether the footer stays.
   */
  private int page, size = 20;
  /**
   * Set from a pull-down until the next list result or list error. It selects the adapter's
   * refresh mode and tells checkHeaderRefresh to stop the header.
   */
  private boolean headerRefresh;
  private AmayaLoadingView footerView;
  /**
   * The notification whose post is being fetched. The FreshBean and FreshBeanError handlers read
   * it.
   */
  private Notification clickItem;

  @Override protected IAmayaPresenter setIAmayaPresenter() {
    return null;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fans);
    ButterKnife.bind(this);
    showBackIcon();
    setTitle(R.string.msg_notice);
    emptyView.setEmptyText(R.string.empty_msg_count);
    // Registered before the first request below, so the first page's reply reaches this activity.
    EventBus.getDefault().register(this);
    listView.setEmptyView(emptyView);
    msgAdapter = new NewMsgAdapter(this);
    listView.setAdapter(msgAdapter);
    pullToRefreshView.setOnHeaderRefreshListener(this);
    listView.setOnItemClickListener(this);
    getDataFromInternet();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (mHandler != null) {
      // Drops a pending delayed message so the loading dialog cannot be shown after the activity
      // is gone.
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }
    clickItem = null;
  }

  /**
   * A toast is shown only when the error carries no message. The empty view shows its empty text
   * either way, and the header and the footer stop loading. An empty page (code 924) after a
   * pull-down clears the list.
   */
  public void onEventMainThread(AmayaEvent.NotificationListError error) {
    if (TextUtils.isEmpty(error.msg)) {
      ToastUtil.show(R.string.network_error, true);
    }
    emptyView.showResultText(R.string.empty_msg_count);
    if (headerRefresh && error.code == 924) {
      msgAdapter.clear();
    }
    checkHeaderRefresh();
    if (footerView != null) {
      footerView.showResultText(R.string.click_load_more);
    }
  }

  /**
   * A null or empty list changes nothing here, not even page or the header state.
   */
  public void onEventMainThread(List<Notification> data) {
    if (data != null && data.size() > 0) {
      if (data.get(0) instanceof Notification) {
        emptyView.showResultText(R.string.empty_msg_count);
        // headerRefresh is passed before checkHeaderRefresh clears it, so the pull-down's flag
        // still applies to this page.
        msgAdapter.addAll(data, headerRefresh);
        checkHeaderRefresh();
        checkFooterView(data);
        // Advances only after a non-empty page. For example, the first load asks for page 0, and
        // the next footer click asks for page 1.
        page++;
      }
    }
  }

  /**
   * A full page, meaning exactly size (20) rows, suggests there are more, so the footer is shown;
   * it is created only on the first such page. A shorter page, such as 7 rows, removes the footer
   * if it is attached.
   */
  private void checkFooterView(List<Notification> data) {
    if (data.size() == size) {
      if (footerView == null) {
        footerView = new AmayaLoadingView(this);
        footerView.setOnClickListener(this);
        listView.addFooterView(footerView);
        // The adapter is set again so the list wraps it together with the footer that was just
        // added.
        listView.setAdapter(msgAdapter);
      } else {
        if (listView.getFooterViewsCount() == 0) {
          listView.addFooterView(footerView);
        }
      }
    } else {
      if (listView.getFooterViewsCount() > 0 && footerView != null) {
        listView.removeFooterView(footerView);
      }
    }
    if (footerView != null) {
      // Puts the footer back from its spinner to the click-to-load text after each page.
      footerView.showResultText(R.string.click_load_more);
    }
  }

  private void checkHeaderRefresh() {
    if (headerRefresh) {
      pullToRefreshView.onHeaderRefreshComplete();
      headerRefresh = false;
    }
  }

  /**
   * A pull-down restarts from page 0, and the result replaces the list because headerRefresh is
   * set. A pull while the footer's page is loading is dropped.
   */
  @Override public void onHeaderRefresh(PullToRefreshView view) {
    if (footerView != null && footerView.isLoading()) {
      view.onHeaderRefreshComplete();
      return;
    }
    headerRefresh = true;
    page = 0;
    getDataFromInternet();
  }

  private void getDataFromInternet() {
    MessageModel.instance().getNotificationList(0, page, size);
  }

  /**
   * Shows the loading dialog only if the lookup takes longer than the 1000 ms delay set in
   * onItemClick. A FreshBean, or the last error, that arrives sooner removes the message first.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      showLoadingDialog(R.string.loading);
    }
  };

  /**
   * Items with a freshId of 0 are ignored, and so is a tap while isLoading() is true.
   */
  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Notification item = msgAdapter.getItem(position);
    if (item.getFreshId() != 0) {
      if (!isLoading()) {
        //直接去详情
        HotsListModel.instance().getFreshById(item.getFreshId());
        clickItem = item;
        mHandler.sendEmptyMessageDelayed(0, 1000);
      }
    }
  }

  /**
   * Counts the retries of the post lookup over the activity's whole life.
   */
  private int tryCount;

  public void onEventMainThread(AmayaEvent.FreshBeanError error) {
    // Because of the post-increment, errors one to three compare 0, 1 and 2 against 3 and each
    // retries with clickItem's id. The fourth error falls to the else branch, which cancels the
    // pending dialog message, hides the dialog and shows the error text.
    if (clickItem != null && ((tryCount++) < 3)) {
      HotsListModel.instance().getFreshById(clickItem.getFreshId());
    } else {
      mHandler.removeMessages(0);
      hideLoadingDialog();
      ToastUtil.show(error.msg, true);
    }
  }

  public void onEventMainThread(FreshBean bean) {
    hideLoadingDialog();

    // Cancels the delayed message so the dialog cannot appear after this screen has moved on to
    // the detail screen.
    if (mHandler != null) {
      mHandler.removeMessages(0);
    }
    //成功
    Intent intent = new Intent(this, FreshDetailActivity.class);

    // Type 2 items also pass the replier's name, id and image path, the content and the target
    // comment id. FreshDetailActivity can then start a reply to them.
    if (clickItem.getType() == 2) {
      //如果是评论
      intent.putExtra("autoReply", true);
      intent.putExtra("replyName", clickItem.getUserView().getName());
      intent.putExtra("replyContent", clickItem.getContent());
      intent.putExtra("replyId", clickItem.getUserView().getId());
      intent.putExtra("replyImgPath", clickItem.getUserView().getUserImagePath());
      intent.putExtra("replyCommentId", clickItem.getIdTarget());
    }
    intent.putExtra("freshId", clickItem.getFreshId());
    intent.putExtra("freshBean", bean);
    intent.putExtra("address", bean.getUser().getAddress());
    UIUtil.startActivity(this, intent);
    // The message is marked by clickItem's id after the detail screen has been started.
    MessageModel.instance().updateMsgId(clickItem.getId());
  }

  /**
   * A footer click loads the page after the last one received, unless one is already loading.
   * onHeaderRefresh drops a pull-down made during that load.
   */
  @Override public void onClick(View v) {
    if (v == footerView) {
      if (!footerView.isLoading()) {
        footerView.startLoading();
        getDataFromInternet();
      }
    }
  }
}
