package com.teldavo.dajie.presenter;

import android.app.Activity;

import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.view.FreshNumberInfoLayout;

/**
 * The presenter of one post with its comments.
 */
public interface IFreshDeatilPresenter<T extends Activity> extends IAmayaPresenter<T> {

    void setContentBg(int contentBg);

    /** The post's position in the list it was opened from. */
    void setClickPosition(int position);

    /** Opens the comment input at once. */
    void showInput(boolean showInput);

    void setFreshBean(FreshBean freshBean);

    void loadComments(int freshId);

    /** The place the post was written at. */
    void setAddress(String address);

    /** Starts a reply to a comment. */
    void showReplyUser(String userName, String userImg, String content, int userId, int commentId);

    void doShare(FreshBean freshBean);

    void doLike(FreshNumberInfoLayout parent, FreshBean freshBean, int type);

    /** Sends a comment; false when it could not start. */
    boolean sendComment(String text);

    void doComment();
}
