package com.teldavo.dajie.fragments;

import com.teldavo.dajie.presenter.IAmayaPresenter;

/**
 * Both calls take the region id that the content or seller types are loaded for.
 */
public interface IStreetConerPresenter extends IAmayaPresenter {
    /**
     * 获取美食内容
     * @param category
     * @param regionId
     */
	void getMeishiContent(int category, int regionId);

    /**
     * 获取商家类别数据
     * @param regionId
     */
	void getSellerTypes(int regionId);

}
