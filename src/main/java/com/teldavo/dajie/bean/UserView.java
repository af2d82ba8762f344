/*
 * Holds a short user row as a mutable bean with no logic. It repeats id, name, userImagePath,
 * state and phone from User under the same names but is a separate class, so a User has to be
 * copied field by field to become a UserView.
 */
package com.teldavo.dajie.bean;

import java.io.Serializable;

/**
 * A short user row from the server: lists of friends, fans and follows, likers, search results.
 * Travels inside FreshBean, so it is Serializable.
 */
public class UserView implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String userImagePath;
    /**
     * An int relation code stored as received; nothing here interprets it.
     */
    private int state;
    private String phone;
    private String address;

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

    public String getUserImagePath() {
        return userImagePath;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
