package com.teldavo.dajie.presenter;

import android.content.Intent;
import android.view.View;

/**
 * The presenter of the screen that sets the user's place.
 */
public interface ICurrentLocPresenter extends IAmayaPresenter {

    void loadingCitys(Intent intent);

    /** Saves the picked place. */
    void onOkClick(View view);

    /** Handles the back key; true when it was used. */
    boolean onKeyBackEvent();
}
