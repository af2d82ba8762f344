/*
 * Settings screen for push notifications, with four switches: receive, sound, vibrate and details.
 * onCreate sets each switch from its static flag in AmayaConstants, and hides the msgnotice_layout
 * view when receiving is off. onToggle saves each change under its own key through AmayaSPUtil and
 * writes the same value to the matching static flag. Code that reads the flags therefore sees the
 * change at once, and the saved value remains in storage. Turning receiving off also hides
 * msgnotice_layout and cancels the notification with AmayaService.NOTIFY_ID.
 */
package com.teldavo.dajie.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.AmayaConstants;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.AnimUtil;
import com.teldavo.dajie.view.MsgNoticeView;

/**
 * 消息推送通知
 */
public class MsgNoticeActivity extends BaseActivity implements MsgNoticeView.ToggleChangeListener {
    private final String TAG = getClass().getSimpleName();
    MsgNoticeView receivenoticeView;
    MsgNoticeView soundnoticeView;
    MsgNoticeView vibratenoticeView;
    MsgNoticeView detailnoticeView;
    private LinearLayout layout;

    @Override
    protected IAmayaPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgnotice);
        layout = (LinearLayout) findViewById(R.id.msgnotice_layout);
        receivenoticeView = (MsgNoticeView) findViewById(R.id.msgnotice_receive);
        soundnoticeView = (MsgNoticeView) findViewById(R.id.msgnotice_sound);
        vibratenoticeView = (MsgNoticeView) findViewById(R.id.msgnotice_vibrate);
        detailnoticeView = (MsgNoticeView) findViewById(R.id.msgnotice_details);
        receivenoticeView.setToggleChangeListener(this);
        soundnoticeView.setToggleChangeListener(this);
        vibratenoticeView.setToggleChangeListener(this);
        detailnoticeView.setToggleChangeListener(this);
        showBackIcon();
        setTitle(R.string.title_msgnotice);
        receivenoticeView.setToggleOn(AmayaConstants.SWITCH_NOTIFY_PUSH);
        soundnoticeView.setToggleOn(AmayaConstants.SWITCH_NOTIFY_PUSH_SOUND);
        vibratenoticeView.setToggleOn(AmayaConstants.SWITCH_NOTIFY_PUSH_VIBE);
        detailnoticeView.setToggleOn(AmayaConstants.SWITCH_NOTIFY_PUSH_DETAIL);
        // Starts with msgnotice_layout hidden when receiving is already off, which matches what
        // toggling it off does.
        if (!AmayaConstants.SWITCH_NOTIFY_PUSH) {
            AnimUtil.hideView(layout, 3, R.anim.slide_out, true, null);
        }
    }

    @Override
    public void onToggle(int id, boolean on) {
        // id is the view id of the MsgNoticeView that changed. An id matching none of the four
        // cases changes nothing.
        switch (id) {
            case R.id.msgnotice_receive:
                AmayaSPUtil.save("amaya_notify_switch", on);
                if (on) {
                    AnimUtil.showView(layout, 3, R.anim.slide_in, null);
                } else {
                    // Besides hiding the layout, switching off cancels the notification posted
                    // under AmayaService.NOTIFY_ID, so none is left showing.
                    AnimUtil.hideView(layout, 3, R.anim.slide_out, true, null);
                    ((NotificationManager) XApplication.getContext().getSystemService(
                            Context.NOTIFICATION_SERVICE)).cancel(AmayaService.NOTIFY_ID);
                }
                // The static flag is updated after the save, so the flag and the stored value end
                // up equal.
                AmayaConstants.SWITCH_NOTIFY_PUSH = on;
                break;
            case R.id.msgnotice_sound:
                AmayaSPUtil.save("amaya_notify_music", on);
                AmayaConstants.SWITCH_NOTIFY_PUSH_SOUND = on;
                break;
            case R.id.msgnotice_vibrate:
                AmayaSPUtil.save("amaya_notify_vibe", on);
                AmayaConstants.SWITCH_NOTIFY_PUSH_VIBE = on;
                break;
            case R.id.msgnotice_details:
                AmayaSPUtil.save("amaya_notify_detail", on);
                AmayaConstants.SWITCH_NOTIFY_PUSH_DETAIL = on;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
