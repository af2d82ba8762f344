package com.teldavo.dajie.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.ShareActivity;
import com.teldavo.dajie.activity.XApplication;

/**
 * Screen sizes, unit conversions, image options, dialogs and other small things the screens share.
 */
public class UIUtil {

    /** The screen's width and height in pixels, set by XApplication at start. */
    public static int amayaWidth;
    public static int amayaHeight;

    /** The emotion tags in the order of the tag picker. */
    private static final String[] EMOTIONS = {"单身", "恋爱中", "已婚", "未婚"};
    /** The interest tags in the order of the tag picker. */
    private static final String[] INTERESTS = {"淘宝", "美食", "睡觉", "臭美", "逛街", "运动", "星座",
            "唱歌", "游戏", "绘画", "小说", "动漫"};
    /** The tag backgrounds that emotion and interest tags take in turn. */
    private static final int[] TAG_BGS = {R.drawable.bg_corner_1, R.drawable.bg_corner_2,
            R.drawable.bg_corner_3, R.drawable.bg_corner_5, R.drawable.bg_corner_6, R.drawable.bg_corner_7,
            R.drawable.bg_corner_8, R.drawable.bg_corner_9, R.drawable.bg_corner_10};

    public static int dip2px(int dp) {
        float density = XApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static float px2sp(int px) {
        return px / XApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    /** Starts an activity; from a context that is no activity it starts a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Options for round images (avatars) with corners of radius dp, cached in memory and on disk. */
    public static DisplayImageOptions getCicleDIO(float radius) {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(dip2px((int) radius)))
                .build();
    }

    /** Round image options as above, with defaultResId shown while loading, on failure and for no URL. */
    public static DisplayImageOptions getCicleDIO(float radius, int defaultResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageOnFail(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(dip2px((int) radius)))
                .build();
    }

    /** Image options with a placeholder shown while loading, on failure and for no URL. */
    public static DisplayImageOptions getDIO(int placeholderResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderResId)
                .showImageOnFail(placeholderResId)
                .showImageForEmptyUri(placeholderResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /** Shows and returns a loading dialog (a spinner and the message). */
    public static MaterialDialog showLoadiingDialog(Activity activity, int msgRes) {
        return new MaterialDialog.Builder(activity)
                .content(msgRes)
                .progress(true, 0)
                .show();
    }

    /** Tells a guest to sign in first, and leads to the sign-in entrance. */
    public static void showLoginDialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .content("登录后才能这样做，现在去登录吗？")
                .positiveText(R.string.login)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        startActivity(activity, new Intent(activity, LoginEntranceActivity.class));
                    }
                })
                .show();
    }

    /** Whether a network is connected; if not, says so in a toast. */
    public static boolean checkNetworkOrToast() {
        boolean available = NetUtil.isNetworkAvailable();
        if (!available) {
            ToastUtil.show(R.string.network_error, true);
        }
        return available;
    }

    /** Whether phone is a mobile number (11 digits starting with 1); if not and toast, says so. */
    public static boolean checkPhoneNum(String phone, boolean toast) {
        boolean ok = phone != null && phone.matches("1\\d{10}");
        if (!ok && toast) {
            ToastUtil.show(R.string.phone_number_error, true);
        }
        return ok;
    }

    /** Says that a post needs text or a picture. */
    public static void showEditToast() {
        ToastUtil.show("写点什么或者添加图片吧", true);
    }

    /** Opens the share panel for a title, text, image path and link. */
    public static void startShareActivity(Context context, String title, String content, String imgPath,
                                          String targetUrl) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("path", imgPath);
        intent.putExtra("targetUrl", targetUrl);
        startActivity(context, intent);
    }

    /** Adds a thin separator line below the list's last item. */
    public static void addListViewBottomLine(ListView listView) {
        View line = new View(listView.getContext());
        line.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundResource(R.color.profile_gray);
        listView.addFooterView(line, null, false);
    }

    /** Shows the relation to a user on its follow button: 0 follow, 1 followed, 3 friends, 4 blocked. */
    public static void updateUserStatue(TextView view, int state) {
        int text;
        switch (state) {
            case 0:
                text = R.string.state_add;
                break;
            case 3:
                text = R.string.state_friend;
                break;
            case 4:
                text = R.string.state_black;
                break;
            default:
                text = R.string.state_added;
                break;
        }
        view.setText(text);
        view.setTextColor(view.getResources().getColor(state == 0 ? R.color.cpb_red : R.color.gray_light));
    }

    /** Shows an emotion tag in its own colour. */
    public static void setTagEmotion(TextView view, String emotion) {
        view.setText(emotion);
        view.setBackgroundResource(TAG_BGS[Math.max(0, indexOf(EMOTIONS, emotion))]);
    }

    /** Shows a personality tag in its own colour; an unknown tag keeps its background. */
    public static void setTagPersonal(TextView view, String personality) {
        view.setText(personality);
        if ("奇葩".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_5);
        } else if ("女神".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_6);
        } else if ("暖男".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_7);
        } else if ("女汉子".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_8);
        } else if ("女神经".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_9);
        } else if ("高富帅".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_10);
        } else if ("高冷男".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_1);
        } else if ("宅宅宅".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_2);
        } else if ("小资".equals(personality)) {
            view.setBackgroundResource(R.drawable.bg_corner_3);
        }
    }

    /** Shows an interest tag in its own colour. */
    public static void setTagInterest(String interest, TextView view) {
        view.setText(interest);
        int index = Math.max(0, indexOf(INTERESTS, interest));
        view.setBackgroundResource(TAG_BGS[index % TAG_BGS.length]);
    }

    private static int indexOf(String[] tags, String tag) {
        for (int i = 0; i < tags.length; i++) {
            if (tags[i].equals(tag)) {
                return i;
            }
        }
        return -1;
    }
}
