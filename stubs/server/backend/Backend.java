// Part of the stand-in for the app's backend server (see StubServer): its data, in memory, and the work of
// every path.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * The server's data, one map per kind of thing, and one method per path. Every path answers with
 * the data of the envelope or throws Fail. Paths about the caller need a known token (else 305).
 * Image paths in replies are absolute http urls of this server.
 */
class Backend {

    /** An answer other than 200: its code and the text shown to the user. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The official account "小巷": every user's fixed friend, left out of lists and counts. */
    private static final int OFFICIAL_ID = 1;
    private static final int MAX_PHOTOS = 8;
    private static final int THUMB_SIZE = 200;
    private static final int PREVIEW_COMMENTS = 3;

    private final String base;
    private final long startTime = System.currentTimeMillis();
    private final Random random = new Random();
    private int nextId = 1000;
    private int nextTeldavoId = 10001;

    private final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    /** token -> user id */
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    /** phone + ":" + type -> the code sent */
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Profile photos (key userId) and post pictures (key freshId). */
    private final Map<Integer, JSONObject> pictures = new LinkedHashMap<Integer, JSONObject>();
    /** user id -> the ids of the users they follow */
    private final Map<Integer, Set<Integer>> follows = new HashMap<Integer, Set<Integer>>();
    private final List<JSONObject> greetings = new ArrayList<JSONObject>();
    private final Map<Integer, JSONObject> freshs = new LinkedHashMap<Integer, JSONObject>();
    /** fresh id -> the ids of the users who like it, oldest first */
    private final Map<Integer, Set<Integer>> likes = new HashMap<Integer, Set<Integer>>();
    private final Map<Integer, JSONObject> evaluates = new LinkedHashMap<Integer, JSONObject>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private final Map<Integer, JSONObject> notifications = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> regions = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> categories = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> sellerTypes = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> sellers = new LinkedHashMap<Integer, JSONObject>();
    private final Map<Integer, JSONObject> coupons = new LinkedHashMap<Integer, JSONObject>();
    /** userId + ":" + couponId -> shakes left */
    private final Map<String, Integer> shakesLeft = new HashMap<String, Integer>();
    private final Map<Integer, JSONObject> winnings = new LinkedHashMap<Integer, JSONObject>();
    /** "upload/<name>" -> the stored bytes */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private JSONObject version;

    Backend(String base) {
        this.base = base;
        seed();
    }

    synchronized Object handle(String path, Call c) {
        switch (path) {
            // accounts
            case "sendSms": return sendSms(c);
            case "checkCode": return checkCode(c);
            case "registe": return registe(c);
            case "password": return password(c);
            case "login": return login(c);
            case "login/user": return loginById(c);
            case "login/qq": return loginBy("qq", c.text("qq"), "QQ用户");
            case "login/wechart": return loginBy("wechart", c.text("code"), "微信用户");
            case "user/quit": me(c); tokens.remove(c.token); return null;
            // users
            case "user": return c.post ? updateUser(c) : getUser(c);
            case "user/interest": return updateInterest(c);
            case "user/upuserimage": return addPhotos(c);
            case "updateimage": return changePhoto(c);
            case "deleimage": return deletePhoto(c);
            case "search": return search(c);
            // relationships
            case "relationship/count": return relationCount(c);
            case "relationship/list": return relationList(c);
            case "relationship": return follow(c);
            case "relationship/delete": return unfollow(c);
            case "relationships": return allUsers(c);
            case "easemob/friend": return sayHi(c);
            // fresh, likes, comments
            case "fresh/list": return freshList(c);
            case "fresh/friend/list": return friendFreshList(c);
            case "fresh": return freshJson(fresh(c.num("id")), viewer(c));
            case "fresh/delete": return deleteFresh(c);
            case "fresh/report": return report(c);
            case "fresh/save": return saveFresh(c);
            case "freshFavorite": return like(c, true);
            case "freshFavorite/delete": return like(c, false);
            case "fresh/like/user": return likeUsers(c);
            case "evaluate/list": return commentList(c);
            case "evaluate/save": return saveComment(c);
            // notifications
            case "notification/list": return notificationList(c);
            case "notification/count": return notificationCount(c);
            case "notification/update": return notificationRead(c);
            // regions, sellers, coupons, version
            case "village/list": return new ArrayList<JSONObject>(regions.values());
            case "seller/listSellerType": return sellerTypeList(c);
            case "seller/list": return sellerList(c);
            case "seller": return sellerJson(seller(c.num("id")), null);
            case "coupon/list": return couponList(c);
            case "coupon": return couponJson(coupon(c.num("id")), viewer(c));
            case "coupon/win": return shake(c);
            case "winning/list": return winningList(c);
            case "winning/my": return myWinnings(c);
            case "version/android": return version;
            default: throw new Fail(404, "接口不存在");
        }
    }

