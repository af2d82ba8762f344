// Stand-in for the EaseMob SDK's EMChatManager: with no chat service, login and logout succeed at
// once (the callback runs before the call returns), the contact list is empty, and event
// listeners are only kept.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private final List<EMEventListener> eventListeners = new ArrayList<>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Signs the user in and calls callback.onSuccess(). */
    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        callback.onSuccess();
    }

    /** Signs the user out and calls callback.onSuccess(). */
    public void logout(EMCallBack callback) {
        currentUser = null;
        callback.onSuccess();
    }

    /** The signed-in user, or null. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** There are no stored conversations here, so this loads nothing. */
    public void loadAllConversations() {
    }

    /** The usernames of the contact list: empty, as there is no contact service here. */
    public List<String> getContactUserNames() {
        return new ArrayList<>();
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }
}
