/*
 * Drives the detail screen of one post and its comments. It fills a header with the post's author,
 * content, likers, counters and address, and loads comments page by page through HotsListModel.
 * Sending, replying, liking, reporting and deleting go through the same model, and results come
 * back as EventBus events handled on the main thread, so the register in onCreate and the
 * unregister in onDestroy bracket the whole flow. The header starts inside a ScrollView and is
 * moved into the ListView as its only header view the first time comments arrive or a comment is
 * sent. Reply state (target user, comment id, prefix length) is shared by the item click, text
 * watcher and send paths and is reset by clearReply.
 */
package com.teldavo.dajie.presenter.impl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.FansActivity;
import com.teldavo.dajie.activity.FreshDetailActivity;
import com.teldavo.dajie.activity.ImgViewActivity;
import com.teldavo.dajie.activity.UserInfoActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.adapter.CommentAdapter;
import com.teldavo.dajie.bean.Evaluate;
import com.teldavo.dajie.bean.FreshBean;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.model.HotsListModel;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.IFreshDeatilPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.NetUtil;
import com.teldavo.dajie.util.TimeUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;
import com.teldavo.dajie.view.AmayaLoadingView;
import com.teldavo.dajie.view.FreshContentLayout;
import com.teldavo.dajie.view.FreshNumberInfoLayout;
import com.teldavo.dajie.view.LineUserlayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The presenter is the listener for its own views. List item clicks pick a reply target, text
 * changes restyle the send button, clicks and long clicks route header actions, and an idle scroll
 * loads the next page.
 */