    synchronized String smsCode(String phone, int type) {
        return smsCodes.get(phone + ":" + type);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- accounts

    private Object sendSms(Call c) {
        String phone = phone(c);
        int type = c.num("type");
        JSONObject owner = userByPhone(phone);
        if (type == 1 && owner != null) {
            throw new Fail(2, "该手机号已注册");
        } else if (type == 2 && owner == null) {
            throw new Fail(3, "该手机号未注册");
        } else if (type == 3 && owner != null) {
            throw new Fail(2, "该手机号已被绑定");
        } else if (type < 1 || type > 3) {
            throw new Fail(400, "参数错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + ":" + type, code);
        System.out.println("[stub server] SMS to " + phone + " (type " + type + "): 您的验证码是" + code);
        return null;
    }

    private Object checkCode(Call c) {
        checkSms(phone(c), c.num("type"), c.text("code"));
        return null;
    }

    private Object registe(Call c) {
        String phone = phone(c);
        if (userByPhone(phone) != null) {
            throw new Fail(2, "该手机号已注册");
        }
        checkSms(phone, 1, c.text("code"));
        String password = newPassword(c);
        JSONObject user = newUser();
        user.put("phone", phone);
        user.put("password", password);
        smsCodes.remove(phone + ":1");
        return signIn(user);
    }

    /** Type 2 resets a password by phone, type 3 binds a phone and password to the caller. */
    private Object password(Call c) {
        String phone = phone(c);
        int type = c.num("type");
        if (type == 2) {
            JSONObject user = userByPhone(phone);
            if (user == null) {
                throw new Fail(3, "该手机号未注册");
            }
            checkSms(phone, 2, c.text("code"));
            user.put("password", newPassword(c));
            smsCodes.remove(phone + ":2");
            return signIn(user);
        } else if (type == 3) {
            JSONObject user = me(c);
            JSONObject owner = userByPhone(phone);
            if (owner != null && owner != user) {
                throw new Fail(2, "该手机号已被绑定");
            }
            checkSms(phone, 3, c.text("code"));
            String password = newPassword(c);
            user.put("phone", phone);
            user.put("password", password);
            smsCodes.remove(phone + ":3");
            JSONObject out = userJson(user, user.getIntValue("id"));
            out.put("token", c.token);
            return out;
        }
        throw new Fail(400, "参数错误");
    }

    private Object login(Call c) {
        JSONObject user = userByPhone(phone(c));
        if (user == null) {
            throw new Fail(3, "该手机号未注册");
        }
        return checkPassword(user, c);
    }

    private Object loginById(Call c) {
        String teldavoId = c.text("teldavoId");
        for (JSONObject user : users.values()) {
            if (teldavoId.equals(user.getString("teldavoId"))) {
                return checkPassword(user, c);
            }
        }
        throw new Fail(404, "账号不存在");
    }

    private Object checkPassword(JSONObject user, Call c) {
        if (!c.text("password").equals(user.getString("password"))) {
            throw new Fail(401, "密码错误");
        }
        return signIn(user);
    }

    /** Signs in the user whose key (qq, wechart) has the value, made first when there is none. */
    private Object loginBy(String key, String value, String name) {
        for (JSONObject user : users.values()) {
            if (value.equals(user.getString(key))) {
                return signIn(user);
            }
        }
        JSONObject user = newUser();
        user.put(key, value);
        user.put("name", name);
        return signIn(user);
    }

    private JSONObject newUser() {
        JSONObject user = new JSONObject();
        user.put("id", nextId++);
        user.put("teldavoId", nextTeldavoId++);
        user.put("createTime", System.currentTimeMillis());
        users.put(user.getIntValue("id"), user);
        return user;
    }

    /** A new token for the user; the reply is the user with it. */
    private JSONObject signIn(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getIntValue("id"));
        JSONObject out = userJson(user, user.getIntValue("id"));
        out.put("token", token);
        return out;
    }

    private void checkSms(String phone, int type, String code) {
        if (!code.equals(smsCodes.get(phone + ":" + type))) {
            throw new Fail(4, "验证码错误");
        }
    }

    private static String phone(Call c) {
        String phone = c.text("phone");
        if (!phone.matches("\\d{11}")) {
            throw new Fail(400, "请输入正确的手机号");
        }
        return phone;
    }

    private static String newPassword(Call c) {
        String password = c.text("password");
        if (password.length() < 6) {
            throw new Fail(400, "密码至少6位");
        }
        return password;
    }

    /** The signed-in caller, or 305 when the token is missing or unknown. */
    private JSONObject me(Call c) {
        Integer id = c.token == null ? null : tokens.get(c.token);
        JSONObject user = id == null ? null : users.get(id);
        if (user == null) {
            throw new Fail(305, "登录已失效,请重新登录");
        }
        return user;
    }

    /** The caller's id, or 0 when not signed in. */
    private int viewer(Call c) {
        Integer id = c.token == null ? null : tokens.get(c.token);
        return id == null ? 0 : id;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject user : users.values()) {
            if (phone.equals(user.getString("phone"))) {
                return user;
            }
        }
        return null;
    }

    // ---- users

    private JSONObject user(int id) {
        JSONObject user = users.get(id);
        if (user == null) {
            throw new Fail(404, "用户不存在");
        }
        return user;
    }

    private Object getUser(Call c) {
        JSONObject me = me(c);
        int userId = c.num("userId", 0);
        if (userId == 0 || userId == me.getIntValue("id")) {
            JSONObject out = userJson(me, me.getIntValue("id"));
            out.put("token", c.token);
            return out;
        }
        return userJson(user(userId), me.getIntValue("id"));
    }

    /** Sets the fields that are sent; the file "image" is the avatar. */
    private Object updateUser(Call c) {
        JSONObject me = me(c);
        for (String key : new String[] {"name", "sex", "constellation", "content"}) {
            if (c.str(key) != null) {
                me.put(key, c.str(key));
            }
        }
        if ("1".equals(c.str("operationType")) && c.str("content") == null) {
            me.put("content", "");
        }
        for (String key : new String[] {"age", "province", "city", "country", "town", "village"}) {
            if (c.str(key) != null) {
                me.put(key, c.num(key));
            }
        }
        if (c.str("birth") != null) {
            try {
                me.put("birth", Long.parseLong(c.text("birth")));
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数错误");
            }
        }
        setRegionNames(me);
        String phone = c.str("phone");
        if (phone != null) {
            JSONObject owner = userByPhone(phone);
            if (owner != null && owner != me) {
                throw new Fail(2, "该手机号已被绑定");
            }
            me.put("phone", phone(c));
        }
        Call.Upload avatar = c.files.get("image");
        if (avatar != null) {
            me.put("userImagePath", saveFile(avatar)[0]);
        }
        return userJson(me, me.getIntValue("id"));
    }

    private Object updateInterest(Call c) {
        JSONObject me = me(c);
        for (String key : new String[] {"emotionState", "personality", "interest"}) {
            if (c.str(key) != null) {
                me.put(key, c.str(key));
            }
        }
        return userJson(me, me.getIntValue("id"));
    }

    /** Adds the files image0..imageN as photos, up to MAX_PHOTOS; answers all of them. */
    private Object addPhotos(Call c) {
        int userId = me(c).getIntValue("id");
        int count = picturesOf("userId", userId).size();
        for (Call.Upload upload : c.files.values()) {
            if (count >= MAX_PHOTOS) {
                break;
            }
            addPicture("userId", userId, upload.fileName, saveFile(upload), count++);
        }
        return picturesOf("userId", userId);
    }

    private Object changePhoto(Call c) {
        JSONObject picture = myPhoto(c);
        Call.Upload upload = c.files.get("image");
        if (upload != null) {
            String[] paths = saveFile(upload);
            picture.put("name", upload.fileName);
            picture.put("imagePath", paths[0]);
            picture.put("thumbPath", paths[1]);
        }
        return picture;
    }

    private Object deletePhoto(Call c) {
        pictures.remove(myPhoto(c).getIntValue("id"));
        return null;
    }

    private JSONObject myPhoto(Call c) {
        int userId = me(c).getIntValue("id");
        JSONObject picture = pictures.get(c.num("id"));
        if (picture == null || picture.getIntValue("userId") != userId) {
            throw new Fail(404, "图片不存在");
        }
        return picture;
    }

    private Object search(Call c) {
        int viewer = me(c).getIntValue("id");
        String teldavoId = c.text("teldavoId");
        for (JSONObject user : users.values()) {
            if (teldavoId.equals(user.getString("teldavoId"))) {
                return userView(user, viewer);
            }
        }
        return null;
    }

    /** The user as the viewer sees them: no password, with photos and the relation both ways. */
    private JSONObject userJson(JSONObject user, int viewer) {
        JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(user));
        out.remove("password");
        int id = user.getIntValue("id");
        out.put("pictures", picturesOf("userId", id));
        out.put("state", state(viewer, id));
        out.put("toMeState", state(id, viewer) == 0 ? 0 : 1);
        out.put("followMe", state(id, viewer) != 0);
        return out;
    }

