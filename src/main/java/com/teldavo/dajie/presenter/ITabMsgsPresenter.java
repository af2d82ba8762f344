package com.teldavo.dajie.presenter;

/**
 * The presenter of the messages tab.
 */
public interface ITabMsgsPresenter extends IAmayaPresenter {
}
