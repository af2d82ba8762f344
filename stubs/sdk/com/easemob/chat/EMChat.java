// Stand-in for the EaseMob SDK's EMChat: the chat setup. There is no chat service here, so it only
// keeps the values it is given.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    private Context context;
    private boolean debugMode;
    private boolean autoLogin;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public Context getContext() {
        return context;
    }
}
