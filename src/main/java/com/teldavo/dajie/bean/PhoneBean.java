package com.teldavo.dajie.bean;

/**
 * A contact from the phone book, merged with the matching user (if any) to invite or follow.
 * status: 0 invite, 1/3 friend, 4 blocked.
 */
public class PhoneBean {

    private int id;
    private String name;
    private String number;
    private String imgPath;
    private String userName;
    private int status;

    public PhoneBean(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
