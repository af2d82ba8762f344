/*
 * Declares no members of its own; all behaviour comes from AmayaPresenter.
 */
package com.teldavo.dajie.presenter.impl;

import com.teldavo.dajie.presenter.IPublishPresenter;

public class PublishPresenter extends AmayaPresenter implements IPublishPresenter{
}
