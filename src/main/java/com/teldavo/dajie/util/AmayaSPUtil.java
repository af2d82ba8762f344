package com.teldavo.dajie.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.bean.User;

/**
 * The app's preferences (one SharedPreferences file), and the signed-in user kept in them so that
 * it survives a restart.
 */
public class AmayaSPUtil {

    private static final String NAME = "amaya";
    private static final String KEY_USER = "amaya_user";

    private static SharedPreferences sp() {
        return XApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void save(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static void save(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static void save(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    /**
     * Keeps the signed-in user (token included) as JSON, and its name, avatar, counters and phone
     * under the keys that the screens update one by one later.
     */
    public static void saveUser(User user) {
        sp().edit().putString(KEY_USER, JSON.toJSONString(user))
                .putString("amaya_user_name", user.getName())
                .putString("amaya_user_image", user.getUserImagePath())
                .putInt("amaya_user_friend", user.getNumFriend())
                .putInt("amaya_user_fans", user.getNumFans())
                .putInt("amaya_user_follow", user.getNumFollow())
                .putString("amaya_user_phone", user.getPhone())
                .apply();
    }

    /**
     * The user last given to saveUser, with the name, avatar, counters and phone saved since, or
     * null when none was saved.
     */
    public static User loadUser() {
        SharedPreferences sp = sp();
        String json = sp.getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        User user = JSON.parseObject(json, User.class);
        user.setName(sp.getString("amaya_user_name", user.getName()));
        user.setUserImagePath(sp.getString("amaya_user_image", user.getUserImagePath()));
        user.setNumFriend(sp.getInt("amaya_user_friend", user.getNumFriend()));
        user.setNumFans(sp.getInt("amaya_user_fans", user.getNumFans()));
        user.setNumFollow(sp.getInt("amaya_user_follow", user.getNumFollow()));
        user.setPhone(sp.getString("amaya_user_phone", user.getPhone()));
        return user;
    }
}