    private JSONObject userView(JSONObject user, int viewer) {
        JSONObject out = new JSONObject();
        int id = user.getIntValue("id");
        out.put("id", id);
        out.put("teldavoId", user.getIntValue("teldavoId"));
        out.put("name", user.getString("name"));
        out.put("phone", user.getString("phone"));
        out.put("userImagePath", user.getString("userImagePath"));
        out.put("address", address(user));
        out.put("state", state(viewer, id));
        return out;
    }

    private static String address(JSONObject user) {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[] {"countryName", "townName"}) {
            String name = user.getString(key);
            if (name != null && !name.isEmpty()) {
                sb.append(sb.length() > 0 ? " " : "").append(name);
            }
        }
        return sb.toString();
    }

    private void setRegionNames(JSONObject user) {
        for (String key : new String[] {"country", "town", "village"}) {
            if (user.containsKey(key)) {
                JSONObject region = regions.get(user.getIntValue(key));
                user.put(key + "Name", region == null ? "" : region.getString("name"));
            }
        }
    }

    // ---- relationships

    private boolean isFollowing(int from, int to) {
        Set<Integer> set = follows.get(from);
        return set != null && set.contains(to);
    }

    /** From viewer to user: 0 none, 1 follows, 3 friends (both follow; always so with the official account). */
    private int state(int viewer, int user) {
        if (viewer == 0 || user == 0 || viewer == user) {
            return 0;
        }
        if (viewer == OFFICIAL_ID || user == OFFICIAL_ID) {
            return 3;
        }
        return isFollowing(viewer, user) ? (isFollowing(user, viewer) ? 3 : 1) : 0;
    }

    /** Users other than the viewer and the official account, with state 1 (follows), 3 (friends) or 4 (fans). */
    private List<JSONObject> related(int viewer, int wanted) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject user : users.values()) {
            int id = user.getIntValue("id");
            if (id == viewer || id == OFFICIAL_ID) {
                continue;
            }
            int state = isFollowing(viewer, id) ? (isFollowing(id, viewer) ? 3 : 1) : (isFollowing(id, viewer) ? 4 : 0);
            if (state == wanted) {
                list.add(user);
            }
        }
        return list;
    }

    private Object relationCount(Call c) {
        int viewer = me(c).getIntValue("id");
        JSONObject out = new JSONObject();
        out.put("friends", related(viewer, 3).size());
        out.put("follows", related(viewer, 1).size());
        out.put("fans", related(viewer, 4).size());
        return out;
    }

    private Object relationList(Call c) {
        int viewer = me(c).getIntValue("id");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject user : related(viewer, c.num("state"))) {
            list.add(userView(user, viewer));
        }
        return page(list, c);
    }

    /** state 1 (follow) or 3 (follow back a fan): the caller follows userToId. Answers the new state. */
    private Object follow(Call c) {
        int viewer = me(c).getIntValue("id");
        int to = user(c.num("userToId")).getIntValue("id");
        if (to == viewer) {
            throw new Fail(400, "不能关注自己");
        }
        Set<Integer> set = follows.get(viewer);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            follows.put(viewer, set);
        }
        set.add(to);
        return state(viewer, to);
    }

    private Object unfollow(Call c) {
        int viewer = me(c).getIntValue("id");
        int to = c.num("userToId");
        Set<Integer> set = follows.get(viewer);
        if (set != null) {
            set.remove(to);
        }
        return state(viewer, to);
    }

    /** Every other user with a phone, with the viewer's state to them (matched with contacts). */
    private Object allUsers(Call c) {
        int viewer = me(c).getIntValue("id");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject user : users.values()) {
            if (user.getIntValue("id") != viewer && user.getString("phone") != null) {
                list.add(userView(user, viewer));
            }
        }
        return list;
    }

    /** Records a greeting to the user with the teldavo id (there is no chat server here). */
    private Object sayHi(Call c) {
        int viewer = me(c).getIntValue("id");
        String teldavoId = c.text("teldavoId");
        for (JSONObject user : users.values()) {
            if (teldavoId.equals(user.getString("teldavoId"))) {
                JSONObject hi = new JSONObject();
                hi.put("fromUserId", viewer);
                hi.put("toUserId", user.getIntValue("id"));
                hi.put("createTime", System.currentTimeMillis());
                greetings.add(hi);
                System.out.println("[stub server] hi from user " + viewer + " to user " + user.getIntValue("id"));
                return null;
            }
        }
        throw new Fail(404, "用户不存在");
    }

    // ---- fresh, likes, comments

    private JSONObject fresh(int id) {
        JSONObject fresh = freshs.get(id);
        if (fresh == null) {
            throw new Fail(404, "该动态已被删除");
        }
        return fresh;
    }

    /** Posts newest first; userId 0 gives all of them. */
    private List<JSONObject> freshsOf(int userId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject fresh : freshs.values()) {
            if (userId == 0 || fresh.getIntValue("userId") == userId) {
                list.add(fresh);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /** userId 0: {"freshs":[page of all]}; userId X: {"sum", "thumbPath", "freshs": X's newest post or {}}. */
    private Object freshList(Call c) {
        int viewer = viewer(c);
        int userId = c.num("userId", 0);
        JSONObject out = new JSONObject();
        if (userId == 0) {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject fresh : page(freshsOf(0), c)) {
                list.add(freshJson(fresh, viewer));
            }
            out.put("freshs", list);
            return out;
        }
        List<JSONObject> own = freshsOf(userId);
        out.put("sum", own.size());
        out.put("thumbPath", "");
        out.put("freshs", new JSONObject());
        if (!own.isEmpty()) {
            JSONObject newest = freshJson(own.get(0), viewer);
            List<JSONObject> pics = picturesOf("freshId", newest.getIntValue("id"));
            out.put("thumbPath", pics.isEmpty() ? "" : pics.get(0).getString("thumbPath"));
            out.put("freshs", newest);
        }
        return out;
    }

    /** friendId X: X's posts; 0: the posts of the caller's friends. A bare array. */
    private Object friendFreshList(Call c) {
        int viewer = me(c).getIntValue("id");
        int friendId = c.num("friendId", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject fresh : freshsOf(friendId)) {
            if (friendId != 0 || state(viewer, fresh.getIntValue("userId")) == 3) {
                list.add(fresh);
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject fresh : page(list, c)) {
            out.add(freshJson(fresh, viewer));
        }
        return out;
    }

    private JSONObject freshJson(JSONObject fresh, int viewer) {
        int id = fresh.getIntValue("id");
        JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(fresh));
        List<JSONObject> pics = picturesOf("freshId", id);
        // a post without pictures leaves them out: the app takes only a missing list as text-only
        out.put("pictures", pics.isEmpty() ? null : pics);
        List<Integer> likers = likersOf(id);
        out.put("isLike", likers.contains(viewer) ? 1 : 0);
        out.put("likeNum", likers.size());
        List<JSONObject> likeUser = new ArrayList<JSONObject>();
        for (int userId : likers) {
            likeUser.add(userView(users.get(userId), viewer));
        }
        out.put("likeUser", likeUser);
        List<JSONObject> comments = commentsOf(id);
        out.put("evaluateNum", comments.size());
        out.put("evaluates", comments.subList(0, Math.min(PREVIEW_COMMENTS, comments.size())));
        out.put("user", userView(users.get(fresh.getIntValue("userId")), viewer));
        return out;
    }

    private Object deleteFresh(Call c) {
        int viewer = me(c).getIntValue("id");
        JSONObject fresh = fresh(c.num("id"));
        if (fresh.getIntValue("userId") != viewer) {
            throw new Fail(403, "只能删除自己的动态");
        }
        int id = fresh.getIntValue("id");
        freshs.remove(id);
        likes.remove(id);
        removeOfFresh(pictures, id);
        removeOfFresh(evaluates, id);
        removeOfFresh(notifications, id);
        return null;
    }

    private static void removeOfFresh(Map<Integer, JSONObject> map, int freshId) {
        for (JSONObject item : new ArrayList<JSONObject>(map.values())) {
            if (item.getIntValue("freshId") == freshId) {
                map.remove(item.getIntValue("id"));
            }
        }
    }

    private Object report(Call c) {
        int viewer = me(c).getIntValue("id");
        JSONObject report = new JSONObject();
        report.put("userId", viewer);
        report.put("freshId", fresh(c.num("freshId")).getIntValue("id"));
        report.put("reportContent", c.str("reportContent"));
        report.put("createTime", System.currentTimeMillis());
        reports.add(report);
        return null;
    }

    /** A new post: content, position, lat, lon and the files image0..imageN as its pictures. */
    private Object saveFresh(Call c) {
        int viewer = me(c).getIntValue("id");
        String content = c.str("content") == null ? "" : c.str("content").trim();
        if (content.isEmpty() && c.files.isEmpty()) {
            throw new Fail(400, "内容不能为空");
        }
        JSONObject fresh = new JSONObject();
        fresh.put("id", nextId++);
        fresh.put("userId", viewer);
        fresh.put("content", content);
        fresh.put("position", c.str("position"));
        fresh.put("lat", c.decimal("lat", 0));
        fresh.put("lon", c.decimal("lon", 0));
        fresh.put("createTime", System.currentTimeMillis());
        freshs.put(fresh.getIntValue("id"), fresh);
        int index = 0;
        for (Call.Upload upload : c.files.values()) {
            addPicture("freshId", fresh.getIntValue("id"), upload.fileName, saveFile(upload), index++);
        }
        return freshJson(fresh, viewer);
    }

    private List<Integer> likersOf(int freshId) {
        Set<Integer> set = likes.get(freshId);
        List<Integer> list = set == null ? new ArrayList<Integer>() : new ArrayList<Integer>(set);
        Collections.reverse(list);
        return list;
    }

    /** Like (and notify the author) or unlike; answers the number of likes. */
    private Object like(Call c, boolean like) {
        int viewer = me(c).getIntValue("id");
        JSONObject fresh = fresh(c.num("freshId"));
        int id = fresh.getIntValue("id");
        Set<Integer> set = likes.get(id);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            likes.put(id, set);
        }
        if (like && set.add(viewer)) {
            notify(fresh.getIntValue("userId"), viewer, 1, id, id, "赞了你的新鲜事");
        } else if (!like) {
            set.remove(viewer);
        }
        return set.size();
    }

    private Object likeUsers(Call c) {
        int viewer = viewer(c);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int userId : likersOf(fresh(c.num("freshId")).getIntValue("id"))) {
            list.add(userView(users.get(userId), viewer));
        }
        return page(list, c);
    }

    /** The comments of a post, oldest first, with the names and images filled in. */
    private List<JSONObject> commentsOf(int freshId) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject comment : evaluates.values()) {
            if (comment.getIntValue("freshId") == freshId) {
                JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(comment));
                JSONObject author = users.get(comment.getIntValue("userId"));
                out.put("userName", author.getString("name"));
                out.put("userImage", author.getString("userImagePath"));
                JSONObject to = users.get(comment.getIntValue("toUserId"));
                if (to != null) {
                    out.put("toUserName", to.getString("name"));
                    out.put("toUserImage", to.getString("userImagePath"));
                }
                JSONObject parent = evaluates.get(comment.getIntValue("parentId"));
                if (parent != null) {
                    out.put("pContent", parent.getString("content"));
                }
                list.add(out);
            }
        }
        return list;
    }

    private Object commentList(Call c) {
        return page(commentsOf(fresh(c.num("freshId")).getIntValue("id")), c);
    }

    /** A comment, or a reply when toUserId and parentId are set; answers its id. */
    private Object saveComment(Call c) {
        int viewer = me(c).getIntValue("id");
        JSONObject fresh = fresh(c.num("freshId"));
        String content = c.str("content") == null ? "" : c.str("content").trim();
        if (content.isEmpty()) {
            throw new Fail(400, "评论内容不能为空");
        }
        int toUserId = c.num("toUserId", 0);
        int parentId = c.num("parentId", 0);
        if (parentId != 0 && evaluates.get(parentId) == null) {
            throw new Fail(404, "评论不存在");
        }
        JSONObject comment = new JSONObject();
        int id = nextId++;
        comment.put("id", id);
        comment.put("freshId", fresh.getIntValue("id"));
        comment.put("userId", viewer);
        comment.put("content", content);
        comment.put("toUserId", toUserId);
        comment.put("parentId", parentId);
        comment.put("createTime", System.currentTimeMillis());
        evaluates.put(id, comment);
        int author = fresh.getIntValue("userId");
        notify(author, viewer, 2, fresh.getIntValue("id"), id, content);
        if (toUserId != author && users.containsKey(toUserId)) {
            notify(toUserId, viewer, 2, fresh.getIntValue("id"), id, content);
        }
        return id;
    }

    // ---- notifications

    /** Type 1 a like, 2 a comment or reply; nothing is sent to oneself. */
    private void notify(int toUserId, int fromUserId, int type, int freshId, int idTarget, String content) {
        if (toUserId == fromUserId) {
            return;
        }
        JSONObject n = new JSONObject();
        n.put("id", nextId++);
        n.put("toUserId", toUserId);
        n.put("fromUserId", fromUserId);
        n.put("type", type);
        n.put("freshId", freshId);
        n.put("idTarget", idTarget);
        n.put("content", content);
        n.put("createTime", System.currentTimeMillis());
        n.put("read", false);
        notifications.put(n.getIntValue("id"), n);
    }

    /** The caller's notifications of the type (0 all), newest first. */
    private List<JSONObject> notificationsOf(int userId, int type, boolean unreadOnly) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : notifications.values()) {
            if (n.getIntValue("toUserId") == userId && (type == 0 || n.getIntValue("type") == type)
                    && !(unreadOnly && n.getBooleanValue("read"))) {
                list.add(n);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private Object notificationList(Call c) {
        int viewer = me(c).getIntValue("id");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject n : page(notificationsOf(viewer, c.num("type", 0), false), c)) {
            JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(n));
            JSONObject fresh = freshs.get(n.getIntValue("freshId"));
            if (fresh != null) {
                out.put("freshContent", fresh.getString("content"));
                List<JSONObject> pics = picturesOf("freshId", fresh.getIntValue("id"));
                out.put("thumbPath", pics.isEmpty() ? null : pics.get(0).getString("thumbPath"));
            }
            out.put("userView", userView(users.get(n.getIntValue("fromUserId")), viewer));
            list.add(out);
        }
        return list;
    }

    /** The unread count, with the freshId, sender image and content of the newest unread one. */
    private Object notificationCount(Call c) {
        int viewer = me(c).getIntValue("id");
        int userId = c.num("userId", 0);
        if (userId != 0 && !users.containsKey(userId)) {
            throw new Fail(302, "用户不存在");
        }
        List<JSONObject> unread = notificationsOf(viewer, 0, true);
        JSONObject out = new JSONObject();
        out.put("count", unread.size());
        if (!unread.isEmpty()) {
            JSONObject newest = unread.get(0);
            out.put("freshId", newest.getIntValue("freshId"));
            out.put("userImagePath", users.get(newest.getIntValue("fromUserId")).getString("userImagePath"));
            out.put("content", newest.getString("content"));
        }
        return out;
    }

    private Object notificationRead(Call c) {
        int viewer = me(c).getIntValue("id");
        JSONObject n = notifications.get(c.num("id"));
        if (n == null || n.getIntValue("toUserId") != viewer) {
            throw new Fail(404, "消息不存在");
        }
        n.put("read", true);
        return null;
    }

    // ---- sellers

    private Object sellerTypeList(Call c) {
        int parentId = c.num("parentId");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject type : sellerTypes.values()) {
            if (type.getIntValue("parentId") == parentId) {
                list.add(type);
            }
        }
        return list;
    }

    private JSONObject seller(int id) {
        JSONObject seller = sellers.get(id);
        if (seller == null) {
            throw new Fail(404, "商家不存在");
        }
        return seller;
    }

    /** Sellers of the county, category (sellerBigType) and type (0 all); nearest first when lat and lon are given. */
    private Object sellerList(Call c) {
        int country = c.num("country", 0);
        int bigType = c.num("sellerBigType", 0);
        int type = c.num("sellerType", 0);
        boolean located = c.str("lat") != null && !c.str("lat").trim().isEmpty()
                && c.str("lon") != null && !c.str("lon").trim().isEmpty();
        double lat = c.decimal("lat", 0);
        double lon = c.decimal("lon", 0);
        final Map<JSONObject, Double> distances = new HashMap<JSONObject, Double>();
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject seller : sellers.values()) {
            if ((country <= 0 || seller.getIntValue("country") == country)
                    && (bigType <= 0 || seller.getIntValue("category") == bigType)
                    && (type <= 0 || seller.getIntValue("sellerType") == type)) {
                list.add(seller);
                if (located) {
                    distances.put(seller, meters(lat, lon, seller.getDoubleValue("lat"), seller.getDoubleValue("lng")));
                }
            }
        }
        if (located) {
            Collections.sort(list, new java.util.Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(distances.get(a), distances.get(b));
                }
            });
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject seller : page(list, c)) {
            out.add(sellerJson(seller, distances.get(seller)));
        }
        JSONObject data = new JSONObject();
        data.put("sellers", out);
        return data;
    }

    private JSONObject sellerJson(JSONObject seller, Double meters) {
        JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(seller));
        JSONObject category = categories.get(seller.getIntValue("category"));
        JSONObject type = sellerTypes.get(seller.getIntValue("sellerType"));
        out.put("category", category == null ? "" : category.getString("name"));
        out.put("sellerTypeName", type == null ? "" : type.getString("name"));
        JSONArray images = seller.getJSONArray("images");
        String first = images.isEmpty() ? null : images.getJSONObject(0).getString("imagePath");
        out.put("firstImagePath", first);
        out.put("imagePath", first);
        if (meters != null) {
            out.put("distance", meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000));
        }
        return out;
    }

    /** The great-circle distance in meters. */
    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- coupons

    private JSONObject coupon(int id) {
        JSONObject coupon = coupons.get(id);
        if (coupon == null) {
            throw new Fail(404, "优惠券不存在");
        }
        return coupon;
    }

    private int shakesLeft(int userId, JSONObject coupon) {
        Integer left = shakesLeft.get(userId + ":" + coupon.getIntValue("id"));
        return left == null ? coupon.getIntValue("shakes") : left;
    }

    /** winning is the viewer's shakes left; status 1 while the coupon runs and copies remain. */
    private JSONObject couponJson(JSONObject coupon, int viewer) {
        JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(coupon));
        JSONObject seller = sellers.get(coupon.getIntValue("sellerId"));
        out.put("sellerName", seller == null ? "" : seller.getString("name"));
        out.put("sellerAddress", seller == null ? "" : seller.getString("address"));
        JSONObject county = regions.get(coupon.getIntValue("country"));
        out.put("country", county == null ? "" : county.getString("name"));
        out.put("winning", shakesLeft(viewer, coupon));
        out.put("status", open(coupon) ? 1 : 0);
        return out;
    }

    private static boolean open(JSONObject coupon) {
        return System.currentTimeMillis() < coupon.getLongValue("endTime")
                && coupon.getIntValue("winNumber") < coupon.getIntValue("number");
    }

    private Object couponList(Call c) {
        int viewer = viewer(c);
        int country = c.num("country", 0);
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject coupon : coupons.values()) {
            if (country <= 0 || coupon.getIntValue("country") == country) {
                list.add(coupon);
            }
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject coupon : page(list, c)) {
            out.add(couponJson(coupon, viewer));
        }
        return out;
    }

    /**
     * One shake: it uses up one of the caller's shakes and wins a copy while copies remain, one
     * win per user and coupon. A win is recorded as a Winning with a prize code and answered.
     */
    private Object shake(Call c) {
        int viewer = me(c).getIntValue("id");
        JSONObject coupon = coupon(c.num("couponId"));
        int id = coupon.getIntValue("id");
        if (System.currentTimeMillis() >= coupon.getLongValue("endTime")) {
            throw new Fail(6, "活动已结束");
        }
        if (!open(coupon)) {
            throw new Fail(6, "奖品已被抽完");
        }
        int left = shakesLeft(viewer, coupon);
        if (left <= 0) {
            throw new Fail(5, "摇奖次数已用完");
        }
        shakesLeft.put(viewer + ":" + id, left - 1);
        for (JSONObject winning : winnings.values()) {
            if (winning.getIntValue("couponId") == id && winning.getIntValue("userId") == viewer) {
                throw new Fail(7, "很遗憾，没有摇中");
            }
        }
        coupon.put("winNumber", coupon.getIntValue("winNumber") + 1);
        JSONObject winning = new JSONObject();
        winning.put("id", nextId++);
        winning.put("couponId", id);
        winning.put("userId", viewer);
        winning.put("number", String.format("%08d", random.nextInt(100000000)));
        winning.put("createTime", System.currentTimeMillis());
        winnings.put(winning.getIntValue("id"), winning);
        return winningJson(winning);
    }

    private JSONObject winningJson(JSONObject winning) {
        JSONObject out = new JSONObject(new LinkedHashMap<String, Object>(winning));
        JSONObject user = users.get(winning.getIntValue("userId"));
        out.put("userName", user.getString("name"));
        out.put("userImagePath", user.getString("userImagePath"));
        JSONObject coupon = coupons.get(winning.getIntValue("couponId"));
        out.put("couponName", coupon.getString("name"));
        return out;
    }

    /** The winnings whose key has the value, newest first, one page. */
    private List<JSONObject> winningsBy(String key, int value, Call c) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject winning : winnings.values()) {
            if (winning.getIntValue(key) == value) {
                list.add(winning);
            }
        }
        Collections.reverse(list);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject winning : page(list, c)) {
            out.add(winningJson(winning));
        }
        return out;
    }

    private Object winningList(Call c) {
        return winningsBy("couponId", coupon(c.num("couponId")).getIntValue("id"), c);
    }

    /** The wallet: the winnings of userId (0 or absent: the caller). */
    private Object myWinnings(Call c) {
        int viewer = me(c).getIntValue("id");
        int userId = c.num("userId", 0);
        return winningsBy("userId", userId == 0 ? viewer : user(userId).getIntValue("id"), c);
    }

    // ---- pictures and files

    private List<JSONObject> picturesOf(String key, int owner) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject picture : pictures.values()) {
            if (picture.getIntValue(key) == owner && picture.containsKey(key)) {
                list.add(picture);
            }
        }
        return list;
    }

    private void addPicture(String key, int owner, String name, String[] paths, int index) {
        JSONObject picture = new JSONObject();
        picture.put("id", nextId++);
        picture.put(key, owner);
        picture.put("name", name);
        picture.put("imagePath", paths[0]);
        picture.put("thumbPath", paths[1]);
        picture.put("createTime", System.currentTimeMillis() + index);
        picture.put("indexNum", index);
        pictures.put(picture.getIntValue("id"), picture);
    }

    /** Stores an upload and, for an image, a thumbnail; answers their urls {image, thumb}. */
    private String[] saveFile(Call.Upload upload) {
        String name = upload.fileName == null ? "" : upload.fileName;
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot).toLowerCase() : "";
        String path = "upload/" + nextId++ + ext;
        files.put(path, upload.bytes);
        byte[] thumb = thumbnail(upload.bytes);
        if (thumb == null) {
            return new String[] {base + path, base + path};
        }
        String thumbPath = "upload/" + nextId++ + "_thumb.jpg";
        files.put(thumbPath, thumb);
        return new String[] {base + path, base + thumbPath};
    }

    /** A JPEG at most THUMB_SIZE wide and high, or null when the bytes are not an image. */
    private static byte[] thumbnail(byte[] bytes) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return null;
            }
            double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
            int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
            BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.drawImage(image, 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(thumb, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    // ---- paging and seed

    /** One page of the list by the params page (0-based) and size (default 20). */
    private static <T> List<T> page(List<T> list, Call c) {
        int page = Math.max(0, c.num("page", 0));
        int size = c.num("size", 20);
        if (size <= 0) {
            size = 20;
        }
        int from = (int) Math.min(list.size(), (long) page * size);
        int to = Math.min(list.size(), from + size);
        return new ArrayList<T>(list.subList(from, to));
    }

    /** Loads seed.json from beside this class; its "files/..." paths become urls of this server. */
    private void seed() {
        JSONObject seed;
        try {
            InputStream in = Backend.class.getResourceAsStream("seed.json");
            seed = JSON.parseObject(new String(Call.readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("seed.json", e);
        }
        putAll(regions, seed.getJSONArray("regions"));
        putAll(categories, seed.getJSONArray("categories"));
        putAll(sellerTypes, seed.getJSONArray("sellerTypes"));
        for (JSONObject seller : putAll(sellers, seed.getJSONArray("sellers"))) {
            JSONArray images = new JSONArray();
            for (Object path : seller.getJSONArray("images")) {
                JSONObject picture = new JSONObject();
                picture.put("id", nextId++);
                picture.put("imagePath", base + path);
                picture.put("thumbPath", base + path);
                picture.put("indexNum", images.size());
                images.add(picture);
            }
            seller.put("images", images);
        }
        for (JSONObject coupon : putAll(coupons, seed.getJSONArray("coupons"))) {
            coupon.put("couponImagePath", base + coupon.remove("image"));
            coupon.put("endTime", startTime + coupon.getLongValue("hours") * 3600000L);
            coupon.remove("hours");
            coupon.put("winNumber", 0);
        }
        for (JSONObject user : putAll(users, seed.getJSONArray("users"))) {
            user.put("userImagePath", base + user.getString("userImagePath"));
            user.put("createTime", startTime);
            setRegionNames(user);
            nextTeldavoId = Math.max(nextTeldavoId, user.getIntValue("teldavoId") + 1);
        }
        for (JSONObject fresh : putAll(freshs, seed.getJSONArray("freshs"))) {
            fresh.put("createTime", startTime);
            JSONArray paths = (JSONArray) fresh.remove("pictures");
            for (int i = 0; i < paths.size(); i++) {
                String url = base + paths.getString(i);
                addPicture("freshId", fresh.getIntValue("id"), paths.getString(i), new String[] {url, url}, i);
            }
        }
        version = seed.getJSONObject("version");
        version.put("downloadUrl", base + version.getString("downloadUrl"));
    }

    private static List<JSONObject> putAll(Map<Integer, JSONObject> map, JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            map.put(item.getIntValue("id"), item);
            list.add(item);
        }
        return list;
    }
}
