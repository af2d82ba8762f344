package com.teldavo.dajie.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.Coupon;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.model.AmayaUrls;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

/**
 * 分享：QQ、QQ空间、微信、朋友圈。One shared instance over the Umeng social service. A post or
 * coupon opens ShareActivity, where the user picks the platform; the share is posted through the
 * service and its result is toasted.
 */
public class AmayaSharePresenter {

    private static final String TAG = AmayaSharePresenter.class.getSimpleName();
    private static final String DESCRIPTOR = "com.umeng.share";
    /**
     * The page a shared post or coupon links to (on the server, see AmayaUrls.resolve).
     */
    private static final String SHARE_URL = "assets/html/teldavo_1.html";

    private static AmayaSharePresenter sharePresenter;

    /**
     * Holds the text, image and link of the next share (set by initPlatforms/setShareContent,
     * dropped by onDestory).
     */
    private UMSocialService mController;

    private SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {
        @Override
        public void onStart() {
            AmayaLog.e(TAG, "share onStart()...");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) {
            AmayaLog.e(TAG, "share onComplete()...platform=" + platform + "--status=" + status);
            if (status == 200) {
                ToastUtil.show(R.string.share_success, true);
            } else {
                ToastUtil.show(R.string.share_failed, true);
            }
        }
    };

    private AmayaSharePresenter() {
        mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
    }

    public static synchronized AmayaSharePresenter instance() {
        if (sharePresenter == null) {
            sharePresenter = new AmayaSharePresenter();
        }
        return sharePresenter;
    }

    /**
     * Sets the title and link of the next share; the title is also its text until setShareContent.
     */
    public void initPlatforms(Activity activity, String title, String url) {
        mController.setShareContent(title);
        mController.setShareImage(null);
        mController.setTargetUrl(url);
    }

    /**
     * The text, link and image of the next share. An empty content falls back to the title.
     */
    public void setShareContent(Activity activity, String title, String content, String url, String img) {
        mController.setShareContent(TextUtils.isEmpty(content) ? title : content);
        mController.setShareImage(img);
        mController.setTargetUrl(url);
    }

    /**
     * Shares what was set before straight to the platform, without an edit screen.
     */
    public void slientShare(Activity activity, SHARE_MEDIA media) {
        mController.postShare(activity, media, postListener);
    }

    /**
     * 分享到微信好友，circle为true时分享到朋友圈。
     */
    public void shareToWeiXin(Activity activity, boolean circle, String title, String content, String img, String url) {
        setShareContent(activity, title, content, url, img);
        slientShare(activity, circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }

    /**
     * Opens the platform picker for a post: its author as title, its text, its first picture (or
     * the author's avatar).
     */
    public void shareFreshBean(Activity activity, FreshBean freshBean) {
        if (freshBean == null) {
            return;
        }
        String name = freshBean.getUser() == null ? null : freshBean.getUser().getName();
        String img = freshBean.getUser() == null ? null : freshBean.getUser().getUserImagePath();
        List<Picture> pictures = freshBean.getPictures();
        if (pictures != null && pictures.size() > 0) {
            img = pictures.get(0).getImagePath();
        }
        UIUtil.startShareActivity(activity, name, freshBean.getContent(), img, AmayaUrls.resolve(SHARE_URL));
    }

    /**
     * Opens the platform picker for a coupon: its name, its description, its image.
     */
    public void shareFreshBean(Activity activity, Coupon coupon) {
        if (coupon == null) {
            return;
        }
        String content = TextUtils.isEmpty(coupon.getDescripe()) ? coupon.getSellerName() : coupon.getDescripe();
        UIUtil.startShareActivity(activity, coupon.getName(), content, coupon.getCouponImagePath(), AmayaUrls.resolve(SHARE_URL));
    }

    /**
     * Results of the platforms' sign-in screens. The social service here answers without leaving
     * the app, so there is nothing to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AmayaLog.e(TAG, "onActivityResult()...requestCode=" + requestCode + "--resultCode=" + resultCode);
    }

    /**
     * Called for every screen destroyed: drops only the state of the last share.
     */
    public void onDestory() {
        mController.setShareContent(null);
        mController.setShareImage(null);
        mController.setTargetUrl(null);
    }
}
