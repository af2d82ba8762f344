/*
 * Stores one node of a place hierarchy as a mutable bean, with getters and setters and no other
 * logic.
 */
package com.teldavo.dajie.bean;

/**
 * A region node (country, town, village); children point at their parent by parentId.
 */
public class CityBean {

    private int id;
    private String name;
    /**
     * Holds only the parent's id; nothing here checks that such a node exists or prevents a cycle.
     */
    private int parentId;
    private int level;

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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
