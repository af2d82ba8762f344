package com.teldavo.dajie.presenter;

/**
 * The presenter of the test screen.
 */
public interface ITestPresenter extends IAmayaPresenter {

    void loadData();
}
