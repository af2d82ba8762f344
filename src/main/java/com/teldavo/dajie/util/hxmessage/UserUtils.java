/*
 * Looks up chat users and fills avatar and nickname views for them. Other users come from the
 * helper singleton's contact map or from preference keys: "header_" plus the username for the
 * avatar URI, and the bare username for the nick. The current user comes from the profile manager.
 * The username "admin" gets a fixed avatar drawable and string resource, and missing values fall
 * back to the default avatar drawable or the raw username.
 */
package com.teldavo.dajie.util.hxmessage;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.HXUser;
import com.teldavo.dajie.model.hxmessage.DemoHXSDKHelper;
import com.teldavo.dajie.model.hxmessage.HXSDKHelper;
import com.teldavo.dajie.util.AmayaSPUtil;

import java.util.Map;

/**
 * 用户工具类
 * 
 */
public class UserUtils {
	/**
	 * 根据username获取相应user
	 * 
	 * @param username
	 * @return HXUser
	 */
	public static HXUser getUserInfo(String username) {
		Map<String, HXUser> list = DemoHXSDKHelper.instance()
				.getContactList();

		HXUser user = null;
		// When the contact map has entries, an unknown username yields null. A fresh HXUser is
		// built only when the map is null or empty.
		if (list != null && list.size() > 0) {
			user = list.get(username);
		} else {// 本地无好友列表时，user默认username
			user = new HXUser(username);
		}
		// A blank nick is replaced by the username, so a returned user has a display name.
		if (user != null) {
			if (TextUtils.isEmpty(user.getNick()))
				user.setNick(username);
		}
		return user;
	}

	/**
	 * 设置用户avatar
	 * 
	 * @param username
	 */
	public static void setUserAvatar(Context context, String username,
			ImageView imageView, DisplayImageOptions dio) {
		// For username "bob" this reads key "header_bob". The null default sends an unset key to
		// the default avatar branch.
		String uri = AmayaSPUtil.getString("header_" + username, null);
		if (username.equals("admin")) {
			XApplication.getImageLoader().displayImage("drawable://" + R.drawable.chat_admin_avatar, imageView);
		} else {
			if (TextUtils.isEmpty(uri)) {
				XApplication.getImageLoader().displayImage(
						"drawable://" + R.drawable.chat_default_avatar,
						imageView);
			} else {
				// Only a stored URI is loaded with the caller's options dio. The drawable
				// fallbacks use the loader's defaults.
				XApplication.getImageLoader().displayImage(uri, imageView, dio);
			}
		}
	}

	/**
	 * 设置用户nickname
	 * 
	 * @param username
	 */
	public static void setUserNick(String username, TextView textView) {
		if (username.equals("admin")) {
			textView.setText(R.string.user_admin);
		} else {
			// The nick is stored under the bare username as its key, unlike the avatar's prefixed
			// key.
			String nick = AmayaSPUtil.getString(username, null);
			if (TextUtils.isEmpty(nick)) {
				textView.setText(username);
			} else {
				textView.setText(nick);
			}
		}
	}

	/**
	 * 保存或更新某个用户
	 * 
	 * @param newUser
	 */
	public static void saveUserInfo(HXUser newUser) {
		// A null user, or a user without a username, is ignored without saving.
		if (newUser == null || newUser.getUsername() == null) {
			return;
		}
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).saveContact(newUser);
	}

	public static void setCurrentUserAvatar(Context context, ImageView imageView) {
		HXUser user = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
				.getUserProfileManager().getCurrentUserInfo();
		// A user with a null avatar, or no current user, shows the default avatar drawable.
		if (user != null && user.getAvatar() != null) {
			XApplication.getImageLoader().displayImage(user.getAvatar(), imageView);
		} else {
			XApplication.getImageLoader().displayImage(
					"drawable://" + R.drawable.chat_default_avatar,
					imageView);
		}

	}

	public static void setCurrentUserNick(TextView textView) {
		HXUser user = ((DemoHXSDKHelper) HXSDKHelper.getInstance())
				.getUserProfileManager().getCurrentUserInfo();
		if (textView != null) {
			textView.setText(user.getNick());
		}
	}
}
