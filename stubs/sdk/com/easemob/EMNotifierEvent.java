// Stand-in for the EaseMob SDK's EMNotifierEvent: a chat event with its data (a message).
package com.easemob;

public class EMNotifierEvent {
    private final Object data;

    public EMNotifierEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
