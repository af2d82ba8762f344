package com.teldavo.dajie.presenter;

import com.teldavo.dajie.util.AmayaEvent;

/**
 * The presenter of the screen that checks the SMS code.
 */
public interface ISignCodePresenter extends IAmayaPresenter {

    void setTitle(int title);

    /** The answer of the code check. */
    void checkCodeBack(AmayaEvent.CheckCodeEvent event);
}
