/*
 * Holds one coupon's data as a mutable bean; the only logic is isOpening, which reads status. The
 * seller comes in as three flat fields rather than a Seller object, so changing a Seller does not
 * touch coupons that were already built.
 */
package com.teldavo.dajie.bean;

import java.io.Serializable;

/**
 * A coupon that users shake for: price, copies, end time and the seller behind it.
 * status 1 means the shaking is open (isOpening).
 */
public class Coupon implements Serializable {

    /**
     * Fixing serialVersionUID keeps Java serialization of stored coupons working across
     * recompiles; change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int couponPrice;
    private int price;
    private String country;
    private int number;
    private int winNumber;
    private String couponImagePath;
    private String descripe;
    /**
     * A plain long; nothing here compares it with the clock, so a coupon past endTime still
     * reports isOpening true while status is 1.
     */
    private long endTime;
    /**
     * Only 1 means open; the default 0 and any other value read as closed in isOpening.
     */
    private int status;
    private int winning;
    private int sellerId;
    private String sellerName;
    private String sellerAddress;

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

    public int getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(int couponPrice) {
        this.couponPrice = couponPrice;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getWinNumber() {
        return winNumber;
    }

    public void setWinNumber(int winNumber) {
        this.winNumber = winNumber;
    }

    public String getCouponImagePath() {
        return couponImagePath;
    }

    public void setCouponImagePath(String couponImagePath) {
        this.couponImagePath = couponImagePath;
    }

    public String getDescripe() {
        return descripe;
    }

    public void setDescripe(String descripe) {
        this.descripe = descripe;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWinning() {
        return winning;
    }

    public void setWinning(int winning) {
        this.winning = winning;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    /**
     * Derived from status alone: status 1 gives true and status 2 gives false.
     */
    public boolean isOpening() {
        return status == 1;
    }
}
