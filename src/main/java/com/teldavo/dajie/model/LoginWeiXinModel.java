/*
 * Eager singleton whose instance field holds a social service controller obtained from the Umeng
 * factory for the com.umeng.share descriptor; init accepts an Activity and its body is empty.
 */
package com.teldavo.dajie.model;

import android.app.Activity;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class LoginWeiXinModel extends AmayaModel {
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private static LoginWeiXinModel loginWeiXinModel = new LoginWeiXinModel();
	private LoginWeiXinModel(){
		
	}
	public static LoginWeiXinModel instance(){
		return loginWeiXinModel;
	}
	public void init(Activity activity){
	}
}
