/*
 * Holds one notice as a mutable bean with no logic. The acting user arrives as a UserView, and the
 * post it concerns arrives as freshId plus freshContent and thumbPath.
 */
package com.teldavo.dajie.bean;

/**
 * A notice for the signed-in user (a like or a comment on a post); type 2 is a comment.
 */
public class Notification {

    private int id;
    /**
     * Nothing here interprets the type; callers compare it, for example against 2 for a comment.
     */
    private int type;
    private int freshId;
    private int idTarget;
    private String content;
    private String freshContent;
    private String thumbPath;
    /**
     * Stored as a long as received; no unit conversion is done here.
     */
    private long createTime;
    /**
     * The other user behind the notice; it stays null if never set, since nothing here supplies a
     * default.
     */
    private UserView userView;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFreshId() {
        return freshId;
    }

    public void setFreshId(int freshId) {
        this.freshId = freshId;
    }

    public int getIdTarget() {
        return idTarget;
    }

    public void setIdTarget(int idTarget) {
        this.idTarget = idTarget;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFreshContent() {
        return freshContent;
    }

    public void setFreshContent(String freshContent) {
        this.freshContent = freshContent;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public UserView getUserView() {
        return userView;
    }

    public void setUserView(UserView userView) {
        this.userView = userView;
    }
}
