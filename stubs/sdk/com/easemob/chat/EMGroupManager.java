// Stand-in for the EaseMob SDK's EMGroupManager: there are no chat groups here, so loading them does nothing.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
