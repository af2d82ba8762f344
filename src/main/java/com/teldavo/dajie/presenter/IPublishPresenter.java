package com.teldavo.dajie.presenter;

/**
 * The presenter of the publish screen.
 */
public interface IPublishPresenter extends IAmayaPresenter {
}
