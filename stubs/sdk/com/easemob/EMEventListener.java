// Stand-in for the EaseMob SDK's EMEventListener: hears chat events from EMChatManager.
package com.easemob;

public interface EMEventListener {
    void onEvent(EMNotifierEvent event);
}
