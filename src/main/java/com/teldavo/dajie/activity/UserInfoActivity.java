/*
 * Shows a user's profile and lets the viewer say hi, follow or unfollow. onCreate reads the userId
 * extra, shows a loading overlay and asks the presenter for the profile and the newest posts. The
 * results arrive as EventBus events in the onEventMainThread methods, and each handler ignores
 * events whose userId differs from this screen's. The User event fills the header, details,
 * pictures and bottom bar, then starts a Handler chain that scrolls to the top twice and hides the
 * overlay. The field state holds a relationship code that drives both the relationship label and
 * the bottom buttons, so the follow and unfollow events change it and then refresh both.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldavo.dajie.R;
import com.teldavo.dajie.adapter.IntrestingAdapter;
import com.teldavo.dajie.adapter.PictureAdapter;
import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.bean.User;
import com.teldavo.dajie.presenter.IUserInfoPresenter;
import com.teldavo.dajie.presenter.impl.UserInfoPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;
import com.teldavo.dajie.view.AmayaEmptyView;
import com.teldavo.dajie.view.PolygonImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity serves both listener roles itself: onClick handles the bound buttons and the empty
 * view, and onItemClick handles the header picture grid.
 */
public class UserInfoActivity extends BaseActivity<IUserInfoPresenter> implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.user_info_num)
    TextView numView;
    @Bind(R.id.user_info_address)
    TextView addressView;
    @Bind(R.id.user_info_signature)
    TextView signatureView;
    @Bind(R.id.user_info_emotional)
    TextView emotionalView;
    @Bind(R.id.user_info_tag)
    TextView tagView;
    @Bind(R.id.user_info_relationship)
    TextView relationshipView;
    @Bind(R.id.user_info_relationship_title)
    TextView titleShipView;

    @Bind(R.id.polygon_header_bg)
    ImageView bgImg;
    @Bind(R.id.polygon_header_headpic)
    PolygonImageView titleImage;
    @Bind(R.id.polygon_header_name)
    TextView titleName;
    @Bind(R.id.polygon_header_back)
    ImageView backImg;

    @Bind(R.id.user_info_hi_text)
    TextView hiTextView;
    @Bind(R.id.user_info_hi_icon)
    ImageView hiImageView;
    @Bind(R.id.user_info_add_text)
    TextView addTextView;
    @Bind(R.id.user_info_add_icon)
    ImageView addImageView;
    @Bind(R.id.user_info_bottom_layout)
    LinearLayout bottomLayout;
    @Bind(R.id.user_info_bottom_line)
    View bottomLine;

    @Bind(R.id.user_info_bottom_layout_sayhi)
    LinearLayout hiLayout;
    @Bind(R.id.user_info_bottom_layout_addfollow)
    LinearLayout addLayout;

    @Bind(R.id.polygon_header_more)
    ImageView moreImgView;
    @Bind(R.id.user_info_scrollview)
    ScrollView parentScrollView;
    @Bind(R.id.user_info_empty)
    AmayaEmptyView empty;

    @Bind(R.id.uinfo_history_text)
    TextView freshNumTextView;
    @Bind(R.id.uinfo_history_desc)
    TextView freshDescTextView;
    @Bind(R.id.uinfo_history_img)
    ImageView freshImageView;
    @Bind(R.id.user_info_address_title)
    TextView titleAddrView;
    @Bind(R.id.user_info_num_title)
    TextView numTitleView;

    /**
     * Created only when a loaded user has pictures, otherwise it keeps its previous value.
     * onItemClick reads its items.
     */
    private PictureAdapter polygonHeaderAdapter;
    /**
     * Header picture grid, found by findViewById in onCreate rather than bound.
     */
    private GridView gridView;

    /**
     * Relationship code copied from the loaded User and changed by the follow and unfollow events.
     * It stays 0 until a user loads, and updateRelationship maps 0, 1, 3 and 4 to label strings.
     */
    private int state;
    private User user;
    /**
     * Profile id from the intent. A value of 0 means no id was given, and onCreate then finishes.
     * Every event handler compares its event against this value.
     */
    private int userId;
    private boolean isFromFriends;

    @Bind(R.id.user_info_intresting_grid)
    GridView intrestingGridView;
    @Bind(R.id.polygon_header_age)
    TextView ageView;

    /**
     * Created the first time handler step 0 finds interests, and reused on later loads.
     */
    IntrestingAdapter intrestingAdapter;
    /**
     * Set from the last SayHiEvent. While true, updateBottomLayout keeps the say-hi button hidden
     * and taps on it send nothing.
     */
    private boolean sayHiSuccess;

    /**
     * Three-step chain started after a profile loads. Step 0 fills the interest grid and scrolls
     * to the top, step 1 scrolls to the top again 100 ms later, and step 2 hides the loading
     * overlay 200 ms after that. onDestroy clears the queue and then sets this field to null.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (!TextUtils.isEmpty(user.getInterest())) {
                        // Example: "music,films" gives 2 entries. A string made only of commas
                        // gives 0 entries, which the length check skips.
                        String[] arr = user.getInterest().split(",");
                        if (arr != null && arr.length > 0) {
                            // The adapter takes tagView's current size as its cell size. It is
                            // built only once, so later loads keep the first size and only get new
                            // items through addAll.
                            if (intrestingAdapter == null) {
                                intrestingAdapter = new IntrestingAdapter(
                                        UserInfoActivity.this,
                                        tagView.getWidth(),
                                        tagView.getHeight());
                                intrestingGridView.setAdapter(intrestingAdapter);
                            }
                            intrestingAdapter.addAll(true, arr);
                            // Worked example: 3 interests, a tagView 120px wide and dip2px(10) =
                            // 20 give a width of 3 * 120 + 20 = 380px.
                            int w = tagView.getWidth() * arr.length
                                    + UIUtil.dip2px(10);
                            ViewGroup.LayoutParams lp = intrestingGridView
                                    .getLayoutParams();
                            lp.width = w;
                        }
                    }
                    // Scrolls to the top here, and step 1 repeats the scroll 100 ms later.
                    parentScrollView.fullScroll(ScrollView.FOCUS_UP);
                    sendEmptyMessageDelayed(1, 100);
                    break;
                case 1:
                    parentScrollView.fullScroll(ScrollView.FOCUS_UP);
                    sendEmptyMessageDelayed(2, 200);
                    break;
                case 2:
                    // Last step: the overlay shown since onCreate is stopped and removed.
                    empty.hideLoading();
                    empty.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private String TAG = UserInfoActivity.class.getSimpleName();

    @Override
    protected IUserInfoPresenter setIAmayaPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Binding must come after setContentView, because every bound view is required to exist.
        ButterKnife.bind(this);
        // The overlay covers the page from here until handler step 2 hides it, after the profile
        // has loaded.
        empty.setVisibility(View.VISIBLE);
        empty.startLoading();
        hideTitleBar();
        addTitleClickListener((UserInfoPresenter) amayaPresenter);
        setTitle(R.string.title_user_info);
        getTitlePresenter().showBackIcon();

        // Registered before the loads start, so their result events reach the handlers below.
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        gridView = (GridView) findViewById(R.id.polygon_header_gridview);
        gridView.setOnItemClickListener(this);
        empty.setOnClickListener(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bgImg
                .getLayoutParams();
        // Keeps the background at a 720:430 ratio of amayaWidth. For example, a width of 1080px
        // gives 1080 * 430 / 720 = 645px.
        lp.height = (UIUtil.amayaWidth * 430) / 720;
        Intent intent = getIntent();
        userId = intent.getIntExtra("userId", 0);
        // Both loads run only for a real id. With 0, finish is called, but the rest of onCreate
        // still runs.
        if (userId != 0) {
            isFromFriends = intent.getBooleanExtra("isFromFriends", false);
            amayaPresenter.loadNewestFresh(userId);
            amayaPresenter.loadUserInfo(userId);
        } else finish();
        // The default avatar shows until the profile's image loads.
        titleImage.setImageResource(R.drawable.default_avator);
        // Keeps the number and relationship labels as wide as the address label. The listener is
        // never removed, so it runs on every layout pass; setWidth asks for another pass, so it is
        // called only when a width differs.
        titleAddrView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (numTitleView.getWidth() != titleAddrView.getWidth()) numTitleView.setWidth(titleAddrView.getWidth());
                        if (titleShipView.getWidth() != titleAddrView.getWidth()) titleShipView.setWidth(titleAddrView.getWidth());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (empty != null) {
            empty.setVisibility(View.VISIBLE);
            empty.startLoading();
        }
        if (mHanlder != null) {
            // Dropping the queued steps stops the chain from touching views after the activity is
            // destroyed.
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder = null;
        }
        if (titleImage != null) titleImage.setImageResource(R.drawable.default_avator);
        if (polygonHeaderAdapter != null) polygonHeaderAdapter.clear();
    }

    /**
     * Shows an error text in the empty view. Tapping the empty view while it is not loading
     * reloads the profile through onClick.
     */
    public void onEventMainThread(AmayaEvent.UserInfoError error) {
        if (userId == error.userId) {
            empty.showResultText(R.string.error_request_empty);
            if (!checkErrorCode(error.code)) {

            }
        }
    }

    /**
     * Handles the loaded profile. Only a User whose id matches userId is used, and it replaces the
     * field user before any view reads it.
     */
    public void onEventMainThread(User user) {
        if (user.getId() == userId) {
            this.user = user;
            // Id 1 always shows as state 3, whatever state the loaded User carries.
            if(user.getId() == 1) {
                user.setState(3);
            }
            state = user.getState();
            // The more button, whose dialog offers unfollow, is made visible only for ids other
            // than 1 with a non-zero state. Otherwise its visibility is left unchanged.
            if (userId != 1 && state != 0) moreImgView.setVisibility(View.VISIBLE);
            // These options apply only to the avatar; the background image uses the loader's
            // defaults.
            DisplayImageOptions dio = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_detail_pic)
                    .showImageForEmptyUri(R.drawable.default_detail_pic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.default_detail_pic).build();

            if (user.getUserBackimagePath() == null) {
                XApplication.getImageLoader().displayImage("drawable://" + R.drawable.mine_bannerbg, bgImg);
            } else {
                XApplication.getImageLoader().displayImage(user.getUserBackimagePath(), bgImg);
            }
            if (user.getUserImagePath() != null) {
                XApplication.getImageLoader().displayImage(user.getUserImagePath(), titleImage, dio);
            } else {
                XApplication.getImageLoader().displayImage("drawable://" + R.drawable.default_header, titleImage, dio);
            }
            titleName.setText(user.getName());
            numView.setText(String.valueOf(user.getTeldavoId()));
            updateAddrs(user.getCountryName(), user.getTownName(), user.getVillageName());
            signatureView.setText(user.getContent());
            emotionalView.setText(user.getEmotionState());

            // When a constellation is present, it is added after the age, separated by a space.
            if (TextUtils.isEmpty(user.getConstellation())) {
                ageView.setText(String.format("%1$d岁", user.getAge()));
            } else {
                ageView.setText(String.format("%1$d岁 %2$s", user.getAge(), user.getConstellation()));
            }
            tagView.setText(user.getPersonality());
            if (!TextUtils.isEmpty(user.getPersonality()))
                UIUtil.setTagPersonal(tagView, user.getPersonality());
            if (!TextUtils.isEmpty(user.getEmotionState()))
                UIUtil.setTagEmotion(emotionalView, user.getEmotionState());
            // Must come after state is assigned above, because the label text is chosen from
            // state.
            updateRelationship();
            if (user.getPictures() == null || user.getPictures().size() == 0) {
                gridView.setVisibility(View.GONE);
            } else {
                // A new adapter is created for each load, so a reload does not append to the
                // previous pictures.
                polygonHeaderAdapter = new PictureAdapter(this, true);
                gridView.setSelector(R.color.transparent);
                gridView.setAdapter(polygonHeaderAdapter);
                polygonHeaderAdapter.addAll(user.getPictures());
            }
            updateBottomLayout();

            // Hides the say-hi button for every non-zero state, including 4, where
            // updateBottomLayout leaves hiLayout as it was.
            if (user.getState() != 0) hiLayout.setVisibility(View.GONE);
            // Step 0 reads tagView's width and height. The delay runs it 200 ms after this handler
            // returns rather than inside it.
            mHanlder.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * Joins country, town and village with spaces and then trims the result. A village of "-" is
     * dropped. For example, ("A", "", "-") trims to "A", ("A", "B", "") gives "A B", and ("A", "",
     * "C") keeps a double space inside. A null country prints as "null".
     */
    private void updateAddrs(String cCountry, String cTown, String village) {
        if ("-".equals(village)) {
            String format = String.format("%1$s %2$s", cCountry, TextUtils.isEmpty(cTown) ? "" : cTown);
            addressView.setText(format.trim());
        } else {
            String format = String.format("%1$s %2$s %3$s", cCountry, TextUtils.isEmpty(cTown) ? "" : cTown, TextUtils.isEmpty(village) ? "" : village);
            addressView.setText(format.trim());
        }
    }

    private void updateTagLayoutParams() {
        tagView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams lp = tagView.getLayoutParams();
                if (lp.width < 0 && tagView.getWidth() > 0) {
                    lp.width = tagView.getWidth() * 2 / 3;
                    lp.height = tagView.getHeight() * 2 / 3;
                    tagView.setLayoutParams(lp);
                    ViewGroup.LayoutParams lp2 = emotionalView
                            .getLayoutParams();
                    lp2.width = lp.width;
                    lp2.height = lp.height;
                    emotionalView.setLayoutParams(lp);
                    if (!TextUtils.isEmpty(user.getInterest())) {
                        String[] arr = user.getInterest().split(",");
                        if (arr != null && arr.length > 0) {
                            if (intrestingAdapter == null) {
                                intrestingAdapter = new IntrestingAdapter(
                                        UserInfoActivity.this,
                                        lp.width, lp.height);
                                intrestingGridView
                                        .setAdapter(intrestingAdapter);
                            }
                            intrestingAdapter.addAll(true, arr);
                        }
                    }
                    mHanlder.sendEmptyMessageDelayed(0, 200);
                }
            }
        });
    }

    private void updateIntrestingGridHeight() {
        ListAdapter adapter = intrestingGridView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int len = intrestingAdapter.getCount() / 2;
            if (intrestingAdapter.getCount() % 2 != 0) len++;
            for (int i = 0; i < len; i++) {
                View view = adapter.getView(i, null, intrestingGridView);
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }
            ViewGroup.LayoutParams lp = intrestingGridView.getLayoutParams();
            lp.height = totalHeight + UIUtil.dip2px(10);
            intrestingGridView.setLayoutParams(lp);
        }
    }

    /**
     * On the viewer's own profile, hides the relationship row and both divider lines. Otherwise it
     * shows the row and picks the text from state. State 0 uses the follows-me text when
     * getToMeState() is 1. A code outside the switch, such as 2, keeps state_none.
     */
    public void updateRelationship() {
        if (user != null) {
            if (user.getId() == XApplication.user.getId())
            {
                ((LinearLayout) relationshipView.getParent()).setVisibility(View.GONE);
                findViewById(R.id.user_info_relationship_line).setVisibility(View.GONE);
                findViewById(R.id.user_info_relationship_line_2).setVisibility(View.GONE);
            }
            else {
                ((LinearLayout) relationshipView.getParent()).setVisibility(View.VISIBLE);
                int stateText = R.string.state_none;
                switch (state) {
                    case 0:
                        if (user.getToMeState() == 1) stateText = R.string.state_follow_me;
                        else stateText = R.string.state_none;
                        break;
                    case 1:
                        stateText = R.string.state_added;
                        break;
                    case 3:
                        stateText = R.string.state_friend;
                        break;
                    case 4:
                        stateText = R.string.state_black;
                        break;
                }
                relationshipView.setText(stateText);
            }
        }
    }

    /**
     * Only state 0 shows the say-hi and follow bar, and it pads the scroll view by 51dp, the space
     * the bar takes up. States 1 and 3, the own profile and state 4 hide the bar and remove the
     * padding. Any other code changes nothing here. The own-profile check compares userId, not
     * user.getId().
     */
    private void updateBottomLayout() {
        if (userId != XApplication.user.getId() && state != 4) {
            // 非关注状态
            if (state == 0) {
                hiLayout.setVisibility(sayHiSuccess ? View.GONE : View.VISIBLE);
                hiTextView.setText(R.string.say_hi);
                addLayout.setVisibility(View.VISIBLE);
                addTextView.setText(R.string.add_follow);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.VISIBLE);
                parentScrollView.setPadding(0, 0, 0, UIUtil.dip2px(51));
            }
            // 朋友状态
            else if (state == 3) {
                hiTextView.setText(R.string.chat_text);
                hiLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                parentScrollView.setPadding(0, 0, 0, 0);
                // 单向关注状态
            } else if (state == 1) {
                hiLayout.setVisibility(View.GONE);
                addTextView.setText(R.string.addfollow_success);
                addLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                parentScrollView.setPadding(0, 0, 0, 0);
            }
        } else {
            bottomLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            parentScrollView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Follow failures only show a toast; state and the buttons keep their values.
     */
    public void onEventMainThread(AmayaEvent.AddFollowError event) {
        if (userId == event.userId)
            ToastUtil.show(R.string.addfollowerror, true);
    }

    /**
     * The refresh methods read the field state before user.setState copies it into user.
     * updateSelfStateNumber then receives the new code together with the follows-me flag.
     */
    public void onEventMainThread(AmayaEvent.AddFollowOk event) {
        if (userId == event.userId) {
            moreImgView.setVisibility(View.VISIBLE);
            // Following back a user who follows the viewer makes a friend (3).
            state = user.isFollowMe() ? 3 : event.state;
            ToastUtil.show(R.string.addfollow_success, true);
            updateBottomLayout();
            updateRelationship();
            user.setState(state);
            // A non-zero state here always counts up; see the worked example on the method below.
            updateSelfStateNumber(user.getState(), user.isFollowMe());
        }
    }

    /**
     * Adjusts the viewer's own counters. A follow (1, or 3 when it makes a friend) counts up, and
     * an unfollow (0) counts down. Example: 5 friends and 10 fans, then following back a fan,
     * gives 6 and 9. There is no lower bound.
     */
    private void updateSelfStateNumber(int state, boolean isFollowMe) {
        AmayaLog.e(TAG, "updateSelfStateNumber()..." + "STATE=" + state + "--isFollowMe=" + isFollowMe + "--userId=" + userId + "--name=" + user.getName());
        if (state != 0) { // 关注
            if (isFollowMe) {
                XApplication.updateNumberFriends(XApplication.user.getNumFriend() + 1);
                XApplication.updateNumberFans(XApplication.user.getNumFans() - 1);
            } else XApplication.updateNumberMyFollows(XApplication.user.getNumFollow() + 1);
        } else { // 挂断
            if (isFollowMe) {
                XApplication.updateNumberFriends(XApplication.user.getNumFriend() - 1);
                XApplication.updateNumberFans(XApplication.user.getNumFans() + 1);
            } else XApplication.updateNumberMyFollows(XApplication.user.getNumFollow() - 1);
        }
        // Posted only after the counters have changed, so subscribers read the new values.
        EventBus.getDefault().post(new AmayaEvent.UpdateNumberEvent());
    }

    /**
     * Closes the loading dialog opened in onClick whether or not the request worked. On failure,
     * sayHiSuccess returns to false, so the button can be tapped again.
     */
    public void onEventMainThread(AmayaEvent.SayHiEvent event) {
        if(userId == event.userId) {
            hideLoadingDialog();
            sayHiSuccess = event.success;
            if(event.success) hiLayout.setVisibility(View.GONE);
            else ToastUtil.show(R.string.error_request, true);
        }
    }

    /**
     * Resets state to 0 and hides the more button. Then the bar and label are refreshed, and
     * updateSelfStateNumber counts down, which for a user who follows the viewer moves one friend
     * back to fans.
     */
    public void onEventMainThread(AmayaEvent.DeleteFollowOk data) {
        if (userId == data.userId) {
            state = 0;
            user.setState(0);
            // The key is "state_" plus the teldavo id, not the user id. It is saved after
            // user.setState(0), so 0 is stored.
            AmayaSPUtil.save("state_" + String.valueOf(user.getTeldavoId()), user.getState());

            moreImgView.setVisibility(View.GONE);
            updateBottomLayout();
            updateRelationship();
            updateSelfStateNumber(user.getState(), user.isFollowMe());
        }
    }

    public void onEventMainThread(AmayaEvent.DeleteFollowError data) {
        // An unfollow failure only shows a toast; state stays as it was.
        if (userId == data.userId) ToastUtil.show(R.string.hang_up, true);
    }

    /**
     * Handles every bound click, including those forwarded by the binder's debouncing listeners.
     * The switch is on the tapped view's id.
     */
    @Override
    @OnClick({R.id.polygon_header_more, R.id.user_info_bottom_layout_sayhi, R.id.polygon_header_back,
            R.id.user_info_history, R.id.user_info_bottom_layout_addfollow, R.id.user_info_empty, R.id.polygon_header_headpic})
    public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.polygon_header_back:
                    finish();
                    break;
                case R.id.user_info_history:
                    Intent intent = new Intent(this, FriendListActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("title", getString(R.string.history_publish));
                    UIUtil.startActivity(this, intent);
                    break;
                // The dialog has a single item, so any selection unfollows. user must already be
                // loaded, and the more button is only made visible after that.
                case R.id.polygon_header_more:
                    new MaterialDialog.Builder(this)
                            .items(new String[]{XApplication.getContext().getString(R.string.addfollow_cancel)})
                            .itemsCallback(new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                    AmayaLog.i(TAG, "...i..." + i);
                                    amayaPresenter.deleteFollow(user.getId(), null, true,isFromFriends);
                                }
                            }).build().show();
                    break;
                case R.id.user_info_bottom_layout_sayhi:
                    // Guests get the login dialog instead of a request.
                    if(UserUtil.isGuester()) UIUtil.showLoginDialog(this);
                    else {
                        // Sends at most one say-hi at a time. Nothing is sent before the profile
                        // loads, while the loading dialog is showing, or after a success.
                        if (user != null && !isLoading() && !sayHiSuccess) {
                            amayaPresenter.sayHi(user.getId(), user.getTeldavoId());
                            showLoadingDialog(R.string.loading);
                        } else if (sayHiSuccess) {

                        }
                    }
                    break;
                case R.id.user_info_bottom_layout_addfollow:
                    // Follows only from state 0, passing code 1. The result comes back as
                    // AddFollowOk or AddFollowError.
                    if (state == 0) amayaPresenter.followUser(user.getId(), 1);
                    break;
                case R.id.user_info_empty:
                    // Retries the profile load only when the empty view is not already loading, so
                    // repeated taps do not stack requests.
                    if (!empty.isLoading()) {
                        empty.startLoading();
                        amayaPresenter.loadUserInfo(userId);
                    }
                    break;
                case R.id.polygon_header_headpic:
                    // Reuses the intent local declared in the history case, since all cases of a
                    // switch share one scope. The assignment here is what makes it usable in this
                    // case.
                    intent = new Intent(this, ImgViewActivity.class);
                    intent.putExtra("path", user.getUserImagePath());
                    UIUtil.startActivity(this, intent);
                    break;
            }
    }

    /**
     * Opens the picture viewer with every picture path in adapter order and the tapped position as
     * the index. For example, position 2 opens the third path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        List<Picture> items = polygonHeaderAdapter.getItems();
        ArrayList<String> beans = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            beans.add(items.get(i).getImagePath());
        }
        Intent intent = new Intent(this, ImgViewActivity.class);
        intent.putExtra("beans", beans);
        intent.putExtra("index", position);
        startActivity(intent);
    }

    /**
     * freshs holds the count text, the image path and the description at indexes 0, 1 and 2. A
     * null array or a count of "0" hides the whole row, and an empty image path hides only the
     * image.
     */
    public void onEventMainThread(AmayaEvent.UserInfoNewestEvent event) {
        if(userId == event.userId) {
            if(event.freshs == null || event.freshs[0].equals("0")) ((LinearLayout) freshImageView.getParent()).setVisibility(View.GONE);
            else {
                ((LinearLayout) freshImageView.getParent()).setVisibility(View.VISIBLE);
                freshNumTextView.setText(event.freshs[0]);
                if (TextUtils.isEmpty(event.freshs[1])) freshImageView.setVisibility(View.GONE);
                else {
                    freshImageView.setVisibility(View.VISIBLE);
                    XApplication.getImageLoader().displayImage(event.freshs[1], freshImageView);
                }
                freshDescTextView.setText(event.freshs[2]);
            }
        }
    }
}
