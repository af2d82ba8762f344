/*
 * Issues the feed (fresh) requests for lists, likes, comments, single posts, deletion and
 * reporting. Each method builds an AmayaRequest around an anonymous IAmayaListener whose parseData
 * turns response text into beans and whose callbacks turn the outcome into events, posted through
 * the inherited post or straight to the default EventBus. Picture lists inside parsed posts are
 * sorted by ascending id. The only shared state is loadData, written by loadFirstFreshList and
 * read through getLoadedData.
 */
package com.teldavo.dajie.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class HotsListModel extends AmayaModel {
	private static final String TAG = HotsListModel.class.getSimpleName();
	private static HotsListModel hotsListModel;

	/**
	 * Lazily created; synchronized so concurrent first calls cannot build two instances.
	 */
	public static synchronized HotsListModel instance() {
		if (hotsListModel == null) {
			hotsListModel = new HotsListModel();
		}
		return hotsListModel;
	}

	private HotsListModel() {

	}

	/**
	 * Builds the query from positional format arguments, e.g. freshId 5, page 1, size 20 give
	 * fresh/like/user?freshId=5&page=1&size=20.
	 */
	public void getFreshLikeUsers(final int freshId, int page, int size) {
		String format = "fresh/like/user?freshId=%1$d&page=%2$d&size=%3$d";
		AmayaRequest<List<UserView>> request = new AmayaRequest<List<UserView>>(
				true, true, true, String.format(format, freshId, page, size),
				new IAmayaListener<List<UserView>>() {

					@Override
					public void onResponse(List<UserView> datas) {
						// A null or empty list is reported as FreshLikeUsersError with code 924; a
						// non-empty list is posted as the event itself, so subscribers match it by
						// its List type.
						if (datas == null || datas.size() == 0) {
							post(new AmayaEvent.FreshLikeUsersError(
									924, "data is empty"));
						} else {
							post(datas);
						}
					}

					@Override
					public void onErrorResponse(int errorCode, String data) {
						// Errors become events only when the inherited checkErrorCode accepts the
						// code; otherwise nothing is posted.
						if (checkErrorCode(errorCode)) {
							post(new AmayaEvent.FreshLikeUsersError(
									errorCode, data));
						}
					}

					@Override
					public List<UserView> parseData(String data)
							throws JSONException {
						return JSON.parseArray(data, UserView.class);
					}
				});
		submit(request);
	}

	/**
	 * Last non-empty list from loadFirstFreshList; null until one arrives, and left unchanged by
	 * empty or failed loads.
	 */
	private List<FreshBean> loadData;
	/**
	 * Loads the general list from the same endpoint as getFreshList with userListType false, but
	 * reports through LoadRefreshData and caches a non-empty result in loadData.
	 */
	public void loadFirstFreshList(int page, int size, int userId) {
		String format = "fresh/list?page=%1$d&size=%2$d&userId=%3$d";
		final String url = String.format(format, page, size, userId);
		// Captured when the request is built, so each callback logs seconds since then: 1500 ms
		// elapsed logs 1.5.
		final long startTime = System.currentTimeMillis();
		AmayaLog.e(TAG, "loadFirstFreshList()...format="+url);
		AmayaRequest<List<FreshBean>> request = new AmayaRequest<List<FreshBean>>(
				true,true,true,url,
				new IAmayaListener<List<FreshBean>>() {

					@Override
					public void onResponse(List<FreshBean> fList) {
						long endTime = System.currentTimeMillis();
						long time = endTime - startTime;
						AmayaLog.e(TAG, "loadFirstFreshList.onResponse()..."
								+ (time / 1000f) + "\u79d2--data=" + fList
								);
						
						// Empty or null results post LoadRefreshData with no list and code 926;
						// success posts the list with code 0 and no message.
						if (fList == null || fList.size() == 0) {
							EventBus.getDefault().post(new AmayaEvent.LoadRefreshData(null,926,"\u6682\u65e0\u6570\u636e,\u8bf7\u91cd\u8bd5"));
						} else {
							loadData = fList;
							EventBus.getDefault().post(new AmayaEvent.LoadRefreshData(fList,0,null));
						}
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							long endTime = System.currentTimeMillis();
							long time = endTime - startTime;
							AmayaLog.e(TAG, "loadFirstFreshList.onErrorResponse()..."
									+ (time / 1000f) + "\u79d2");
							EventBus.getDefault().post(new AmayaEvent.LoadRefreshData(null,errorCode,"\u6682\u65e0\u6570\u636e,\u8bf7\u91cd\u8bd5"));
						}
					}

					@Override
					public List<FreshBean> parseData(String data) {
						long endTime = System.currentTimeMillis();
						long time = endTime - startTime;
						AmayaLog.e(TAG, "loadFirstFreshList.parseData()..."
								+ (time / 1000f) + "\u79d2--data=" + data
								);
						// The body must be an object with a freshs array, which is re-serialized
						// and parsed into FreshBean objects.
						JSONObject data_object = JSON.parseObject(data);
						JSONArray freshs = data_object.getJSONArray("freshs");
						List<FreshBean> array = JSON.parseArray(
								freshs.toString(), FreshBean.class);
						if (array != null && array.size() > 0) {
							Comparator<Picture> comparator = new Comparator<Picture>() {

								@Override
								public int compare(Picture lhs, Picture rhs) {
									// Orders pictures by ascending id: ids 7 and 3 give 7 - 3 = 4,
									// positive, so id 3 is placed first.
									return lhs.getId() - rhs.getId();
								}
							};
							for (int i = 0; i < array.size(); i++) {
								FreshBean freshBean = array.get(i);
								List<Picture> pictures = freshBean.getPictures();
								if (pictures != null && pictures.size() > 0) {
									Collections.sort(pictures, comparator);
								}
							}
						}
						return array;
					}
				});
		submit(request);
	}
	
	/** 获取新鲜事的列表 */
	public void getFreshList(final boolean userListType, int page, int size,
			int userId) {
		// userListType chooses the endpoint: true asks for a friend's list, e.g. page 2, size 10,
		// userId 8 give fresh/friend/list?page=2&size=10&friendId=8; false asks for fresh/list
		// with userId.
		String format = null;
		if (userListType) {
			format = "fresh/friend/list?page=%1$d&size=%2$d&friendId=%3$s";
			format = String.format(format, page, size, userId);

		} else {
			format = "fresh/list?page=%1$d&size=%2$d&userId=%3$d";
			format = String.format(format, page, size, userId);
		}
		final String url = format;
		final long startTime = System.currentTimeMillis();
		AmayaLog.e(TAG, "getFreshList()...format="+url);
		AmayaRequest<List<FreshBean>> request = new AmayaRequest<List<FreshBean>>(
				true,true,true,url,
				new IAmayaListener<List<FreshBean>>() {

					@Override
					public void onResponse(List<FreshBean> fList) {
						long endTime = System.currentTimeMillis();
						long time = endTime - startTime;
						AmayaLog.e(TAG, "getFreshList.onResponse()..."
								+ (time / 1000f) + "\u79d2--data=" + fList
								);
						// Both events carry userListType so subscribers can tell which list the
						// result belongs to; empty results use code 926.
						if (fList == null || fList.size() == 0) {
							EventBus.getDefault().post(new AmayaEvent.RefreshListError(userListType,926,"\u6682\u65e0\u6570\u636e,\u8bf7\u91cd\u8bd5"));
						} else {
							EventBus.getDefault().post(new AmayaEvent.RefreshList(userListType, fList));
						}
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							long endTime = System.currentTimeMillis();
							long time = endTime - startTime;
							AmayaLog.e(TAG, "getFreshList.onErrorResponse()..."
									+ (time / 1000f) + "\u79d2");
							EventBus.getDefault().post(new AmayaEvent.RefreshListError(userListType,errorCode,"\u6682\u65e0\u6570\u636e,\u8bf7\u91cd\u8bd5"));
						}
					}

					@Override
					public List<FreshBean> parseData(String data) {
						long endTime = System.currentTimeMillis();
						long time = endTime - startTime;
						AmayaLog.e(TAG, "getFreshList.parseData()..."
								+ (time / 1000f) + "\u79d2--data=" + data
								);

						List<FreshBean> array = null;
						// The friend endpoint's body is parsed as a bare array with pictures left
						// in server order; the general endpoint's body is unwrapped from freshs
						// and its pictures sorted by id.
						if (userListType) {
							array = JSON.parseArray(data, FreshBean.class);
						} else {
							JSONObject data_object = JSON.parseObject(data);
							JSONArray freshs = data_object.getJSONArray("freshs");
							array = JSON.parseArray(
									freshs.toString(), FreshBean.class);
							if (array != null && array.size() > 0) {
								Comparator<Picture> comparator = new Comparator<Picture>() {

									@Override
									public int compare(Picture lhs, Picture rhs) {
										return lhs.getId() - rhs.getId();
									}
								};
								for (int i = 0; i < array.size(); i++) {
									FreshBean freshBean = array.get(i);
									List<Picture> pictures = freshBean.getPictures();
									if (pictures != null && pictures.size() > 0) {
										Collections.sort(pictures, comparator);
									}
								}
							}
						}
						return array;
					}
				});
		submit(request);
	}

	/**
	 * 取消喜欢帖子
	 * 
	 * @param freshId
	 */
	public void unlike(int freshId, int type) {
		// Both directions share dolike; only the endpoint and the undo flag differ.
		dolike("freshFavorite/delete", freshId, type, true);
	}

	public void like(int freshId, int type) {
		dolike("freshFavorite", freshId, type, false);
	}

	private void dolike(String url, final int freshId, final int type,
			final boolean undo) {
		// Success needs no parsing, so parseData passes the body through; the posted LikeEvent
		// carries the outcome, a string resource chosen by undo and the caller's type, but not
		// freshId.
		AmayaRequest<String> request = new AmayaRequest<String>(url,
				new IAmayaListener<String>() {
					@Override
					public void onResponse(String data) {
						post(new AmayaEvent.LikeEvent(true, undo ? R.string.fresh_unlike_success : R.string.fresh_like_success,type));
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							post(new AmayaEvent.LikeEvent(false, undo ? R.string.fresh_unlike_error : R.string.fresh_like_error,type));
						}
					}

					@Override
					public String parseData(String data) {
						return data;
					}
				});

		request.addParam("freshId", freshId);
		request.addParam("type", type);
		submit(request);
	}

	/**
	 * 发送评论
	 * 
	 * @param content
	 * @param freshId
	 * @param toUserId
	 * @param parentId
	 */
	public void sendComment(final String content, final int freshId,
			final int toUserId, final int parentId) {
		AmayaLog.e("amaya", "sendComment()...freshId="+freshId+"--toUserId="+toUserId+"--parentId="+parentId+"--content="+content);
		// The new comment's id comes from the response body, so a success must return a plain
		// integer such as 42; the rest of the Evaluate is filled from the arguments and from
		// XApplication.user, which must be non-null.
		AmayaRequest<String> request = new AmayaRequest<String>(
				"evaluate/save", new IAmayaListener<String>() {
					@Override
					public void onResponse(String data) {
						Evaluate eva = new Evaluate();
						eva.setUserId(XApplication.user.getId());
						eva.setUserName(XApplication.user.getName());
						// Integer.parseInt throws NumberFormatException when the body is not a
						// decimal integer.
						eva.setId(Integer.parseInt(data));
						eva.setFreshId(freshId);
						eva.setContent(content);
						eva.setToUserId(toUserId);
						eva.setParentId(parentId);
						eva.setUserImage(XApplication.user.getUserImagePath());
						AmayaLog.e("amaya", "sendComment()...XApplication.user.getUserImagePath() = "+XApplication.user.getUserImagePath());
						// Success posts the locally built comment with code 0 and no message;
						// failure carries no comment.
						post(new AmayaEvent.SendCommentEvent(true,eva,0,null));
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							post(new AmayaEvent.SendCommentEvent(false,null,errorCode,error));
						}
					}

					@Override
					public String parseData(String data) {
						return data;
					}
				});
		request.addParam("freshId", freshId);
		request.addParam("content", content);
		request.addParam("toUserId", toUserId);
		request.addParam("parentId", parentId);
		submit(request);
	}

	/** 获取某一FreshBean的评论 */
	public void getCommentsById(final int freshId, int page, int size) {
		String format = "evaluate/list?freshId=%1$d&page=%2$d&size=%3$d";
		AmayaRequest<List<Evaluate>> request = new AmayaRequest<List<Evaluate>>(
				true, true, true, String.format(format, freshId, page, size),
				new IAmayaListener<List<Evaluate>>() {

					@Override
					public void onResponse(List<Evaluate> fList) {
						// No comments posts GetEvaluatesEmpty; otherwise the list itself is the
						// event.
						if (fList == null || fList.size() == 0) {
							post(new AmayaEvent.GetEvaluatesEmpty());
						} else {
							post(fList);
						}
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							post(new AmayaEvent.GetEvaluatesError(errorCode,error));
						}
					}

					@Override
					public List<Evaluate> parseData(String data) {
						return JSON.parseArray(data, Evaluate.class);
					}
				});
		submit(request);
	}

	/** 根据ID获取一个freshBean */
	public void getFreshById(final int freshId) {
		String format = "fresh?id=%1$d";
		AmayaRequest<FreshBean> request = new AmayaRequest<FreshBean>(true,
				true, true, String.format(format, freshId),
				new IAmayaListener<FreshBean>() {

					@Override
					public void onResponse(FreshBean data) {
						// Posts whatever parseData produced; the FreshBean itself is the event.
						post(data);
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							post(new AmayaEvent.FreshBeanError(errorCode,error));
						}
					}

					@Override
					public FreshBean parseData(String data) {
						FreshBean freshBean = JSON.parseObject(data,
								FreshBean.class);
						// Only a parsed bean has its pictures sorted, using the same ascending-id
						// comparator as the list loaders.
						if (freshBean != null) {
							Comparator<Picture> comparator = new Comparator<Picture>() {

								@Override
								public int compare(Picture lhs, Picture rhs) {
									return lhs.getId() - rhs.getId();
								}
							};

							List<Picture> pictures = freshBean.getPictures();
							if (pictures != null && pictures.size() > 0) {
								Collections.sort(pictures, comparator);
							}
						}
						return freshBean;
					}
				});
		submit(request);
	}

	/**
	 * 删除新鲜事
	 * @param freshBeanId
	 * @param position
	 */
	public void delete(final int freshBeanId, final int position){
		// Only the id goes into the query; position is not sent and is only echoed in
		// FreshDeleteEvent.
		String format = "fresh/delete?id=%1$d";
		AmayaRequest<String> request = new AmayaRequest<String>(true,
				true, true, String.format(format, freshBeanId),
				new IAmayaListener<String>() {

					@Override
					public void onResponse(String data) {
						post(new AmayaEvent.FreshDeleteEvent(freshBeanId,position,true));
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							post(new AmayaEvent.FreshDeleteEvent(freshBeanId,position,false));
						}
					}

					@Override
					public String parseData(String data) throws JSONException {
						// The body is discarded; the event reports only success or failure.
						return null;
					}
				});
		submit(request);
	}
	
	public void report(final int reportId, final int position, String content){
		// Unlike the other requests here this one passes false as its first flag; reportId is sent
		// as freshId alongside reportContent, and reportId and position are echoed in
		// FreshReportEvent.
		AmayaRequest<String> request = new AmayaRequest<String>(
				false, true, true, "fresh/report", new IAmayaListener<String>() {

					@Override
					public void onResponse(String data) {
						post(new AmayaEvent.FreshReportEvent(reportId,position,true));
					}

					@Override
					public void onErrorResponse(int errorCode, String error) {
						if (checkErrorCode(errorCode)) {
							post(new AmayaEvent.FreshReportEvent(reportId,position,false));
						}
					}

					@Override
					public String parseData(String data) throws JSONException {
						return null;
					}
				});
		request.addParam("freshId", reportId);
		request.addParam("reportContent", content);
		submit(request);
	}

	/**
	 * Returns the loadData reference itself, so changes to the returned list change the cache;
	 * null before any non-empty load.
	 */
	public List<FreshBean> getLoadedData() {
		return loadData;
	}

}
