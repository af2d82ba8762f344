package com.teldavo.dajie.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.teldavo.dajie.R;
import com.teldavo.dajie.activity.EditActivity;
import com.teldavo.dajie.activity.MainActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.fragments.TabHotsFragment;
import com.teldavo.dajie.fragments.TabMineFragment;
import com.teldavo.dajie.fragments.TabMsgsFragment;
import com.teldavo.dajie.fragments.TabStreetsFragment;
import com.teldavo.dajie.model.DownloadModel;
import com.teldavo.dajie.model.EMChatModel;
import com.teldavo.dajie.model.MessageModel;
import com.teldavo.dajie.presenter.IMainPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;

import de.greenrobot.event.EventBus;

/**
 * The main screen's four tabs: each tab view shows its fragment in main_fragment_container (made
 * on first show, then hidden and shown), gives the title its label and posts MainTabClickEvent. Index 0 is
 * hots (with the publish action in the title), 1 messages (opened by a notice tap), 2 streets,
 * 3 mine. It keeps the unread badge of the messages tab.
 */
public class MainPresenter extends AmayaPresenter implements IMainPresenter, View.OnClickListener {

    private static final String TAG_TAB = "amaya_tab_";
    private static final int[] TAB_IDS = {R.id.amaya_tab_hots, R.id.amaya_tab_msgs, R.id.amaya_tab_streets,
            R.id.amaya_tab_mine};

    private final MainActivity mainActivity;
    private final TextView[] tabs = new TextView[TAB_IDS.length];
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    private TextView badgeView;
    private View publishView;

    public MainPresenter(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        EventBus.getDefault().register(this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) activity.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        badgeView = (TextView) activity.findViewById(R.id.amaya_tab_msgs_badge);
        publishView = mainActivity.addRightTextView(R.string.main_publish);
        publishView.setOnClickListener(this);
        // The badge starts from the server's count; the service keeps it up to date.
        newPush(-1, null);
        // Chat signs in as the signed-in user (user id as its name) on every start.
        if (!UserUtil.isGuester()) {
            EMChatModel.instance().login(String.valueOf(XApplication.user.getId()), XApplication.user.getToken());
        }
        // The hots tab answers the version check made at start, so it is asked once the tabs are up.
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                DownloadModel.instance().checkVersion(false);
            }
        });
    }

    /**
     * Shows the hots tab.
     */
    @Override
    public void showDefaultFragment() {
        showDefaultFragment(0);
    }

    /**
     * Shows tab index and hides the others; a tab's fragment is made the first time it shows, or
     * found again by its tag after a restore.
     */
    @Override
    public void showDefaultFragment(int index) {
        FragmentManager manager = mainActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (fragments[i] == null) {
                fragments[i] = manager.findFragmentByTag(TAG_TAB + i);
            }
            if (i == index) {
                if (fragments[i] == null) {
                    fragments[i] = newFragment(i);
                    transaction.add(R.id.main_fragment_container, fragments[i], TAG_TAB + i);
                } else {
                    transaction.show(fragments[i]);
                }
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        transaction.commit();
        mainActivity.setTitle(tabs[index].getText().toString());
        mainActivity.showRightVisible(index == 0);
    }

    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new TabHotsFragment();
            case 1:
                return new TabMsgsFragment();
            case 2:
                return new TabStreetsFragment();
            default:
                return new TabMineFragment();
        }
    }

    /**
     * Sets the unread badge of the messages tab; -1 (a notice was read) asks the server again, and
     * the answer comes back as NotificationCountError. Guests have no notices.
     */
    @Override
    public void newPush(int count, Object extra) {
        if (count < 0) {
            if (!UserUtil.isGuester()) {
                MessageModel.instance().getNotificationCount(null);
            }
            return;
        }
        badgeView.setText(String.valueOf(count));
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The unread count from MessageModel (code 0 with data [count, freshId, userImagePath, content]).
     */
    public void onEventMainThread(AmayaEvent.NotificationCountError event) {
        if (event.data != null) {
            newPush(Integer.parseInt(event.data[0]), null);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == publishView) {
            if (UserUtil.isGuester()) {
                UIUtil.showLoginDialog(mActivity);
            } else {
                UIUtil.startActivity(mActivity, new Intent(mActivity, EditActivity.class));
            }
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showDefaultFragment(i);
                EventBus.getDefault().post(new AmayaEvent.MainTabClickEvent(i));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
