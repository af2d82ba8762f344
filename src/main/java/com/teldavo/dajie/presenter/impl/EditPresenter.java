/*
 * Checks a new post before passing it on. A post with empty text and a null picture list is
 * refused with a toast and the method returns false. Any other post goes to EditModel with its
 * location and coordinates, and the method returns true.
 */
package com.teldavo.dajie.presenter.impl;

import android.text.TextUtils;

import com.teldavo.dajie.bean.Picture;
import com.teldavo.dajie.model.EditModel;
import com.teldavo.dajie.presenter.IEditPresenter;
import com.teldavo.dajie.util.AmayaLog;
import com.teldavo.dajie.util.UIUtil;

import java.util.List;

public class EditPresenter extends AmayaPresenter implements IEditPresenter{

  @Override
  public boolean postEditContent(String location, double lat, double lon, String editContent,
      List<Picture> pictureList) {
    AmayaLog.e(EditPresenter.class.getSimpleName(),"postEditContent()...address="+location+"--lat="+lat+"--lon="+lon+"--content="+editContent);
    // Only the text and the pictures count as content; the location and coordinates do not.
    if(TextUtils.isEmpty(editContent) && pictureList==null){
      UIUtil.showEditToast();
      return false;
    }else{
      EditModel.instance().postEditContent(location,lat,lon,editContent,pictureList);
      return true;
    }
  }


}
