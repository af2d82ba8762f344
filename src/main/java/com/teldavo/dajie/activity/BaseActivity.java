/*
 * Generic base screen that gets its presenter from the subclass factory, forwards lifecycle
 * callbacks to it, and reports pause and resume to Umeng analytics. The presenter is created in
 * onCreate, but its own onCreate runs only when setContentView is called, so subclasses must call
 * setContentView after super.onCreate. One loading dialog per activity is created on first use,
 * reused afterwards and dismissed on destroy. checkErrorCode handles the invalid-token code by
 * logging the user out.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.umeng.analytics.MobclickAgent;
import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.AmayaSharePresenter;
import com.teldavo.dajie.presenter.IAmayaPresenter;
import com.teldavo.dajie.util.ToastUtil;
import com.teldavo.dajie.util.UIUtil;
import com.teldavo.dajie.util.UserUtil;

public abstract class BaseActivity<T extends IAmayaPresenter> extends BaseTitleActivity {

    protected  T amayaPresenter;
    private MaterialDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before the subclass calls setContentView; a subclass may
        // return null, and every forwarding call in this class checks for that.
        amayaPresenter = setIAmayaPresenter();
        // Starts with a black status bar; subclasses can call updateColor(true) later for the
        // toolbar colour.
        updateColor(false);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The presenter receives the activity only once the content and title bar exist, so it can
        // look up views.
        if (amayaPresenter!=null)amayaPresenter.onCreate(this);
        showTitleBar();
    }

    @Override
    public void setContentView(View view) {
        setContentView(view,true);
    }

    /**
     * super.setContentView here is BaseTitleActivity's override, which wraps the view with the
     * title bar; showTitle then picks whether the bar is shown.
     */
    public void setContentView(View view,boolean showTitle){
        super.setContentView(view);
        if (amayaPresenter!=null)amayaPresenter.onCreate(this);
        showTitleBar(showTitle);
    }


    protected abstract T setIAmayaPresenter();

    public T getAmayaPresenter() {
        return amayaPresenter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (amayaPresenter!=null)amayaPresenter.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (amayaPresenter!=null)amayaPresenter.onDestroy();
        if(loadingDialog!=null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingDialog=null;
        }
        // Every destroyed activity also notifies the shared share-presenter singleton, not just
        // the ones that shared.
        AmayaSharePresenter.instance().onDestory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (amayaPresenter!=null)amayaPresenter.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (amayaPresenter!=null)amayaPresenter.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (amayaPresenter!=null)amayaPresenter.onResume(this);
        MobclickAgent.onResume(this);
    }

    /**
     * The first call builds the dialog through UIUtil; later calls reuse the same instance,
     * swapping its text for res and showing it again.
     */
    protected void showLoadingDialog(int res){
        if(loadingDialog==null){
            loadingDialog = UIUtil.showLoadiingDialog(this,res);
        }else {
            loadingDialog.setContent (res);
            loadingDialog.show();
        }
    }

    public boolean isLoading(){
        return loadingDialog==null?false:loadingDialog.isShowing();
    }

    /**
     * Returns true for any code but 305; for 305 it also clears the user, opens the login entrance
     * screen and finishes this one before returning false.
     */
    public boolean checkErrorCode(int errcode){
        boolean tokenValid = true;
        // 305: token invalid, send the user back to login
        if(errcode==305){
            ToastUtil.show(R.string.token_error,true);
            UserUtil.clearUser();
            Intent intent = new Intent(this,LoginEntranceActivity.class);
            UIUtil.startActivity(this, intent);
            finish();
            tokenValid = false;
        }
        return tokenValid;
    }


    /**
     * Only dismisses, keeping the instance so the next showLoadingDialog reuses it.
     */
    protected void hideLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    /**
     * true selects the toolbar background colour, false black; below API 21 the call changes
     * nothing.
     */
    public void updateColor(boolean goChangeColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (goChangeColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.amaya_toolbar_bg));
            }else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.black));
            }
        }
    }
}
