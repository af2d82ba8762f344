/*
 * Screen for the SMS-code step. The title string resource id from the intent, which defaults to
 * sign_up, both titles it and is given to SignCodePresenter. Results arrive as EventBus events on
 * the main thread: a registration closes the screen, and a phone bind closes it only on success.
 * Code checks go to the presenter.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ISignCodePresenter;
import com.teldavo.dajie.presenter.impl.SignCodePresenter;
import com.teldavo.dajie.util.AmayaEvent;
import com.teldavo.dajie.util.ToastUtil;

import de.greenrobot.event.EventBus;

public class SignCodeActivity extends BaseActivity<ISignCodePresenter> {

    @Override
    protected ISignCodePresenter setIAmayaPresenter() {
        return new SignCodePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_code);
        EventBus.getDefault().register(this);
        hideTitleBar();
        // The value is a string resource id rather than text, so callers choose the flow by
        // passing a resource such as R.string.sign_up.
        int title = getIntent().getIntExtra("title", R.string.sign_up);
        setTitle(title);
        amayaPresenter.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AmayaEvent.RegisterEvent event){
        finish();
    }

    public void onEventMainThread(AmayaEvent.BindPhoneEvent event){
        // A failed bind shows an error toast and keeps the screen open so the user can retry.
        if (event.success){
            ToastUtil.show(R.string.bind_success, true);
            finish();
        }else{
            ToastUtil.show(R.string.sign_in_error_bind, true);
        }
    }

    public void onEventMainThread(AmayaEvent.CheckCodeEvent event){
        amayaPresenter.checkCodeBack(event);
    }

    public void onEventMainThread(AmayaEvent.CanRegisteEvent event){
        // Events with isPagePhone set are ignored here; the rest stop the loading dialog and, on
        // failure, show event.msg.
        if (!event.isPagePhone){
            amayaPresenter.hideLoadingDialog();
            if (!event.success){
                ToastUtil.show(event.msg, true);
            }
        }
    }
}
