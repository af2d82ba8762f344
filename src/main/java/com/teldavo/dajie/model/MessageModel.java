/*
 * Requests notification lists, unread counts and read-marks from the server. Each public method
 * builds an AmayaRequest with a formatted query path and an anonymous listener, then hands it to
 * the inherited submit. In the listener, parseData turns the body into a typed value, onResponse
 * passes results to the inherited post, and onErrorResponse filters failures. getNotificationCount
 * reads the id from XApplication.user, so a user must be set before it or getPushNoficition is
 * called.
 */
package com.teldavo.dajie.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.Notification;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.TimeUtil;

import java.util.List;

import org.json.JSONException;

public class MessageModel extends AmayaModel {
    /**
     * Created at class load; the private constructor keeps this the only instance that instance()
     * hands out.
     */
    private static MessageModel msgModel = new MessageModel();

    private MessageModel() {

    }

    public static MessageModel instance() {
        return msgModel;
    }

    /**
     * A non-empty list is posted as is. An empty or null list becomes a NotificationListError with
     * code 924, so subscribers see the same error event type for both cases.
     */
    public void getNotificationList(int type, int page, int size) {
        AmayaRequest<List<Notification>> request = new AmayaRequest<List<Notification>>(true, true, true,
                String.format("notification/list?type=%1$d&page=%2$d&size=%3$d", type, page, size),

                new IAmayaListener<List<Notification>>() {
                    @Override
                    public void onResponse(List<Notification> data) {
                        if (data != null && data.size() > 0) {
                            post(data);
                        } else {
                            post(new AmayaEvent.NotificationListError(924, "暂无数据,请稍后重试"));
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        // Errors are posted only when the inherited checkErrorCode accepts the
                        // code; for any other code no event is produced.
                        if (checkErrorCode(errorCode))
                            post(new AmayaEvent.NotificationListError(errorCode, errorMsg));
                    }

                    @Override
                    public List<Notification> parseData(String data) throws JSONException {
                        // Expects the body to be a JSON array of notification objects.
                        return JSON.parseArray(data, Notification.class);
                    }
                });
        submit(request);
    }

    /**
     * 获取未读消息  userId
     */
    public void getNotificationCount(final IAmayaListener lis) {
        // XApplication.user must be non-null here, or building the path throws before any request
        // exists.
        AmayaRequest<String[]> request = new AmayaRequest<String[]>(true, true, true,
                String.format("notification/count?userId=%1$d", XApplication.user.getId()),
                new IAmayaListener<String[]>() {
                    @Override
                    public void onResponse(String[] data) {
                        if (data != null) {
                            // The count array is posted wrapped in a NotificationCountError with
                            // code 0 and a null message, and is then also given to the caller's
                            // listener. A null array from parseData triggers neither.
                            post(new AmayaEvent.NotificationCountError(data,0,null));
                            if (lis != null) {
                                lis.onResponse(data);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(int errorCode, String errorMsg) {
                        //用户不存在
                        if (errorCode == 302) {
                            post(new AmayaEvent.UserErrorEvent());
                        }
                    }

                    @Override
                    public String[] parseData(String data) throws JSONException {
                        AmayaLog.e("amaya", "getNotificationCount()...parseData()..." + data);
                        String[] datas = null;
                        if (!TextUtils.isEmpty(data)) {
                            JSONObject obj = JSON.parseObject(data);
                            // Fixed layout: index 0 is count, 1 is freshId, 2 is userImagePath and
                            // 3 is content. Missing numeric keys become "0" through getIntValue,
                            // and missing string keys become null.
                            datas = new String[4];
                            datas[0] = String.valueOf(obj.getIntValue("count"));
                            datas[1] = String.valueOf(obj.getIntValue("freshId"));
                            datas[2] = obj.getString("userImagePath");
                            datas[3] = obj.getString("content");
                        }

                        return datas;
                    }
                });
        submit(request);
    }

    public void updateMsgId(int id) {
        AmayaRequest<String> request = new AmayaRequest<String>(true, true, true,
                String.format("notification/update?id=%1$d", id), new IAmayaListener<String>() {
            @Override
            public void onResponse(String data) {
                post(new AmayaEvent.UpdateMsgIdEvent());
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMsg) {

            }

            @Override
            public String parseData(String data) throws JSONException {
                return data;
            }
        });
        submit(request);
    }

    public void getPushNoficition(IAmayaListener lis) {
        long currentMills = System.currentTimeMillis();
        AmayaLog.e("amaya", "getPushNoficition()...currentMills=" + currentMills + "--time=" + TimeUtil.parseTime(currentMills));
        // The timestamp is only logged; the work done is the same unread-count request as
        // getNotificationCount.
        getNotificationCount(lis);
    }
}
