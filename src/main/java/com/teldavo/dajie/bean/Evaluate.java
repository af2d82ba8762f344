/*
 * Holds one comment's data as a mutable bean for fastjson to fill and for FreshBean to carry, with
 * no logic of its own. The commenter and the replied-to user each come as an id, a name and an
 * image, so a comment can be drawn without looking either user up.
 */
package com.teldavo.dajie.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

/**
 * One comment on a post; toUserId 0 is a plain comment, otherwise a reply whose
 * replied-to text is pContent. Travels inside FreshBean, so it is Serializable.
 */
public class Evaluate implements Serializable {

    /**
     * Fixed so that serialized Evaluate objects inside a serialized FreshBean stay readable after
     * recompiles.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Ties the comment to a post by id; nothing checks this against the FreshBean whose evaluates
     * list holds it.
     */
    private int freshId;
    private int userId;
    private String userName;
    private String userImage;
    private String content;
    private int toUserId;
    /**
     * Together with toUserImage, describes the replied-to user; this class does not clear these
     * fields for a plain comment with toUserId 0.
     */
    private String toUserName;
    private String toUserImage;
    private int parentId;
    private String pContent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFreshId() {
        return freshId;
    }

    public void setFreshId(int freshId) {
        this.freshId = freshId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserImage() {
        return toUserImage;
    }

    public void setToUserImage(String toUserImage) {
        this.toUserImage = toUserImage;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /** The replied-to comment's text; fastjson binds it from the JSON key "pContent". */
    @JSONField(name = "pContent")
    public String getpContent() {
        return pContent;
    }

    /**
     * Annotated like the getter so that parsing and serialising use the same key.
     */
    @JSONField(name = "pContent")
    public void setpContent(String pContent) {
        this.pContent = pContent;
    }
}
