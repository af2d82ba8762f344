/*
 * Looks up a user by the typed id text through UserModel.searchID, started by the search button or
 * the keyboard's search action. The match is shown in a row with avatar, name and follow button.
 * The result arrives over EventBus as a SearchUserEvent; a null user leaves the empty-user text
 * showing and raises a toast. Tapping the avatar opens the profile. Tapping follow posts a follow
 * request, and the loading flag blocks repeats until AddFollowOk or AddFollowError arrives.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.bean.UserView;
import com.teldavo.dajie.model.UserModel;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.view.AmayaLoadingView;

import de.greenrobot.event.EventBus;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchView;
    private AmayaLoadingView loadingView;
    private View userView;
    private ImageView headerImg;
    private TextView nameView, followView;
    private UserView userInfo;
    /**
     * loading is true while a follow request is outstanding; it also blocks the keyboard search.
     */
    private boolean loading;
    /**
     * state is the relation code from the last search or follow reply. 0 shows the add label.
     */
    private int state;
    /**
     * Holds the last searched text.
     */
    public String number;

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchView = (EditText)findViewById(R.id.search_id);
        loadingView = (AmayaLoadingView)findViewById(R.id.search_loading);
        userView = findViewById(R.id.search_user);
        headerImg = (ImageView)findViewById(R.id.fans_imgitem);
        nameView = (TextView)findViewById(R.id.fans_titleitem);
        followView = (TextView)findViewById(R.id.item_friend_follow);
        userView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        findViewById(R.id.search_btn).setOnClickListener(this);
        headerImg.setOnClickListener(this);
        followView.setOnClickListener(this);
        EventBus.getDefault().register(this);
        setTitle(R.string.search);
        showBackIcon();
        searchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action. False leaves the default handling in place,
                // for example when the text is empty or a search is already loading.
                if(!loading && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    number = searchView.getText().toString().trim();
                    if(!TextUtils.isEmpty(number) && !loadingView.isLoading()) {
                        loadingView.setVisibility(View.VISIBLE);
                        userView.setVisibility(View.GONE);
                        loadingView.startLoading();
                        UserModel.instance().searchID(number);
                        return true;
                    }
                    else return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AmayaEvent.SearchUserEvent event) {
        // The empty-user text is set before branching. On a match the loading view is then hidden;
        // otherwise it stays visible showing that text.
        loadingView.showResultText(R.string.empty_user);
        if(event.userView != null) {
            userInfo = event.userView;
            // An empty image path falls back to the app icon instead of loading.
            if(TextUtils.isEmpty(event.userView.getUserImagePath())) headerImg.setImageResource(R.drawable.icon);
            else XApplication.getImageLoader().displayImage(event.userView.getUserImagePath(),
                    headerImg, UIUtil.getCicleDIO(30));
            nameView.setText(event.userView.getName());
            state = event.userView.getState();
            UIUtil.updateUserStatue(followView, state);
            userView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            // Finding yourself hides the follow button.
            if(event.userView.getId() == XApplication.user.getId()) followView.setVisibility(View.GONE);
            else {
                // updateState then sets the button's label and color from state.
                updateState();
                followView.setVisibility(View.VISIBLE);
            }
        }
        else {
            ToastUtil.show(R.string.empty_user, true);
            if(loadingView.getVisibility() != View.VISIBLE) loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                number = searchView.getText().toString().trim();
                // Same request as the keyboard path, but not gated by the follow flag.
                if(!TextUtils.isEmpty(number) && !loadingView.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                    userView.setVisibility(View.GONE);
                    loadingView.startLoading();
                    UserModel.instance().searchID(number);
                }
                break;
            case R.id.fans_imgitem://跳转到用户信息
                Intent intent = new Intent(this, UserInfoActivity.class);
                // userInfo is set only by a successful search, and the avatar is visible only
                // after one.
                intent.putExtra("userId", userInfo.getId());
                intent.putExtra("state", state);
                startActivity(intent);
                break;
            case R.id.item_friend_follow:
                // A follow is sent only for state 0 or 1, and only one at a time.
                if(!loading && (userInfo.getState() == 0 || userInfo.getState() == 1)) {
                    loading = true;
                    UserModel.instance().postFriendsFollow(userInfo.getId(), 1, null, false);
                }
                break;
            default:
                break;
        }
    }

    //-------------------------------------------------eventBus-----------------------------------------------//
    public void onEventMainThread(AmayaEvent.AddFollowError data) {
        AmayaLog.e("amaya", ".AddFollowError data.msg="+data.msg);
        ToastUtil.show(data.msg, true);
        loading = false;
    }
    public void onEventMainThread(AmayaEvent.AddFollowOk data) {
        loading = false;
        // The cached user is marked as state 1, while the button follows the state carried in the
        // reply.
        if(userInfo != null) userInfo.setState(1);
        AmayaLog.e("amaya", ".AddFollowOk()...data.msg="+data);
        ToastUtil.show(R.string.addfollow_success, true);
        state = data.state;
        updateState();
    }

    /**
     * State 0 shows the add label in red; every other value shows the added label in light gray.
     */
    private void updateState() {
        if (state == 0) {
            followView.setText(R.string.state_add);
            followView.setTextColor(getResources().getColor(R.color.cpb_red));
        } else {
            followView.setText(R.string.state_added);
            followView.setTextColor(getResources().getColor(R.color.gray_light));
        }
    }
}
