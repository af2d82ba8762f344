/*
 * Drives a paged list of posts in a ListView with pull-to-refresh. Requests go out through
 * HotsListModel, and the results come back as EventBus events handled on the main thread. For that
 * reason, onCreate must register before any load, and setListView and setPullListView must be
 * called before results arrive. The field page counts the pages loaded so far and returns to 0 on
 * a header refresh. The field headerRefresh is handed to the adapter's addAll with the next
 * result. A footer loading view is kept only while the last page came back full. Like, delete,
 * report, follow and comment results are applied by matching post ids, usually trying a remembered
 * position first.
 */
package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.adapter.FreshAdapter;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.model.DownloadModel;
import com.teldavo.dajie.model.HotsListModel;
import com.teldavo.dajie.presenter.ITabHotsPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.FreshNumberInfoLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.teldavo.dajie.view.PullToRefreshView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态界面主要分两部分，第一部分是导航条。第二部分是动态列表。
 * 此类是动态列表的主导器
 *
 */
public class TabHotsPresenter extends AmayaPresenter implements
		ITabHotsPresenter,AmayaLoadingView.OnLoadingViewClick,
		PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,View.OnClickListener,
		AbsListView.OnScrollListener {
	public static final String TAG = "TabHotsPresenter";
	/**
	 * Set by setPullListView; its header refresh is completed on every data or final error result
	 * for this list kind.
	 */
	PullToRefreshView pullView;
	private FreshAdapter freshAdapter;
	/**
	 * True from a pull or main-tab refresh until the next data result is handled; it goes to
	 * addAll and also blocks another tab-tap refresh in the meantime.
	 */
	private boolean headerRefresh;
	/**点击了点赞图片的动态id，用于点赞成功或失败的处理。*/
	private int clickFreshId;
	/**警告(report)时需要用到此id*/
	private int reportId;
	/**
	 * List position paired with reportId and sent with the report request.
	 */
	private int reportPosition;
	/**
	 * Created the first time a full page arrives. Both a click on it and an idle scroll that
	 * reaches it start the next page load.
	 */
	private AmayaLoadingView footerView;
	/**记录上一次刷新的页码*/
	private int page = 0;
	/**分页条数，如果这一次刷新到的数据与此条数相同，说明后面还可能有数据。*/
	private int size = 20;
	/**
	 * Set by setClickPosition; the AddFollowOk handler uses it with clickPosition to find which
	 * post's author gets the new follow state.
	 */
	private int jumpFreshId;
	private int clickPosition;
	/**
	 * Author whose posts are listed; retries, refreshes and more-loads all reuse it.
	 */
	private int userId;
	/**
	 * Allows only one like or unlike request at a time; it is cleared when a LikeEvent arrives.
	 */
	private boolean likeLoading;

	/**
	 * 此变量用于记录自动重试的次数，非好友动态列表加载失败时，最多自动重试5次。
	 */
	private int retryCount=0;



	@Override
	public void onCreate(Activity act) {
		super.onCreate(act);
		// Registering is what lets the onEventMainThread methods receive model results; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
	}

	/**
	 * 根据用户的id来加载动态数据。
     * 注意，这个userid是指动态的发起者。必须是要查看的对像的user.id。与好友没有多大关系
     *
	 * @param userId
	 */
	@Override
	public void loadData( int userId) {
		this.userId = userId;
		getDataFromInternet(userId);
	}

	public void onEventMainThread(AmayaEvent.FreshDeleteEvent event) {
		if (event.success) {
			// The position was recorded when the delete was requested and may no longer match (or
			// be past the end) if the list changed since. The id is checked first, then a linear
			// search by id runs; if no item has that id, nothing is removed. A list that has shown
			// nothing yet has nothing to remove.
			if (freshAdapter == null) return;
			FreshBean freshBean = freshAdapter.getItem(event.position);
			if (freshBean == null || freshBean.getId() != event.freshId) {
				for (int i = 0; i < freshAdapter.getCount(); i++) {
					if (freshAdapter.getItem(i).getId() == event.freshId) {
						freshAdapter.remove(i);
						break;
					}
				}
			}else{
				freshAdapter.remove(event.position);
			}
			ToastUtil.show(R.string.delete_ok, true);
		}else{
			ToastUtil.show(R.string.delete_error, true);
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
	}

	public void onEventMainThread(AmayaEvent.VersionCheck version) {
		if(!version.fromAbout){
			// Update checks run only for version events that did not come from the about screen.
			DownloadModel.instance().checkUpdate(mActivity,version.version);
		}
	}
	
	/**
	 * Selects the request kind in the model and filters the events: the result handlers ignore any
	 * event whose isFriendList differs from this value.
	 */
	private boolean isFriendList;
	/**
	 * 设置此列表是好友的动态列表还是用户的动态列表。用于解析获取到的动态数据。有可能是分享动态的，有可能是非分享动态的。
	 * @param isFriendList
	 */
	@Override
	public void setIsFriendList(boolean isFriendList) {
		this.isFriendList = isFriendList;
	}

	private void getDataFromInternet(int userId) {
		// Page is advanced only by a non-empty data result, so after a failure the same page is
		// requested again.
		HotsListModel.instance().getFreshList(isFriendList,page,size,userId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		listView=null;
	}

	/**
	 * 加载数据出错。
	 * @param error
	 */
	public void onEventMainThread(AmayaEvent.RefreshListError error) {
		if(isFriendList==error.isFriendList) {//如果不是此用户动态列表发送的错误通知，直接返回。因为加载过来的网络数据不一定与当前用户有关。
            // The comparison happens before the increment, so counts 0 to 4 retry and a non-friend
            // list retries five times before showing an error; friend lists never retry. Nothing
            // in this class resets retryCount, so these retries count over the presenter's whole
            // life.
            if(!isFriendList && retryCount++<5){
                loadData(userId);
            }else {
                pullView.onHeaderRefreshComplete();
                // A message appears only when checkErrorCode accepts the code.
                if (checkErrorCode(error.code)) {
                    // If a more-load was running, the message goes in the footer. Otherwise the
                    // list's empty view shows it, with its own text when the viewer is looking at
                    // their own posts and the id is non-zero.
                    if (footerView != null && footerView.isLoading()) {
                        footerView.showResultText(R.string.amaya_loading_empty);
                    } else {
                        AmayaEmptyView loadingView = (AmayaEmptyView) listView.getEmptyView();
                        if (userId == XApplication.user.getId() && userId != 0) {
                            loadingView.showResultText(R.string.empty_count_freshs);
                        } else {
                            loadingView.showResultText(R.string.amaya_loading_empty);
                        }
                    }
                    // Passing 0 to checkFooterView never equals size, so this removes the footer.
                    if (error.code == 926) {
                        checkFooterView(0);
                    }
                }
            }
        }
	}

	/**
	 * 从网络成功获取数据后，解析出所有的动态。
	 * @param data
	 */
	public void onEventMainThread(AmayaEvent.RefreshList data) {
		if(isFriendList==data.isFriendList) {//如果不是此用户动态列表发送的数据通知，直接返回。因为加载过来的网络数据不一定与当前用户有关。
			pullView.onHeaderRefreshComplete();
			if (data.list != null && data.list.size() > 0) {
				// If the first item is not a FreshBean, the result is dropped; the pull header has
				// already been completed by this point.
				if(!(data.list.get(0) instanceof FreshBean)){
					return;
				}
				((AmayaEmptyView) listView.getEmptyView()).hideLoading();
				// The first non-empty page creates and attaches the adapter; later pages go
				// through addAll with the headerRefresh flag.
				if (freshAdapter == null) {
					freshAdapter = new FreshAdapter(mActivity, data.list);
					freshAdapter.setPresenter(this);
					listView.setAdapter(freshAdapter);
				} else {
					freshAdapter.addAll(data.list, headerRefresh);
				}
				// A full page of 20 keeps the footer for more loads, while a shorter page removes
				// it. After two full pages, page is 2 and the next request asks for page 2.
				checkFooterView(data.list);
				page++;
			} else {
				((AmayaLoadingView) listView.getEmptyView()).showResultText(R.string.amaya_loading_empty);
			}
			// Cleared even after an empty result, so a later tab tap can refresh again.
			headerRefresh = false;
		}
	}

	/**
	 * Shows the footer only when listSize equals size, for example 20 of 20, since more pages may
	 * follow; any other count, including 0, removes it. The adapter is set again after the first
	 * addFooterView so the ListView rebuilds its wrapping with the footer. In every case the
	 * footer text ends up reset to the loading text.
	 */
	private void checkFooterView(int listSize) {
		if(listSize==size){
			if(footerView==null){
				footerView=new AmayaLoadingView(mActivity);
				footerView.setOnClickListener(this);
				listView.addFooterView(footerView);
				listView.setAdapter(freshAdapter);
			}else{
				if(listView.getFooterViewsCount()==0){
					listView.addFooterView(footerView);
				}
			}
		}else{
			if(listView.getFooterViewsCount()>0 && footerView!=null){
				listView.removeFooterView(footerView);
			}
		}
		if(footerView!=null){
			footerView.showResultText(R.string.loading);
		}
	}

	private void checkFooterView(List<FreshBean> list) {
		checkFooterView(list.size());
	}

	/**
	 * The result handlers cast its empty view to AmayaEmptyView or AmayaLoadingView, so the list
	 * must be set up that way before data arrives.
	 */
	private ListView listView;

	/**
	 * 设置这个列表的内容列表，注意是内容的列表。
	 * @param listView
	 */
	@Override
	public void setListView(ListView listView) {
		this.listView=listView;
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(this);
	}

	/**
	 * 设置下拉刷新的view及其监听
	 * @param pullView
	 */
	@Override
	public void setPullListView(PullToRefreshView pullView) {
		this.pullView = pullView;
		pullView.setOnHeaderRefreshListener(this);
	}

	/**
	 * 点赞
     * @param view
     * @param itemDate
     * @param isFriend
     */
	@Override
	public void like(FreshNumberInfoLayout view, FreshBean itemDate, int isFriend) {
        // Guests get the login dialog, and nothing changes on the post.
        if(UserUtil.isGuester()){
            UIUtil.showLoginDialog(mActivity);
		}else {
			// The like flag is flipped before the request so the view updates at once, but
			// updateInfo still gets the old likeNum; the count only changes after success, in
			// updateLikeUsers. A failed request flips the flag back in refreshItemByLikeId.
			if (!likeLoading) {
				likeLoading = true;
				clickFreshId = itemDate.getId();
				if (itemDate.isLike()) {
					itemDate.setIsLike(0);
					HotsListModel.instance().unlike(itemDate.getId(), isFriend);
				} else {
					itemDate.setIsLike(1);
					HotsListModel.instance().like(itemDate.getId(), isFriend);
				}
				view.updateInfo(itemDate.isLike(), itemDate.getLikeNum(), itemDate.getEvaluateNum());
				// The heart animation plays only when the post becomes liked.
				if (itemDate.isLike()) {
					((LinearLayout) view.findViewById(R.id.id_number_like)).getChildAt(0)
						.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_heart));
				}

			}
		}
	}

	/**
	 * 删除动态
	 * @param freshBeanId
	 * @param pos
	 */
	@Override
	public void delete(int freshBeanId, int pos) {
		// The result returns as a FreshDeleteEvent carrying this id and position.
		HotsListModel.instance().delete(freshBeanId,pos);
	}

	@Override
	public void setClickPosition(int freshId, int position) {
        jumpFreshId = freshId;
        clickPosition = position;
    }


	/**
	 * 显示警告的对话框
	 * @param freshId
	 * @param pos
	 */
	@Override
	public void showReportDialog(int freshId, int pos) {
        final MaterialEditText editText=new MaterialEditText(mActivity);
        editText.setShowClearButton(false);
        editText.setHintTextColor(mActivity.getResources().getColor(R.color.text_color_a5));
        editText.setHideUnderline(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        editText.setPrimaryColor(mActivity.getResources().getColor(R.color.cpb_red));
        editText.setTextColor(mActivity.getResources().getColor(R.color.black));
        editText.setHelperTextColor(mActivity.getResources().getColor(R.color.gray_normal));
        editText.setHint(R.string.report_hint);
        editText.setUnderlineColor(mActivity.getResources().getColor(R.color.cpb_red));
        editText.setPrimaryColor(Color.BLACK);
		// Kept in fields for the dialog callback; a later showReportDialog call overwrites them.
		reportId = freshId;
		reportPosition=pos;
        new MaterialDialog.Builder(mActivity)
				.customView(editText,true)
				.positiveText(R.string.ok).negativeText(R.string.cancel)
				.callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
						String s = editText.getText().toString();
						// Empty text shows the dialog again instead of sending; the report result
						// arrives as a FreshReportEvent.
						if(TextUtils.isEmpty(s)){
                            dialog.show();
						}else {
							HotsListModel.instance().report(reportId,reportPosition,s);
						}
					}
                })
				.build().show();
	}

	public void onEventMainThread(AmayaEvent.FreshReportEvent event){
		ToastUtil.show(event.success ? R.string.report_success : R.string.report_failed,true);
	}

	public void onEventMainThread(AmayaEvent.AddFollowOk event) {
		// The stored position is tried first. If it is past the end or its id differs, every item
		// with jumpFreshId is updated. A list that has shown nothing yet has nothing to update.
		if (freshAdapter == null) return;
		FreshBean freshBean = freshAdapter.getItem(clickPosition);
		if (freshBean != null && freshBean.getId() == jumpFreshId) {
			freshBean.getUser().setState(event.state);
		} else {
			List<FreshBean> items = freshAdapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				if (jumpFreshId == items.get(i).getId()) {
					FreshBean bean = items.get(i);
					bean.getUser().setState(event.state);
				}
			}
		}
	}

	public void onEventMainThread(AmayaEvent.UploadEditContentOk info){
		pullView.headerRefreshing();
	}

	/**
	 * 点赞/取消赞结果的处理。
	 *
	 * @param event
	 */
	public void onEventMainThread(AmayaEvent.LikeEvent event) {
		// Both outcomes go through refreshItemByLikeId: success updates the like users and count,
		// and failure reverts the flag that like set beforehand.
		likeLoading=false;
		if (event.success) {
			refreshItemByLikeId(event);
		} else {
			ToastUtil.show(event.msg, true);
			refreshItemByLikeId(event);
		}
		// Another list that has shown nothing yet hears the answer too.
		if (freshAdapter != null) freshAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据点赞结果刷新被点击的动态
	 * @param event
	 */
	public void refreshItemByLikeId(AmayaEvent.LikeEvent event) {
		// A clickFreshId of 0 means no like tap has happened yet; only the first post with the
		// matching id is changed.
		if (clickFreshId != 0) {
			List<FreshBean> items = freshAdapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				FreshBean bean = items.get(i);
				if (bean.getId() == clickFreshId) {
					if (event.success) {
						updateLikeUsers(event, bean);
					} else {
						// The flag already holds the requested state, so isLike true means a like
						// failed and is reset to 0, and false means an unlike failed and is set
						// back to 1.
						if (bean.isLike()) {
							ToastUtil.show(R.string.fresh_like_error,true);
							bean.setIsLike(0);
						} else {
							bean.setIsLike(1);
							ToastUtil.show(R.string.fresh_unlike_error,true);
						}
					}
					break;
				}
			}
		}
	}

	private void updateLikeUsers(AmayaEvent.LikeEvent event, FreshBean bean) {
		List<UserView> likeUser = bean.getLikeUser();
		// The message id separates a like success from an unlike success.
		if (event.msg == R.string.fresh_like_success) {
			// 点赞成功,
			if (checkExists(likeUser) != -1)
				return;
            // At most seven avatars are kept. A list of seven drops its last entry before the
            // current user is put first, so it goes from 7 to 6 to 7.
            if (likeUser != null && likeUser.size()==7) {
				likeUser.remove(6);
			}
			if (likeUser == null) {
				likeUser = new ArrayList<>();
			}
			UserView userView = new UserView();
			userView.setUserImagePath(XApplication.user.getUserImagePath());

			userView.setId(XApplication.user.getId());
			likeUser.add(0, userView);
			bean.setLikeUser(likeUser);
			bean.setLikeNum(bean.getLikeNum() + 1);
		} else if (likeUser != null) {
			bean.setLikeNum(bean.getLikeNum() - 1);
			// 取消赞成功, 从点赞用户中移除当前用户
			for (int j = 0; j < likeUser.size(); j++) {
				AmayaLog.e(TAG, "updateLikeUsers()...j=" + j + "--likeUser.getId=" + likeUser.get(j).getId()
						+ "--user.getId=" + XApplication.user.getId());
				if (likeUser.get(j).getId() == XApplication.user.getId()) {
					likeUser.remove(j);
				}
			}
			bean.setLikeUser(likeUser);
		}
		freshAdapter.notifyDataSetChanged();
	}
	/**
	 * Returns the current user's index in likeUser, or -1 when the list is null or the user is not
	 * found.
	 */
	private int checkExists(List<UserView> likeUser) {
		if(likeUser!=null){
			for (int i = 0; i < likeUser.size(); i++) {
				UserView userView = likeUser.get(i);
				if(userView.getId()==XApplication.user.getId()){
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 提交评论的处理
	 * @param freshId
	 * @param success
	 */
	public void refreshItemByCommentId(int freshId,boolean success) {
		// Redraws the list only once a post with freshId is found; a freshId of 0 or no match does
		// nothing.
		if (freshId != 0) {
			List<FreshBean> items = freshAdapter.getItems();
			for (int i = 0; i < items.size(); i++) {
				FreshBean bean = items.get(i);
				if (bean.getId() == freshId) {
					freshAdapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	/**
	 * 右下角的加载更多，当有错错时，可以点击此view重新加载数据
	 * @param amayaLoadingView
	 */
	@Override
	public void onLoadingViewClick(AmayaLoadingView amayaLoadingView) {
        // Requests the current page again with the same userId.
        getDataFromInternet(userId);
	}

	/**
	 * 下拉刷新
	 * @param view
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Restarting from page 0 and setting headerRefresh marks the next result as a refresh for
		// addAll.
		headerRefresh=true;
        page=0;
		loadData(userId);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		showLongClickDialog(position);
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * Own posts offer delete and other posts offer report. Copy is added only when the content is
	 * non-empty, so choice 1 exists only in that case. The position is used directly as the
	 * adapter index.
	 */
	private void showLongClickDialog(int position) {
		final FreshBean freshBean = freshAdapter.getItem(position);
		final int clickPos=position;
		AmayaLog.e(TAG,"freshBean.getUserId()="+freshBean.getUserId());
		AmayaLog.e(TAG,"XApplication.user.getId()="+XApplication.user.getId());
		if(freshBean.getUserId()== XApplication.user.getId()){
			String[] items;
			if(TextUtils.isEmpty(freshBean.getContent())){
				items=new String[]{"删除"};
			}else {
				items = new String[]{"删除", "复制"};
			}
			new MaterialDialog.Builder(mActivity)
					.items(items)
					.itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
							switch (which) {
								case 0:
									//删除
									delete(freshBean.getId(), clickPos);
									break;
								case 1:
									//复制
									ToastUtil.show(R.string.copy_success,true);
									// 得到剪贴板管理器
									ClipboardManager cmb = (ClipboardManager) XApplication.getContext()
											.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(freshBean.getContent().trim());
									break;
							}
						}
					})
					.build().show();
		}else{
			String[] items;
			if(TextUtils.isEmpty(freshBean.getContent())){
				items=new String[]{"举报"};
			}else {
				 items = new String[]{"举报", "复制"};
			}
			new MaterialDialog.Builder(mActivity)
					.items(items)
					.itemsCallback(new MaterialDialog.ListCallback() {
						@Override
						public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
							switch (which) {
								case 0:
									//举报
									showReportDialog(freshBean.getId(), clickPos);
									break;
								case 1:
									//复制
									ToastUtil.show(R.string.copy_success,true);
									// 得到剪贴板管理器
									ClipboardManager cmb = (ClipboardManager) XApplication.getContext()
											.getSystemService(Context.CLIPBOARD_SERVICE);
									cmb.setText(freshBean.getContent().trim());
									break;
							}
						}
					})
					.build().show();
		}
	}

	/**
	 * Only views tagged with an Integer position open the dialog; any other view leaves the long
	 * press unconsumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean consume=false;
		Object tag = v.getTag();
		if(tag instanceof Integer){
			consume=true;
			int position = (Integer) tag;
			showLongClickDialog(position);
		}
		return consume;
	}

	/**
	 * 其它用户中心的用户，用这个方法来设置数据。
	 * @param data
	 */
	@Override
	public void setLoadedData(List<FreshBean> data) {
		pullView.onHeaderRefreshComplete();
		if (data != null && data.size() > 0) {
			((AmayaEmptyView) listView.getEmptyView()).hideLoading();
			if (freshAdapter == null) {
				freshAdapter = new FreshAdapter(mActivity, data);
				freshAdapter.setPresenter(this);
				listView.setAdapter(freshAdapter);
			} else {
				freshAdapter.addAll(data, headerRefresh);
			}
			checkFooterView(data);
			page++;
		} else {
			((AmayaLoadingView) listView.getEmptyView()).showResultText(R.string.amaya_loading_empty);
		}
		headerRefresh = false;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while a load is running; the footer is the only view this class
		// registers itself on for clicks.
		if(!footerView.isLoading()){
			footerView.startLoading();
			getDataFromInternet(userId);
		}
	}
	/**
	 * mainTab的点击事件
	 * @param event
	 */
	public void onEventMainThread(AmayaEvent.MainTabClickEvent event){
		// Tapping tab 0 scrolls to the top and starts a header refresh. Because headerRefresh is
		// set first, further taps do nothing until a data result clears it.
		if(event.index==0 && !headerRefresh){
			if(listView!=null && pullView!=null) {
				headerRefresh=true;
				if(freshAdapter!=null && freshAdapter.getCount()> 0){
                    listView.setSelection(0);
				}
				pullView.headerRefreshing();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer sits one past the last post: with 20 posts at positions 0 to 19, the footer
		// is at 20. When scrolling stops with it visible and no load is running, the next page
		// loads.
		if (scrollState == SCROLL_STATE_IDLE) {
			int lastVisiblePosition = listView.getLastVisiblePosition();
			if(lastVisiblePosition==freshAdapter.getCount() && footerView!=null && !footerView.isLoading()){
				footerView.startLoading();
				loadData(userId);
			}
			AmayaLog.e("amaya","onScroll()...firstVisibleItem="+listView.getFirstVisiblePosition()+"--lastVisiblePosition="+listView.getLastVisiblePosition());
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onEventMainThread(AmayaEvent.SendCommentEvent event){
		// A list that has shown nothing yet has no post to update.
		if(event.success && freshAdapter != null){
			// The search runs from the first visible item to the end, then from that item back to
			// 0; the first matching post gets the comment.
			int firstVisibleItem=listView.getFirstVisiblePosition();
			int itemCount = freshAdapter.getCount();
			int freshId = event.evaluate.getFreshId();
			boolean find=findAndSetEvaluate(firstVisibleItem,itemCount, event.evaluate);
			if(!find){
				for (int i = firstVisibleItem; i >= 0; i--) {
					FreshBean freshBean = freshAdapter.getItem(i);
					if(freshBean.getId()==freshId){
						setEvaluate(event.evaluate, freshBean);
						break;
					}
				}
			}
		}
	}

	private boolean findAndSetEvaluate(int firstVisibleItem, int itemCount, Evaluate evaluate) {
		boolean find=false;
		int freshId = evaluate.getFreshId();
		for (int i = firstVisibleItem; i < itemCount; i++) {
			FreshBean freshBean = freshAdapter.getItem(i);
			if(freshBean.getId()==freshId){
				find=true;
				setEvaluate(evaluate, freshBean);
				break;
			}
		}
		return find;
	}

	/**
	 * Keeps at most three preview comments: with three or more, the last one is dropped before the
	 * new one goes first, so 3 stays 3. The evaluateNum count rises by one in every case.
	 */
	private void setEvaluate(Evaluate evaluate, FreshBean freshBean) {
		List<Evaluate> evaluates = freshBean.getEvaluates();
		if(evaluates==null){
			evaluates=new ArrayList<>();
		}else if(evaluates.size()>2){
			evaluates.remove(evaluates.size()-1);
		}
		freshBean.setEvaluateNum(freshBean.getEvaluateNum()+1);
		evaluates.add(0,evaluate);
		freshBean.setEvaluates(evaluates);
		freshAdapter.notifyDataSetChanged();
	}

}
