/*
 * Location screen whose work is all done by its presenter: it loads cities from the launching
 * intent, handles title clicks and can consume the Back key.
 */
package com.teldavo.dajie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.teldavo.dajie.R;
import com.teldavo.dajie.presenter.ICurrentLocPresenter;
import com.teldavo.dajie.presenter.impl.CurrentLocPrenter;

public class CurrentLoactionActivity extends BaseActivity<ICurrentLocPresenter> implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    @Override
    protected ICurrentLocPresenter setIAmayaPresenter() {
        return new CurrentLocPrenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currentlocation);
        // The activity's click handler is given only to the title; the save text view added next
        // gets no listener here.
        addTitleClickListener(this);
        addRightTextView(R.string.save);
        Intent intent = getIntent();
        amayaPresenter.loadingCitys(intent);
    }

    @Override
    public void onClick(View v) {
        amayaPresenter.onOkClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back is consumed when the presenter returns true; otherwise the default handling
            // finishes the screen.
            if (amayaPresenter.onKeyBackEvent())return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
