package com.teldavo.dajie.fragments;

import com.teldavo.dajie.presenter.IAmayaPresenter;

/**
 * Both calls take the parent category id that the content or seller types are loaded for.
 */
public interface IStreetConerPresenter extends IAmayaPresenter {
    /**
     * 获取美食内容
     * @param parentId
     * @param sellerType
     */
	void getMeishiContent(int parentId, int sellerType);

    /**
     * 获取商家类别数据
     * @param parentId
     */
	void getSellerTypes(int parentId);

}