public class FreshDetailPresenter extends AmayaPresenter<FreshDetailActivity>
        implements IFreshDeatilPresenter<FreshDetailActivity>, AdapterView.OnItemClickListener, TextWatcher, View.OnClickListener,
        View.OnLongClickListener, View.OnLayoutChangeListener, AbsListView.OnScrollListener {
    private static final String TAG = FreshDetailPresenter.class.getSimpleName();
    /**
     * The generated binder fills these four bound fields. It fails if any of their ids is missing
     * from the bound view.
     */
    @Bind(R.id.item_fresh_comment_send)
    public AmayaLoadingView commentSend;
    @Bind(R.id.item_fresh_comment_text)
    public EditText replyText;
    @Bind(R.id.item_fresh_header_img)
    ImageView headerImg;
    TextView nameView;
    TextView timeView;
    TextView cityView;
    LineUserlayout userListView;
    FreshNumberInfoLayout numberInfoLayout;
    FreshContentLayout contentLayout;
    TextView addressView;
    TextView usersCountView;
    /**
     * Set through setClickPosition and passed, along with the post id, to delete and report.
     */
    private int position;
    @Bind(R.id.fresh_detail_comment_list)
    ListView listView;
    @Bind(R.id.fresh_detail_comment_header)
    LinearLayout headerLayout;
    private InputMethodManager imm;
    CommentAdapter commentAdapter;
    /**
     * Zero-based index of the next comment page to request. It is advanced only after a non-empty
     * page arrives and is reset to 0 on FreshBeanError.
     */
    private int page = 0;
    /**
     * Set to true when comments arrive or the header is moved out of the ScrollView on a send, and
     * cleared by an empty result. The send handler moves the header only while this is false.
     */
    private boolean hasComments;
    private AmayaLoadingView footerView;
    /**
     * When true, setFreshBean scrolls past the header and opens the keyboard after a short delay.
     */
    private boolean showInput;
    private int freshId;
    private int contentBg;
    private View userLayout;
    /**
     * Page size for each request. A page of exactly this many items means more may follow, so the
     * footer loader is kept.
     */
    private int size = 20;
    private int toUserid;
    private int replyUserLength;
    private String replyUser;
    private FreshBean freshBean;
    /**
     * Set by clearReply just before it empties the text, so the onTextChanged call that follows
     * only resets this flag.
     */
    private boolean clearReply;
    /**
     * True while the last page was full. This enables loading more when scrolling stops.
     */
    private boolean hasEvaluatesData;
    private int reportId, reportPosition;
    /**
     * Set just before this class writes a reply prefix, so the next onTextChanged keeps the reply
     * target instead of clearing it.
     */
    private boolean changeByUser;
    /**
     * Reply target details. They are copied onto the returned Evaluate of a sent comment only when
     * replyUserLength is positive.
     */
    private int toCommentId;
    private String toContent;
    private String toUserName;
    private String toUserImg;
/**
 * Loader shown inside the header until the first page or an empty result arrives. A tap on it
 * retries the request when it is not loading.
 */
private AmayaLoadingView tempLoadingView;
    private LinearLayout commentLayout;

    @Override
    public void onCreate(FreshDetailActivity activity) {
        super.onCreate(activity);
        // Registration makes every onEventMainThread method here receive model results. onDestroy
        // unregisters to balance it.
        EventBus.getDefault().register(this);
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setHeaderDividersEnabled(false);
        replyText.clearFocus();
        // initView runs before the text watcher is added, so its hint setup never reaches
        // onTextChanged.
        initView(headerLayout);
        replyText.addTextChangedListener(this);
        imm.showSoftInput(replyText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideInput(true);
        imm=null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The result arrives later as a List<Evaluate>, GetEvaluatesEmpty or GetEvaluatesError event.
     * page is not advanced here, so calls made before a result all ask for the same page.
     */
    @Override
    public void loadComments(int freshId) {
        this.freshId = freshId;
        HotsListModel.instance().getCommentsById(freshId, page, size);
    }

    @Override
    public void doShare(FreshBean freshBean) {
        AmayaSharePresenter.instance().shareFreshBean(mActivity, freshBean);
    }

    /**
     * Guests get the login dialog and nothing changes. Otherwise only the like flag is flipped and
     * shown at once, while the like count shown stays as before; LikeEvent later adjusts the liker
     * list and count, or flips the flag back on failure.
     */
    @Override
    public void doLike(FreshNumberInfoLayout parent, FreshBean freshBean, int type) {
        if (UserUtil.isGuester()) {
            UIUtil.showLoginDialog(mActivity);
        } else {
            if (freshBean.isLike()) {
                freshBean.setIsLike(0);
                HotsListModel.instance().unlike(freshBean.getId(), type);
            } else {
                freshBean.setIsLike(1);
                HotsListModel.instance().like(freshBean.getId(), type);
            }
            parent.updateInfo(freshBean.isLike(), freshBean.getLikeNum(), freshBean.getEvaluateNum());
            if (freshBean.isLike()) {
                // The heart animation plays only when turning a like on.
                LinearLayout ll = (LinearLayout) parent.findViewById(R.id.id_number_like);
                ll.getChildAt(0).startAnimation(AnimationUtils.loadAnimation(parent.getContext(), R.anim.scale_heart));
            }
        }
    }

    /**
     * On success, the new comment goes first in the list and the input and reply target are reset.
     * On failure, the send button is styled as active again and the server message is shown. The
     * send loader is cleared in both cases.
     */
    public void onEventMainThread(AmayaEvent.SendCommentEvent event) {
        if (event.success) {
            if (!hasComments) {
                // While no comments have been shown, the header's parent is a ScrollView. A view
                // can have only one parent, so the header must leave it before addHeaderView.
                ScrollView parent = (ScrollView) headerLayout.getParent();
                parent.removeView(headerLayout);
                hasComments = true;
            }
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(mActivity);
                headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                addHeaderHotTag();
                listView.addHeaderView(headerLayout);
                listView.setAdapter(commentAdapter);
                listView.setVisibility(View.VISIBLE);
            }
            // A positive prefix length means the text was a reply, so the reply target is attached
            // to the returned Evaluate before the Evaluate is displayed.
            if (replyUserLength > 0) {
                event.evaluate.setToUserId(toUserid);
                event.evaluate.setToUserImage(toUserImg);
                event.evaluate.setpContent(toContent);
                event.evaluate.setToUserName(toUserName);
                replyUserLength = 0;
            }
            commentAdapter.add(0, event.evaluate);
            replyText.setText("");
            ToastUtil.show(R.string.send_success, true);
            clearReply();
        } else {
            setSendBtn(true);
            ToastUtil.show(event.msg, true);
        }
        commentSend.hideLoading(true);
    }

    /**
     * Adds the header loader at most once. It starts spinning and listens for taps so onClick can
     * retry after an error.
     */
    private void addTemploadingView() {
        if (tempLoadingView==null){
            tempLoadingView = new AmayaLoadingView(mActivity);
            tempLoadingView.startLoading();
            tempLoadingView.setOnClickListener(this);
            headerLayout.addView(tempLoadingView);
        }
    }

    /**
     * The id check stops repeated setFreshBean calls from adding a second gray separator. The
     * separator height is 16dp converted by dip2px, while its 20 top margin is in raw pixels.
     */
    private void addSplitHeader() {
        if (headerLayout.findViewById(R.id.id_bottom_ly)==null){
        View gray = new View(mActivity);
        gray.setBackgroundResource(R.color.profile_gray);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(16));
        lp1.topMargin = 20;
        gray.setId(R.id.id_bottom_ly);
        headerLayout.addView(gray, lp1);
        headerLayout.setTag(R.id.percentage, gray.hashCode());
        }
    }

    /**
     * Looks up the header's child views inside the given view and hooks them to this presenter's
     * click and long-click handlers. commentLayout is found through the presenter's own
     * findViewById, not inside the header.
     */
    private void initView(View view) {
        headerImg = (ImageView) view.findViewById(R.id.item_fresh_header_img);
        nameView = (TextView) view.findViewById(R.id.item_fresh_header_name);
        timeView = (TextView) view.findViewById(R.id.item_fresh_header_time);
        cityView = (TextView) view.findViewById(R.id.item_fresh_header_city);
        contentLayout = (FreshContentLayout) view.findViewById(R.id.item_fresh_content_layout);
        userListView = (LineUserlayout) view.findViewById(R.id.item_fresh_content_users);
        numberInfoLayout = (FreshNumberInfoLayout) view.findViewById(R.id.item_fresh_content_number);
        addressView = (TextView) view.findViewById(R.id.item_fresh_address_text);
        usersCountView = (TextView) view.findViewById(R.id.item_fresh_content_users_number);
        userLayout = view.findViewById(R.id.detail_fresh_heart_user);
        commentLayout = (LinearLayout) findViewById(R.id.amaya_comment_layout);
        numberInfoLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        headerImg.setOnClickListener(this);
        view.findViewById(R.id.item_fresh_content_users_number).setOnClickListener(this);
        commentLayout.addOnLayoutChangeListener(this);

        commentLayout.setBackgroundResource(R.drawable.comment_bg);
        userLayout.setPadding(0, 0, 0, UIUtil.dip2px(30));
        headerLayout.setOnLongClickListener(this);
        commentSend.setBackgroundResource(R.drawable.chat_send_btn_selector);
        replyText.setHint(R.string.comment_hint);
    }

    /**
     * Appends a small centered white label to the header, with top and bottom margins equal to the
     * 16dp height computed for lp1. Both callers run it only when the header is about to become a
     * list header, so it is added once.
     */
    private void addHeaderHotTag() {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(16));
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = lp1.height;
        lp2.bottomMargin = lp1.height;
        TextView tv = new TextView(mActivity);
        tv.setBackgroundResource(R.drawable.base_material_bg);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setText(R.string.newest);
        headerLayout.addView(tv, lp2);
    }
    /**
     * While no page has loaded, the header loader shows the error. After that, the footer shows
     * it.
     */
    public void onEventMainThread(AmayaEvent.GetEvaluatesError error){
        if (tempLoadingView!=null){
            tempLoadingView.showResultText(R.string.error_request);
        }else if (footerView!=null){
            footerView.showResultText(R.string.error_request_empty);
        }
    }
    /**
     * Removes the header loader if present and marks the post as having no comments.
     */
    public void onEventMainThread(AmayaEvent.GetEvaluatesEmpty event) {
        hasComments = false;
        removeTempLoadingView();
    }

    private void removeTempLoadingView() {
        if (tempLoadingView!=null){
            headerLayout.removeView(tempLoadingView);
            tempLoadingView=null;
        }
    }

    public void onEventMainThread(List<Evaluate> evaluates) {
        // EventBus matches this handler on the raw List type, so the element check screens out
        // other lists posted as events. An empty list is ignored and page stays unchanged.
        if (evaluates != null && evaluates.size() > 0 && evaluates.get(0) instanceof Evaluate) {
            removeTempLoadingView();
            hasComments = true;
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(mActivity, evaluates);
            } else {
                commentAdapter.addAll(evaluates);
            }
            // A header count of 0 means the header still sits in the ScrollView. It is moved into
            // the list once, and the ScrollView's offset is carried over.
            if (listView.getHeaderViewsCount() == 0) {
                addHeaderHotTag();
                ScrollView scrollView = (ScrollView) headerLayout.getParent();
                int scrollY = scrollView.getScrollY();
                scrollView.removeView(headerLayout);
                // The view is moving into a ListView, so its layout params are replaced with the
                // list's own type.
                headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                listView.scrollTo(0, scrollY);
                listView.addHeaderView(headerLayout);
                listView.setAdapter(commentAdapter);
                listView.setVisibility(View.VISIBLE);
            }
            // page advances only here, so failed or empty responses leave the next request on the
            // same page.
            checkFooterView(evaluates);
            page++;
        }
    }

    /**
     * A full page (for example 20 of 20) adds or keeps the footer and enables scroll loading. A
     * shorter page (for example 7) removes it and disables further loading.
     */
    private void checkFooterView(List<Evaluate> evaluates) {
        if (evaluates.size() == size) {
            if (footerView == null) {
                footerView = new AmayaLoadingView(mActivity);
                footerView.setOnClickListener(this);
                listView.addFooterView(footerView);
                // The adapter is set again right after the first addFooterView so the list picks
                // up the new footer.
                listView.setAdapter(commentAdapter);
            } else if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            }
            hasEvaluatesData = true;
        } else if (listView.getFooterViewsCount() > 0 && footerView != null) {
            hasEvaluatesData = false;
            listView.removeFooterView(footerView);
        }
        // The footer text is reset to the loading string whether or not the footer is still
        // attached.
        if (footerView != null) {
            footerView.showResultText(R.string.loading);
        }
    }

    /**
     * Returns true only when a request was sent. A guest gets the login dialog, a send already in
     * progress is ignored, and with no network a toast is shown. toUserid and toCommentId are 0
     * for a plain comment.
     */
    @Override
    public boolean sendComment(String text) {
        boolean send = false;
        if (UserUtil.isGuester()) {
            UIUtil.showLoginDialog(mActivity);
        } else if (!commentSend.isLoading() && NetUtil.isNetworkAvailable()) {
            HotsListModel.instance().sendComment(text, freshId, toUserid, toCommentId);
            commentSend.setBackgroundResource(R.drawable.transparent);
            commentSend.startLoading(true);
            send = true;
        } else if (!commentSend.isLoading()) {
            ToastUtil.show(R.string.network_error, true);
        }
        return send;
    }

    @Override
    public void doComment() {
        hideInput(false);
    }

    /**
     * true hides the keyboard and drops focus. false focuses the input and asks for the keyboard.
     */
    public void hideInput(boolean hide) {
        if (hide) {
            imm.hideSoftInputFromWindow(replyText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            replyText.clearFocus();
        } else {
            replyText.requestFocus();
            imm.showSoftInput(replyText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void setContentBg(int contentBg) {
        this.contentBg = contentBg;
    }

    @Override
    public void setClickPosition(int position) {
        this.position = position;
    }

    @Override
    public void showInput(boolean showInput) {
        this.showInput = showInput;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String trim = replyText.getText().toString().trim();
        // The list has exactly one header view, so the adapter index is position - 1; for example,
        // list position 3 is comment 2.
        Evaluate item = commentAdapter.getItem(position - 1);
        // Set before setText so onTextChanged keeps the new prefix instead of clearing the reply.
        changeByUser = true;
        if (TextUtils.isEmpty(trim)) {
            replyUser = String.format("<font color='#ec584d'>@%1$s:</font> ", item.getUserName());
            replyText.setText(Html.fromHtml(replyUser));
            // The trimmed length drops the trailing space, so for "@ann: " it is 5, the length of
            // "@ann:".
            replyUserLength = replyText.getText().toString().trim().length();
            replyText.setSelection(replyUserLength);
        } else {
            // The old prefix is cut off and a new one is placed before the rest. For example,
            // "@ann: hi" with replyUserLength 5 leaves " hi", and picking "bob" gives "@bob: hi"
            // with replyUserLength 3 + 2 = 5.
            trim = String.format("<font color='#ec584d'>@%1$s:</font>%2$s", item.getUserName(), trim.substring(replyUserLength));
            replyUserLength = item.getUserName().length() + 2;
            replyText.setText(Html.fromHtml(trim));
        }
        toUserid = item.getUserId();
        toCommentId = item.getId();
        toUserImg = item.getUserImage();
        toContent = item.getContent();
        toUserName = item.getUserName();
        replyText.setSelection(replyText.getText().toString().trim().length());
        hideInput(false);
    }

    @Override
    public void showReplyUser(String userName, String userImg, String content, int userid, int commentId) {
        changeByUser = true;
        toUserid = userid;
        toUserImg = userImg;
        toCommentId = commentId;
        toContent = content;
        toUserName = userName;
        replyUser = String.format("<font color='#ec584d'>@%1$s:</font> ", userName);
        replyText.setText(Html.fromHtml(replyUser));
        replyUserLength = replyText.getText().toString().trim().length();
        replyText.setSelection(replyUserLength);
        replyText.requestFocus();
        replyText.setSelection(replyText.getText().toString().trim().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * There are three cases. If the change comes from clearReply, the flag is reset; if the text
     * is empty, the button turns gray. A change flagged by changeByUser, or one at or after the
     * prefix end, lights the button, so with no prefix (replyUserLength 0) any typing lights it.
     * An edit inside the prefix, such as start 4 while replyUserLength is 5, drops the whole reply
     * target.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AmayaLog.e(TAG, "onTextChanged()...changeByUser=" + changeByUser + "--start=" + start + "--before=" + before +
                "--replyUserLength=" + replyUserLength + "--s=" + s);
        if (clearReply || TextUtils.isEmpty(s)) {
            if (clearReply) {
                clearReply = false;
            } else {
                updateSenBtn();
            }
        } else if (changeByUser || replyUserLength <= start) {
            changeByUser = false;
            if (TextUtils.isEmpty(s)) {
                updateSenBtn();
            } else {
                commentSend.setTextColor(R.color.white);
                commentSend.setSelected(true);
                commentSend.setBackgroundResource(R.drawable.chat_send_btn_focus_selector);
            }
        } else {
            clearReply();
        }
    }

    /**
     * Gives the same inactive styling as setSendBtn(false).
     */
    public void updateSenBtn() {
        commentSend.setTextColor(R.color.gray_normal);
        commentSend.setSelected(false);
        commentSend.setBackgroundResource(R.drawable.chat_send_btn_selector);
    }

    public void setSendBtn(boolean hasText) {
        if (hasText) {
            commentSend.setTextColor(R.color.white);
            commentSend.setSelected(true);
            commentSend.setBackgroundResource(R.drawable.chat_send_btn_focus_selector);
        } else {
            commentSend.setTextColor(R.color.gray_normal);
            commentSend.setSelected(false);
            commentSend.setBackgroundResource(R.drawable.chat_send_btn_selector);
        }
    }

    /**
     * Clears the text and the reply target ids. toUserImg, toContent and toUserName are left as
     * they are, but they are only read while replyUserLength is positive.
     */
    private void clearReply() {
        clearReply = true;
        replyText.setText("");
        replyUserLength = 0;
        toUserid = 0;
        toCommentId = 0;
        updateSenBtn();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Resets page to 0 so the next load starts from the first page.
     */
    public void onEventMainThread(AmayaEvent.FreshBeanError error) {
        AmayaLog.e(TAG, "onEventMainThread()...FreshBeanError.code==" + error.code + "--code=" + error.msg);
        if (!TextUtils.isEmpty(error.msg)) {
            ToastUtil.show(error.msg, true);
        }
        page = 0;
    }

    /**
     * Hides the whole liker row when the list is empty or null. The count shown is the list size,
     * capped as text: 120 shows "99+" and 42 shows "42".
     */
    private void updateLikedUser(FreshBean item) {
        LinearLayout parent = (LinearLayout) userListView.getParent();
        if (item.getLikeUser() == null || item.getLikeUser().size() == 0) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
            userListView.setImagesData(item.getLikeUser());
            if (item.getLikeUser().size() > 99) {
                usersCountView.setText("99+");
            } else {
                usersCountView.setText(String.valueOf(item.getLikeUser().size()));
            }
        }
    }

    /**
     * Hides the address row when the post has no position text.
     */
    private void updateAddress(FreshBean item) {
        LinearLayout parent = (LinearLayout) addressView.getParent();
        if (TextUtils.isEmpty(item.getPosition())) {
            parent.setVisibility(View.GONE);
        } else {
            addressView.setText(item.getPosition());
            parent.setVisibility(View.VISIBLE);
        }
    }

    private void updateNumberInfo(FreshBean item) {
        numberInfoLayout.setOnClickListener(this);
        numberInfoLayout.updateInfo(item.isLike(), item.getLikeNum(), item.getEvaluateNum());
    }

    @Override
    public void setAddress(String address) {
        cityView.setText(address);
    }

    private void updateInfo(FreshBean item) {
        if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getName())) {
            nameView.setText(item.getUser().getName());
        } else {
            nameView.setText("未命名");
        }
        if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getAddress())) {
            cityView.setText(item.getUser().getAddress());
        }
        long createTime = item.getCreateTime();
        // Posts created less than 6000 ms (six seconds) ago show the "just now" string instead of
        // a formatted time.
        if (System.currentTimeMillis() - createTime < 6000) {
            timeView.setText(R.string.time_just_now);
        } else {
            timeView.setText(TimeUtil.parseTime(item.getCreateTime()));
        }
        if (item.getUser() != null && TextUtils.isEmpty(item.getUser().getUserImagePath())) {
            item.getUser().setUserImagePath("drawable://" + R.drawable.default_avator);
        }
        XApplication.getImageLoader().displayImage(item.getUser() == null ? null : item.getUser().getUserImagePath(), headerImg, UIUtil.getCicleDIO(30, R.drawable.default_avator));
    }

    @OnClick(R.id.item_fresh_comment_send)
    public void onClickBtn(View view) {
        if (commentSend.isLoading()) {
            return;
        }
        String content = replyText.getText().toString().trim();
        if (TextUtils.isEmpty(content) || content.length() <= replyUserLength) {
            return;
        }
        if (replyUserLength > 0) {
            sendComment(content.substring(replyUserLength));
        } else {
            sendComment(content);
        }
        hideInput(true);
    }

    /**
     * Taps on the footer or the header loader request the next page. All other taps need
     * freshBean. When the comment bar's top lies in the upper half of the screen, the tap only
     * hides the keyboard and is not routed.
     */
    @Override
    public void onClick(View v) {
        float y = commentLayout.getY();
        AmayaLog.e(TAG, "onClick()...Y = " + y + "--height=" + commentLayout.getHeight() +"--statusHeight=");
        if (v == footerView) {
            footerView.startLoading();
            loadComments(freshId);
        } else if (v==tempLoadingView){
            if (!tempLoadingView.isLoading()){
                tempLoadingView.startLoading();
                loadComments(freshId);
            }
        }else if (freshBean!=null){
            if (y < UIUtil.amayaHeight/2) {
                hideInput(true);
            } else {
                switch (v.getId()) {
                case R.id.id_number_like:
                    doLike(numberInfoLayout, freshBean, 1);
                    break;
                case R.id.id_number_comment:
                    replyText.requestFocus();
                    doComment();
                    break;
                case R.id.id_number_share:
                    UserView author = freshBean.getUser();
                    UIUtil.startShareActivity(v.getContext(), author == null ? null : author.getName(), freshBean.getContent(), author == null ? null : author.getUserImagePath(), null);
                    break;
                case R.id.id_img_fresh:
                    List<Picture> pictures = freshBean.getPictures();
                    if (pictures != null && pictures.size() > 0) {
                        ArrayList<String> pics = new ArrayList<>(pictures.size());
                        for (int i = 0; i < pictures.size(); i++) {
                            pics.add(pictures.get(i).getImagePath());
                        }
                        Intent intent = new Intent(v.getContext(), ImgViewActivity.class);
                        intent.putStringArrayListExtra("beans", pics);
                        // The tapped image view must carry its index as a tag under id_img_index.
                        // The cast unboxes that tag.
                        int index = (int) v.getTag(R.id.id_img_index);
                        intent.putExtra("index", index);
                        UIUtil.startActivity(v.getContext(), intent);
                    }
                    break;

                case R.id.item_fresh_header_img:
                    Intent intent = new Intent(v.getContext(), UserInfoActivity.class);
                    intent.putExtra("userId", freshBean.getUserId());
                    UIUtil.startActivity(v.getContext(), intent);
                    break;
                // Opens the liker list for this post, passing type 1, the like count and the post
                // id.
                case R.id.item_fresh_content_users_number:
                    Intent likersIntent = new Intent(v.getContext(), FansActivity.class);
                    likersIntent.putExtra("type", 1);
                    likersIntent.putExtra("num", freshBean.getLikeNum());
                    likersIntent.putExtra("freshId", freshBean.getId());
                    UIUtil.startActivity(v.getContext(), likersIntent);
                    break;
                }
            }
        }
    }

    /**
     * Closes the screen when the deleted post is the one shown.
     */
    public void onEventMainThread(AmayaEvent.FreshDeleteEvent event) {
        if (event.success && event.freshId == freshBean.getId()) {
            mActivity.finish();
        }
    }

    /**
     * On success, the current user is added to or removed from the liker list, and the like count
     * is adjusted, only when their presence differs from the flag doLike set. On failure, the flag
     * is flipped back. Both paths then refresh the liker row and the counters.
     */
    public void onEventMainThread(AmayaEvent.LikeEvent event) {
        if (event.success) {
            List<UserView> likeUser = freshBean.getLikeUser();
            int exists = checkExists(likeUser);
            userLayout.setVisibility(View.VISIBLE);
            if (freshBean.isLike()) {
                if (exists == -1) {
                    UserView view = new UserView();
                    view.setUserImagePath(XApplication.user.getUserImagePath());
                    view.setId(XApplication.user.getId());
                    if (likeUser == null) {
                        likeUser = new ArrayList<>();
                        freshBean.setLikeUser(likeUser);
                    }
                    likeUser.add(0, view);
                    freshBean.setLikeNum(freshBean.getLikeNum() + 1);
                }
                if (userLayout.getVisibility() != View.VISIBLE) {
                    userLayout.setVisibility(View.VISIBLE);
                }
                userListView.setImagesData(freshBean.getLikeUser());
            } else {
                if (exists != -1) {
                    freshBean.setLikeNum(freshBean.getLikeNum() - 1);
                    likeUser.remove(exists);
                }
                if ((likeUser == null || likeUser.size() == 0) && userLayout.getVisibility() != View.GONE) {
                    userLayout.setVisibility(View.GONE);
                }
            }
        } else {
            ToastUtil.show(event.msg, true);
            freshBean.setIsLike(freshBean.isLike() ? 0 : 1);
        }
        updateLikedUser(freshBean);
        numberInfoLayout.updateInfo(freshBean.isLike(), freshBean.getLikeNum(), freshBean.getEvaluateNum());
    }

    /**
     * Returns the index of the current user in the list, matched by id, or -1 when the user is
     * absent or the list is null.
     */
    private int checkExists(List<UserView> likeUser) {
        if (likeUser != null) {
            for (int i = 0; i < likeUser.size(); i++) {
                UserView view = likeUser.get(i);
                if (view.getId() == XApplication.user.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void addOrDelUserView(UserView view) {
        freshBean.isLike();
    }

    /**
     * The author gets delete and, when there is text, copy; others get report and copy. Index 1 is
     * always copy, which is offered only for non-empty content. Returning true consumes the long
     * press.
     */
    @Override
    public boolean onLongClick(View v) {
        if (freshBean.getUserId() == XApplication.user.getId()) {
            String[] items;
            if (TextUtils.isEmpty(freshBean.getContent())) {
                items = new String[]{"删除"};
            } else {
                items = new String[]{"删除", "复制"};
            }
            new MaterialDialog.Builder(v.getContext()).items(items).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    switch (i) {
                    case 0:
                        HotsListModel.instance().delete(freshBean.getId(), position);
                        break;
                    case 1:
                        ToastUtil.show(R.string.copy_success, true);
                        ClipboardManager cmb = (ClipboardManager) XApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(freshBean.getContent().trim());
                        break;
                    }
                }
            }).build().show();
        } else {
            String[] items;
            if (TextUtils.isEmpty(freshBean.getContent())) {
                items = new String[]{"举报"};
            } else {
                items = new String[]{"举报", "复制"};
            }
            new MaterialDialog.Builder(v.getContext()).items(items).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                    switch (i) {
                    case 0:
                        showReportDialog(freshBean.getId(), position);
                        break;
                    case 1:
                        ToastUtil.show(R.string.copy_success, true);
                        ClipboardManager cmb = (ClipboardManager) XApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(freshBean.getContent().trim());
                        break;
                    }
                }
            }).build().show();
        }
        return true;
    }

    /**
     * id and position are kept in fields that the dialog callback reads. An empty reason sends
     * nothing.
     */
    public void showReportDialog(int freshId, int position) {
        final MaterialEditText editText = new MaterialEditText(mActivity);
        reportId = freshId;
        reportPosition = position;
        new MaterialDialog.Builder(mActivity).customView(editText, true).positiveText(R.string.ok).negativeText(R.string.cancel).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                String reason = editText.getText().toString();
                if (!TextUtils.isEmpty(reason)) {
                    HotsListModel.instance().report(reportId, reportPosition, reason);
                }
            }
        }).build().show();
    }

    /**
     * Only logs. A change of the comment bar's bottom by more than the display height, with both
     * bottoms non-zero, is logged as the keyboard opening or closing.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int keyHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            AmayaLog.e(TAG,"监听到软键盘弹起...");
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            AmayaLog.e(TAG,"监听到软件盘关闭...");
        }
    }

    /**
     * Loads the next page when scrolling stops, the last page was full and the footer is not
     * already loading. The loading check keeps one idle event from sending a duplicate request.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && hasEvaluatesData && footerView != null && !footerView.isLoading()) {
            footerView.startLoading();
            loadComments(freshId);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Fills the header from the post. It needs the views found in onCreate, and contentBg must be
     * set beforehand because it is copied onto the bean here. The separator and the loader are
     * guarded against duplicates, so repeated calls do not stack them.
     */
    @Override
    public void setFreshBean(FreshBean freshBean) {
        this.freshBean = freshBean;
        AmayaLog.e(TAG, "onEventMainThread()...freshBean=" + freshBean);
        if (freshBean.getUserId() == XApplication.user.getId()) {
            timeView.setOnClickListener(this);
        }
        addSplitHeader();
        addTemploadingView();
        this.freshBean = freshBean;
        this.freshBean.setContentBg(contentBg);
        contentLayout.setData(freshBean);
        contentLayout.setOnClickListener(this);
        contentLayout.setOnLongClickListener(this);
        updateAddress(freshBean);
        updateInfo(freshBean);
        updateLikedUser(freshBean);
        updateNumberInfo(freshBean);
        // With showInput set, the header is scrolled out of view and the keyboard opens 300 ms
        // later.
        if (showInput) {
            listView.scrollBy(0, headerLayout.getHeight());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideInput(false);
                }
            }, 300);
        }
        ViewParent headerParent = headerLayout.getParent();
        // When comments are already loaded, the footer state is rechecked against the last page,
        // which was full while hasEvaluatesData (the items hold every page and sent comment).
        if (commentAdapter != null) {
            // With size 20, subList(0, 20) passes exactly 20 items and keeps the footer, while
            // subList(0, 0) is empty and removes it. The first form needs at least size items in
            // the adapter.
            checkFooterView(commentAdapter.getItems().subList(0, hasEvaluatesData ? size : 0));
        }
        AmayaLog.e(TAG, "onEventMainThread()...parent1=" + headerParent);
    }



}
