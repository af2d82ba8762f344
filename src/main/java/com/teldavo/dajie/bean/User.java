/*
 * Holds a whole profile as a mutable bean that fastjson fills and Java serialization can store,
 * with no checks on any field. The same class serves the signed-in user and every other user. The
 * relation fields state, toMeState and followMe therefore mean something only relative to whoever
 * is viewing, and the token matters only on the signed-in copy. Pictures come as a list of
 * Picture, and the place comes both as an id with names and as a latitude and longitude pair.
 */
package com.teldavo.dajie.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;

/**
 * A user's full profile. XApplication.user is the signed-in one (id 0 is a guest); the token
 * authenticates requests. state is the viewer's relation to this user (0 none, 1 following,
 * 3 friends, 4 blocked), toMeState this user's to the viewer (1 follows). The counters and
 * the position are kept by the client.
 */
public class User implements Serializable {

    /**
     * Fixed so that a stored User stays readable after recompiles; changing it makes earlier
     * serialized profiles fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A new User holds 0 until setId is called, the same value the class comment gives for a
     * guest.
     */
    private int id;
    /**
     * A second numeric id kept alongside id; the two are never compared here.
     */
    private int teldavoId;
    private String name;
    private String sex;
    /**
     * Stored separately from birth and not computed from it, so the two can disagree.
     */
    private int age;
    private String constellation;
    /**
     * A long as received; nothing here converts it or derives age or constellation from it.
     */
    private long birth;
    private String content;
    private String emotionState;
    private String personality;
    private String interest;
    /**
     * Null if never set; the setter keeps the given list itself, not a copy.
     */
    private List<Picture> pictures;
    private String userImagePath;
    private String userBackimagePath;
    /**
     * The country as a number, while countryName, townName and villageName hold text; nothing ties
     * the number to the names.
     */
    private int country;
    private String countryName;
    private String townName;
    private String villageName;
    /**
     * Both coordinates are 0.0 until set, which is also a valid point.
     */
    private double latitude;
    private double longitude;
    /**
     * Plain int counters; per the class comment the client keeps them, so a follow change has to
     * update them by hand.
     */
    private int numFans;
    private int numFollow;
    private int numFriend;
    private String phone;
    private String wechart;
    private String qq;
    /**
     * Holds the relation codes listed in the class comment; any other int is stored without
     * complaint.
     */
    private int state;
    private int toMeState;
    /**
     * Kept apart from toMeState, so followMe true and toMeState 1 are not forced to agree.
     */
    private boolean followMe;
    private String token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTeldavoId() {
        return teldavoId;
    }

    public void setTeldavoId(int teldavoId) {
        this.teldavoId = teldavoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public long getBirth() {
        return birth;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmotionState() {
        return emotionState;
    }

    public void setEmotionState(String emotionState) {
        this.emotionState = emotionState;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public String getUserImagePath() {
        return userImagePath;
    }

    public void setUserImagePath(String userImagePath) {
        this.userImagePath = userImagePath;
    }

    public String getUserBackimagePath() {
        return userBackimagePath;
    }

    public void setUserBackimagePath(String userBackimagePath) {
        this.userBackimagePath = userBackimagePath;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getNumFans() {
        return numFans;
    }

    public void setNumFans(int numFans) {
        this.numFans = numFans;
    }

    public int getNumFollow() {
        return numFollow;
    }

    public void setNumFollow(int numFollow) {
        this.numFollow = numFollow;
    }

    public int getNumFriend() {
        return numFriend;
    }

    public void setNumFriend(int numFriend) {
        this.numFriend = numFriend;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechart() {
        return wechart;
    }

    public void setWechart(String wechart) {
        this.wechart = wechart;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getToMeState() {
        return toMeState;
    }

    public void setToMeState(int toMeState) {
        this.toMeState = toMeState;
    }

    public boolean isFollowMe() {
        return followMe;
    }

    public void setFollowMe(boolean followMe) {
        this.followMe = followMe;
    }

    /**
     * Returns what setTocken stored, or null until then.
     */
    public String getToken() {
        return token;
    }

    /** Spelled as the callers spell it; fastjson binds it from the JSON key "token". */
    @JSONField(name = "token")
    public void setTocken(String token) {
        this.token = token;
    }
}
