// Stand-in for the EaseMob SDK's EMMessage: a chat message, the data of an EMNotifierEvent.
package com.easemob.chat;

public class EMMessage {
}
