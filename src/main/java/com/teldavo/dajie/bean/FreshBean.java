/*
 * Holds one feed post as a mutable bean that is passed around whole, which is why it and the types
 * in its lists are Serializable. The counters likeNum and evaluateNum are stored as sent and are
 * not derived from the likeUser and evaluates lists, whose sizes need not match them. The like
 * flag is kept as the raw int and becomes a boolean only when read.
 */
package com.teldavo.dajie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A post ("fresh") in the feed: its author, text, pictures, likes and a few comments.
 * isLike is an int flag from the server (1 = the viewer likes it).
 */
public class FreshBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int userId;
    /**
     * The author in short form; userId is stored separately and nothing keeps the two in step.
     */
    private UserView user;
    private String content;
    private int contentBg;
    private long createTime;
    private String position;
    private List<Picture> pictures;
    private List<UserView> likeUser;
    private int likeNum;
    private int evaluateNum;
    /**
     * A sample of comments rather than all of them, so its size need not equal evaluateNum.
     */
    private List<Evaluate> evaluates;
    private int isLike;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public UserView getUser() {
        return user;
    }

    public void setUser(UserView user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentBg() {
        return contentBg;
    }

    public void setContentBg(int contentBg) {
        this.contentBg = contentBg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public List<UserView> getLikeUser() {
        return likeUser;
    }

    public void setLikeUser(List<UserView> likeUser) {
        this.likeUser = likeUser;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public void setEvaluateNum(int evaluateNum) {
        this.evaluateNum = evaluateNum;
    }

    public List<Evaluate> getEvaluates() {
        return evaluates;
    }

    public void setEvaluates(List<Evaluate> evaluates) {
        this.evaluates = evaluates;
    }

    /**
     * Only 1 reads as liked, so 0, 2 or any other value gives false.
     */
    public boolean isLike() {
        return isLike == 1;
    }

    /**
     * Stores the raw int without checking its range.
     */
    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
