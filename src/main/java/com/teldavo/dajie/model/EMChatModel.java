/*
 * Wraps the chat SDK in one eagerly built instance: construction initializes the SDK with the
 * application context and turns on debug mode, login signs in and then syncs groups, conversations
 * and contacts, and logout signs out with callbacks that only log. Contact sync runs in two stages
 * through the helper singleton, first usernames and then their profiles. SDK events reach onEvent
 * once registerEventListener hands this object to the chat manager, and are forwarded to the
 * single listener set through addListener.
 */
package com.teldavo.dajie.model;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.HXUser;
import com.teldavo.dajie.model.hxmessage.DemoHXSDKHelper;
import com.teldavo.dajie.model.hxmessage.HXSDKHelper;
import com.teldavo.dajie.util.AmayaLog;

import java.util.List;

/**
 * 即时通讯的代理类
 */
public class EMChatModel extends AmayaModel implements EMEventListener{
	private static final String TAG = EMChatModel.class.getSimpleName();
	private EMChat emChat;
	private EMChatManager emChatManager;
	/**
	 * Built during class initialization, so the constructor runs once and
	 * XApplication.getContext() must already return a usable context by the first access to this
	 * class.
	 */
	private static EMChatModel chatModel = new EMChatModel();
	private EMChatModel(){
		emChat = EMChat.getInstance();
		emChat.init(XApplication.getContext());
		emChatManager = EMChatManager.getInstance();
		emChat.setDebugMode(true);
	}
	public static EMChatModel instance(){
		return chatModel;
	}
	
	/**
	 * 登录聊天服务器 
	 * @param username
	 * @param pwd
	 */
	public void login(String username,String pwd){
		// Auto-login is switched on before every login attempt, whatever its outcome.
		emChat.setAutoLogin(true);
		AmayaLog.e(TAG, "login()...userName="+username);
		emChatManager.login(username,pwd, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				// Groups and conversations are loaded before the contact sync starts; the sync is
				// fired without waiting for its result.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				AmayaLog.e(TAG, "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u6210\u529f\uff01");
				asyncFetchContactsFromServer();
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
				AmayaLog.e(TAG, "\u767b\u9646\u804a\u5929\u670d\u52a1\u5668\u5931\u8d25\uff01code="+code+"--message="+message);
			}
		});
	}
	
	public void asyncFetchContactsFromServer() {
		if (HXSDKHelper.getInstance() == null) {
			return;
		}

		// Both stages cast the helper to DemoHXSDKHelper, so the helper singleton must be of that
		// type or a ClassCastException is thrown inside the callback.
		HXSDKHelper.getInstance().asyncFetchContactsFromServer(new EMValueCallBack<List<String>>() {

			@Override
			public void onSuccess(List<String> usernames) {
				((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager()
						.asyncFetchContactInfosFromServer(usernames, new EMValueCallBack<List<HXUser>>() {
									// The contact list is replaced first, then profile listeners
									// are told the sync succeeded; a profile-stage error sends no
									// notification.
									@Override
									public void onSuccess(List<HXUser> uList) {
										((DemoHXSDKHelper) HXSDKHelper.getInstance())
												.updateContactList(uList);
										((DemoHXSDKHelper) HXSDKHelper
												.getInstance()).getUserProfileManager()
												.notifyContactInfosSyncListener(true);
									}

									@Override
									public void onError(int error,
											String errorMsg) {
									}
								});
			}

			@Override
			public void onError(int error, String errorMsg) {
				HXSDKHelper.getInstance().notifyContactsSyncListener(false);
			}
		});
	}
	/**
	 * 退出聊天.
	 */
	public void logout(){
		
		emChatManager.logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
				AmayaLog.e(TAG, "LOGOUT()...onSuccess()");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				AmayaLog.e(TAG, "LOGOUT()...onProgress()...progress="+progress+"--status="+status);
			}
			
			@Override
			public void onError(int code, String message) {
				AmayaLog.e(TAG, "LOGOUT()...onProgress()...code="+code+"--message="+message);
			}
		});
	}
	
	public void unRegisterEventListener(){
		emChatManager.unregisterEventListener(this);
	}
	
	public void registerEventListener(){
		emChatManager.registerEventListener(this);
	}
	/**
	 * Holds one listener: each addListener call replaces the previous one, and null stops
	 * forwarding.
	 */
	private EMEventListener listener;
	public void addListener(EMEventListener listener){
		this.listener = listener;
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		if(listener != null){
			listener.onEvent(event);
		}
	}
}
