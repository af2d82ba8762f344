/*
 * Holds one seller as a mutable bean with no logic, and it is Serializable so it can be written
 * with Java serialization. Images come both as a list of Picture and as the separate imagePath and
 * firstImagePath strings, and nothing here keeps them in agreement.
 */
package com.teldavo.dajie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A restaurant or shop near the user, with its images (sorted by indexNum) and position.
 */
public class Seller implements Serializable {

    /**
     * Fixed so that a serialized seller stays readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String content;
    private String address;
    private String telephone;
    /**
     * Kept apart from telephone, so a seller may have either number, both or neither.
     */
    private String mobile;
    /**
     * Opening hours are strings, unlike Coupon's long endTime, so no time arithmetic happens here.
     */
    private String startTime;
    private String endTime;
    /**
     * Stored in the order given; this class does no sorting by indexNum.
     */
    private List<Picture> images;
    private String imagePath;
    private String firstImagePath;
    /**
     * The type name and the category are separate strings, and neither is linked to a SellerType
     * object.
     */
    private String sellerTypeName;
    private String category;
    /**
     * Text as received, not computed from lat and lng.
     */
    private String distance;
    /**
     * If never set, lat and lng stay 0.0, which is also a real coordinate, so an unset position
     * cannot be told apart here.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public List<Picture> getImages() {
        return images;
    }

    public void setImages(List<Picture> images) {
        this.images = images;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getSellerTypeName() {
        return sellerTypeName;
    }

    public void setSellerTypeName(String sellerTypeName) {
        this.sellerTypeName = sellerTypeName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
