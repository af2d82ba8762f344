package com.teldavo.dajie.model.hxmessage;

import com.easemob.EMValueCallBack;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.HXUser;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat helper of this app: keeps the chat contacts in memory, keyed by user name. A contact's
 * nick and avatar are kept in the preferences under its user name and "header_" + user name,
 * where util/hxmessage/UserUtils reads them.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private static final String TAG = DemoHXSDKHelper.class.getSimpleName();

    private final Map<String, HXUser> contactList = new ConcurrentHashMap<>();
    private final UserProfileManager userProfileManager = new UserProfileManager();

    /** The one helper, made on the first call. */
    public static synchronized DemoHXSDKHelper instance() {
        if (getInstance() == null) {
            new DemoHXSDKHelper();
        }
        return (DemoHXSDKHelper) getInstance();
    }

    public Map<String, HXUser> getContactList() {
        return contactList;
    }

    /** Adds or replaces a contact and keeps its nick and avatar. */
    public void saveContact(HXUser user) {
        contactList.put(user.getUsername(), user);
        if (user.getNick() != null) {
            AmayaSPUtil.save(user.getUsername(), user.getNick());
        }
        if (user.getAvatar() != null) {
            AmayaSPUtil.save("header_" + user.getUsername(), user.getAvatar());
        }
    }

    /** Replaces the contacts with these. */
    public void updateContactList(List<HXUser> users) {
        contactList.clear();
        for (HXUser user : users) {
            contactList.put(user.getUsername(), user);
        }
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /** The profiles (nick, avatar) of the chat users. */
    public static class UserProfileManager {

        /** Builds the contacts for these user names, with the nick and avatar kept for each. */
        public void asyncFetchContactInfosFromServer(List<String> usernames,
                                                     EMValueCallBack<List<HXUser>> callback) {
            List<HXUser> users = new ArrayList<>();
            for (String username : usernames) {
                HXUser user = new HXUser(username);
                user.setNick(AmayaSPUtil.getString(username, null));
                user.setAvatar(AmayaSPUtil.getString("header_" + username, null));
                users.add(user);
            }
            callback.onSuccess(users);
        }

        /** Tells whether the contact profiles were fetched (no listener registers here, so it is logged). */
        public void notifyContactInfosSyncListener(boolean success) {
            AmayaLog.i(TAG, "notifyContactInfosSyncListener()...success=" + success);
        }

        /** The signed-in user as a chat user (user name = its id), with its name and avatar. */
        public HXUser getCurrentUserInfo() {
            HXUser user = new HXUser(String.valueOf(XApplication.user.getId()));
            user.setNick(XApplication.user.getName());
            user.setAvatar(XApplication.user.getUserImagePath());
            return user;
        }
    }
}
