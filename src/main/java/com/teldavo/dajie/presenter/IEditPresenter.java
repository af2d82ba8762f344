package com.teldavo.dajie.presenter;

import com.teldavo.dajie.bean.Picture;

import java.util.List;

/**
 * The presenter of the screen that writes a post.
 */
public interface IEditPresenter extends IAmayaPresenter {

    /** Publishes the post; false when it has neither text nor pictures. */
    boolean postEditContent(String address, double lat, double lon, String text, List<Picture> pictures);
}
