/*
 * Android calls the two-argument onCreate with a PersistableBundle only for activities whose
 * persistableMode is persistAcrossReboots. In that case this one asks its presenter to load data.
 */
package com.teldavo.dajie.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import com.teldavo.dajie.presenter.ITestPresenter;

public class TestActivity extends BaseActivity<ITestPresenter> {

    @Override
    protected ITestPresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        amayaPresenter.loadData();
    }
}
