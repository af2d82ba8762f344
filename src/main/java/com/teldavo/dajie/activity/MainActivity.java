/*
 * Hosts the main tabbed screen. onCreate shows the default fragment through the presenter, selects
 * the hots tab, starts AmayaService with its tick action and registers for EventBus events. A
 * launch or new intent carrying "fromNotify" switches to fragment 1. Back needs two presses within
 * two seconds and then sends the user to the home screen rather than finishing. EventBus handlers
 * update push counts, finish, or send the user to login, and onDestroy clears the handler,
 * releases the download model and unregisters.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.teldavo.dajie.R;
import com.teldavo.dajie.model.DownloadModel;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.IMainPresenter;
import com.teldavo.dajie.presenter.impl.MainPresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.AmayaSPUtil;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UserUtil;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity<IMainPresenter> {

    /**
     * True during the two-second window after a first back press.
     */
    private boolean exit;

    /**
     * Any message clears exit; only message 0 is ever sent.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            exit = false;
        }
    };

    @Override
    protected IMainPresenter setIAmayaPresenter() {
        return new MainPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        amayaPresenter.showDefaultFragment();
        findViewById(R.id.amaya_tab_hots).setSelected(true);
        Intent intent = new Intent(this, AmayaService.class);
        intent.setAction(AmayaService.ACTION_TICK);
        startService(intent);

        EventBus.getDefault().register(this);

        Intent launchIntent = getIntent();
        if(null != launchIntent) {
            boolean fromNotify = launchIntent.getBooleanExtra("fromNotify",false);
            AmayaLog.e("MainActivity","onCreate()...fromNotify="+fromNotify);
            if(fromNotify) {
                amayaPresenter.showDefaultFragment(1);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to the shared share presenter.
        AmayaSharePresenter.instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if(exit) {
                exit = false;
                AmayaSPUtil.save("show_splash",false);
                // Cancels the pending reset, since exit was already cleared above.
                mHandler.removeMessages(0);
                // Sends the user to the launcher instead of finishing, so this activity stays in
                // its task.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(home);
            } else {
                exit = true;
                // Back at 0 s shows the tip and back at 1.5 s goes home; a second press at 2.5 s
                // finds exit already cleared and shows the tip again.
                mHandler.sendEmptyMessageDelayed(0, 2000);
                ToastUtil.show(R.string.exit_tip,true);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so the reset cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        DownloadModel.instance().release();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AmayaEvent.UpdateMsgIdEvent event) {
        // Unlike NewPushEvent, which forwards event.count, this passes -1.
        amayaPresenter.newPush(-1,null);
    }

    public void onEventMainThread(AmayaEvent.NewPushEvent event) {
        amayaPresenter.newPush(event.count, null);
    }

    public void onEventMainThread(AmayaEvent.UserFinish event) {
        finish();
    }

    public void onEventMainThread(AmayaEvent.UserErrorEvent event) {
        // The stored user is cleared before the login screen opens and this activity finishes.
        UserUtil.clearUser();
        Intent intent = new Intent(this, LoginEntranceActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(null != intent) {
            boolean fromNotify = intent.getBooleanExtra("fromNotify",false);
            AmayaLog.e("MainActivity","onNewIntent()...fromNotify="+fromNotify);
            if(fromNotify) {
                amayaPresenter.showDefaultFragment(1);
            }
        }

    }
}
