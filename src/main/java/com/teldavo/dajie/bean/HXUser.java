package com.teldavo.dajie.bean;

/**
 * An EaseMob chat contact: the chat user name with its nick and avatar URI.
 */
public class HXUser {

    private String username;
    private String nick;
    private String avatar;

    public HXUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
