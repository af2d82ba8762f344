package com.teldavo.dajie.model.hxmessage;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.teldavo.dajie.util.AmayaLog;

import java.util.List;

/**
 * The app's side of the EaseMob chat: fetches the contact names from the chat server. There is
 * one helper, made by DemoHXSDKHelper.instance(); getInstance() is null before that.
 */
public class HXSDKHelper {

    private static final String TAG = HXSDKHelper.class.getSimpleName();

    private static HXSDKHelper me;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /** Fetches the contacts' user names on a background thread and hands them to callback. */
    public void asyncFetchContactsFromServer(final EMValueCallBack<List<String>> callback) {
        new Thread() {
            @Override
            public void run() {
                List<String> usernames;
                try {
                    usernames = EMChatManager.getInstance().getContactUserNames();
                } catch (Exception e) {
                    callback.onError(-1, e.getMessage());
                    return;
                }
                callback.onSuccess(usernames);
            }
        }.start();
    }

    /** Tells whether the contact names were fetched (no listener registers here, so it is logged). */
    public void notifyContactsSyncListener(boolean success) {
        AmayaLog.i(TAG, "notifyContactsSyncListener()...success=" + success);
    }
}
