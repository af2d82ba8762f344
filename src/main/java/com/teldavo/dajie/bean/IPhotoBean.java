/*
 * Read-only view of a photo that exposes a full image path and a thumbnail path.
 */
package com.teldavo.dajie.bean;

/**
 * photo数据，里面有image
 * 面向接口设计
 */
public interface IPhotoBean {

	String getImagePath();

	String getThumbPath();

}
