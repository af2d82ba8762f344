// Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms a post is shared to or a user signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SMS
}
