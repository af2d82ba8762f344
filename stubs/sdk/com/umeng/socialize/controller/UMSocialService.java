// Stand-in for the Umeng social SDK's UMSocialService: sharing and social sign-in. There is no
// QQ, WeChat or SMS service here: a share is taken as posted (status 200) and a sign-in as granted,
// with a fixed user id per platform; the listeners hear so on the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Locale;

public class UMSocialService {
    private final String descriptor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String shareContent;
    private String shareImage;
    private String targetUrl;

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public void setShareImage(String imageUrl) {
        shareImage = imageUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    /** Shares the content set above to the platform: listener.onStart(), then onComplete(platform, 200, entity). */
    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, 200, new SocializeEntity(descriptor));
            }
        });
    }

    /**
     * Signs in with the platform: listener.onStart(platform), then onComplete(values, platform)
     * where values hold "uid" (e.g. "qq-stand-in-user") and, for WEIXIN, "code".
     */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String name = platform.name().toLowerCase(Locale.US);
                Bundle values = new Bundle();
                values.putString("uid", name + "-stand-in-user");
                if (platform == SHARE_MEDIA.WEIXIN) {
                    values.putString("code", name + "-stand-in-code");
                }
                listener.onStart(platform);
                listener.onComplete(values, platform);
            }
        });
    }
}
