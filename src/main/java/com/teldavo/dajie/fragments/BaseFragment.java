/*
 * Base fragment that creates a presenter and forwards fragment lifecycle events to it, guarding
 * each call against a null presenter. The presenter is built in onCreate, before any view exists,
 * so subclasses can use it in onCreateView. It receives onCreate once the view exists, pause and
 * resume with the host activity, and onDestroy last. Pause and resume also record a page end and
 * start under the concrete class name, because automatic activity duration tracking is turned off
 * in onCreate.
 */
package com.teldavo.dajie.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.teldavo.dajie.presenter.IAmayaPresenter;

/**
 * 所以fragment的基类，Fragment承载Presenter
 */
public abstract class BaseFragment<T extends IAmayaPresenter> extends Fragment {

    protected T amayaPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which subclasses use to hand views to the presenter.
        amayaPresenter = initPresenter();
        //DEBUG MODE
        MobclickAgent.setDebugMode(true);
        //disable auto pageview track for Fragment
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != amayaPresenter) {
            // The presenter gets its onCreate only after the fragment view exists, with the host
            // activity.
            amayaPresenter.onCreate(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        if (null != amayaPresenter) {
            amayaPresenter.onPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        if (null != amayaPresenter) {
            amayaPresenter.onResume(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != amayaPresenter) {
            amayaPresenter.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
    }

    /**
     * Called once per onCreate. Returning null turns off every presenter callback.
     */
    protected abstract T initPresenter();
}
