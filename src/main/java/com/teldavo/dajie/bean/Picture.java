package com.teldavo.dajie.bean;

import java.io.Serializable;

/**
 * An image of a user, a post or a seller, with its thumbnail.
 * A picked local photo keeps its file path in name; an empty name marks the "add photo" tile.
 */
public class Picture implements Serializable, IPhotoBean {

    private static final long serialVersionUID = 1L;

    private int id;
    private long createTime;
    private String imagePath;
    private String thumbPath;
    private String name;
    private int indexNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndexNum() {
        return indexNum;
    }

    public void setIndexNum(int indexNum) {
        this.indexNum = indexNum;
    }
}
