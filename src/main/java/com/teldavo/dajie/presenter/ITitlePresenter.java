package com.teldavo.dajie.presenter;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Drives a screen's title bar (AmayaTitleLayout).
 */
public interface ITitlePresenter {

    void setTitle(int resId);

    void setTitle(String title);

    /** Puts a view in the middle; isTitle: it replaces the title. */
    void addCenterView(View view, boolean isTitle);

    void addLeftView(View view);

    void addRightView(View view);

    void addRightView(View view, LinearLayout.LayoutParams lp);

    void showRightVisible(boolean show);

    void showBackIcon();

    void hideBackIcon();

    void addTitleClickListener(View.OnClickListener l);

    void setBgColor(int color);

    void setBgResource(int resId);

    void hideTitleBar();

    void showTitleBar();
}
