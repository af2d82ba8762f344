/*
 * Holds one prize record as a mutable bean with no logic.
 */
package com.teldavo.dajie.bean;

/**
 * One prize won with a coupon: who won it, the winning code and when.
 */
public class Winning {

    private String userName;
    private String userImagePath;
    /**
     * A String, so a code with leading zeros or letters keeps its exact form.
     */
    private String number;
    /**
     * A long as received, with no unit conversion done here.
     */
    private long createTime;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
