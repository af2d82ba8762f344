package com.teldavo.dajie.activity;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.util.AmayaConstants;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.UIUtil;

import java.io.File;

/**
 * The application: holds the signed-in user and the app context, and sets up the image loader,
 * the cache folder, the notice switches and the screen size at start.
 */
public class XApplication extends Application {

    /**
     * The signed-in user, restored from the preferences at start; a blank User (id 0) is a guest.
     * Never null.
     */
    public static User user;

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        File cacheDir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        AmayaConstants.AMAYA_DIR_CACHE = cacheDir.getAbsolutePath();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        UIUtil.amayaWidth = dm.widthPixels;
        UIUtil.amayaHeight = dm.heightPixels;

        // Images are kept in memory and on disk unless a call's own options say otherwise.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        user = AmayaSPUtil.loadUser();
        if (user == null) {
            user = new User();
        }

        AmayaConstants.SWITCH_NOTIFY_PUSH = AmayaSPUtil.getBoolean("amaya_notify_switch", true);
        AmayaConstants.SWITCH_NOTIFY_PUSH_SOUND = AmayaSPUtil.getBoolean("amaya_notify_music", true);
        AmayaConstants.SWITCH_NOTIFY_PUSH_VIBE = AmayaSPUtil.getBoolean("amaya_notify_vibe", true);
        AmayaConstants.SWITCH_NOTIFY_PUSH_DETAIL = AmayaSPUtil.getBoolean("amaya_notify_detail", true);
    }

    public static Context getContext() {
        return context;
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /** Sets and keeps the signed-in user's friend count. */
    public static void updateNumberFriends(int number) {
        user.setNumFriend(number);
        AmayaSPUtil.save("amaya_user_friend", number);
    }

    /** Sets and keeps the signed-in user's fan count. */
    public static void updateNumberFans(int number) {
        user.setNumFans(number);
        AmayaSPUtil.save("amaya_user_fans", number);
    }

    /** Sets and keeps the signed-in user's follow count. */
    public static void updateNumberMyFollows(int number) {
        user.setNumFollow(number);
        AmayaSPUtil.save("amaya_user_follow", number);
    }
}
