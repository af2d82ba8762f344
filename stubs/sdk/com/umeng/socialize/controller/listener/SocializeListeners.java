// Stand-in for the Umeng social SDK's SocializeListeners: the listeners of a share and of a sign-in.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    /** Hears a share; statusCode 200 means it was posted. */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity);
    }

    /** Hears a sign-in; values hold "uid" (and "code" for WEIXIN). */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle values, SHARE_MEDIA platform);

        void onError(Exception e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }
}
