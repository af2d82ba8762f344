/*
 * Holds the server's endpoint paths as String.format patterns, with numbered placeholders such as
 * %1$d and %2$s filled in argument order. The paths are relative to BASE_URL. resolve turns a
 * relative or absolute url into a full address and lets the system property "amaya.base.url"
 * replace the base at run time.
 */
package com.teldavo.dajie.model;

public class AmayaUrls {

    /**
     * Ends in "/", and every path below starts without one, so base plus path gives exactly one
     * slash.
     */
    public static final String BASE_URL = "https://203.0.113.10/";


    /**
     * Example: String.format(URL_GET_RELATIONSHIP_COUNT, 5) yields "relationship/count?userId=5".
     * Each %d needs an integer argument; passing a String throws IllegalFormatConversionException.
     */
    public static final String URL_GET_RELATIONSHIP_COUNT = "relationship/count?userId=%1$d";
    public static final String URL_USER_POST = "user";
    public static final String URL_CHECK_CODE = "checkCode";
    public static final String URL_REGISTER = "registe";
    public static final String URL_SND_SMS = "sendSms";
    /**
     * Uses %1$s, so the phone number is inserted as text and may be any String.
     */
    public static final String URL_CAN_REGISTER = "canRegiste?phone=%1$s";
    public static final String URL_RESET_PWD = "password";
    public static final String URL_LOGIN = "login";
    public static final String URL_USER_GET = "user?userId=%1$d";
    public static final String URL_FRESH_LIST = "fresh/list?page=%1$d&size=%2$d&userId=%3$d";
    public static final String URL_FRESH_DETAIL = "fresh?id=%1$d";
    public static final String URL_FRESH_EVALUATE_LIST = "evaluate/list?freshId=%1$d&page=%2$d&size=%3$d";
    public static final String URL_FRESH_EVALUATE_SAVE = "evaluate/save";
    public static final String URL_FRIENDS_RELATIONSHIP = "relationship";
    /**
     * Ends in "?" and has no placeholders, so any query parameters must be appended after it by
     * the caller.
     */
    public static final String URL_RELATIONSHIPS = "relationships?";
    /**
     * Takes seven arguments in this order: country, page, size, lat, lon, sellerBigType,
     * sellerType. lat and lon use %s, so they can be passed as preformatted strings. The other
     * five must be integers.
     */
    public static final String URL_SELLER_LIST = "seller/list?country=%1$d&page=%2$d&size=%3$d&lat=%4$s&lon=%5$s&sellerBigType=%6$d&sellerType=%7$d";
    public static final String URL_SELLER = "seller?id=%1$d";
    /**
     * Example: a parentId of 1 gives "seller/listSellerType?parentId=1".
     */
    public static final String URL_SELLER_TYPE = "seller/listSellerType?parentId=%1$d";

    public static final String URL_COUPON_LIST = "coupon/list?country=%1$d&page=%2$d&size=%3$d";
    public static final String URL_COUPON_DETAIL = "coupon?id=%1$d";
    public static final String URL_WINNING_LIST = "winning/list?couponId=%1$d&page=%2$d&size=%3$d";
    public static final String URL_COUPON_WIN = "coupon/win";
    public static final String URL_MY_WALLET = "winning/my?userId=%1$d&page=%2$d&size=%3$d";

    public static final String URL_FRESH_REPORT = "fresh/report";

    public static final String URL_USER_INTEREST = "user/interest";

    public static final String URL_USER_QUIT = "user/quit?";

    public static final String URL_EDIT_SAVEFRESH = "fresh/save";

    public static final String URL_MINE_CHANGEPIC = "updateimage";

    public static final String URL_MINE_REMOVEIMG = "deleimage?id=%1$d";

    public static final String URL_MINE_UPLOADPIC = "user/upuserimage";

    public static final String URL_EASEMOB_FRIEND = "easemob/friend";

    public static final String URL_FRESH_LIKE_USER = "fresh/like/user?freshId=%1$d&page=%2$d&size=%3$d";

    public static final String URL_FRESH_FAVORITE = "freshFavorite";
    /**
     * friendId uses %s, while the other id placeholders use %d, so it is passed as text.
     */
    public static final String URL_FRESH_FRIEND_LISR = "fresh/friend/list?page=%1$d&size=%2$d&friendId=%3$s";

    public static final String URL_LOGIN_WEIXIN = "login/wechart";

    /**
     * The code is inserted as text with %s.
     */
    public static final String URL_WEIXIN_ACCESSTOCKEN = "weixin/accessTocken?code=%1$s";

    public static final String URL_LOGIN_QQ = "login/qq";
    public static final String URL_LOGIN_USER = "login/user";
    public static final String URL_FRESH_FAVORITE_DELETE = "freshFavorite/delete";
    public static final String URL_FRESH_DELETE = "fresh/delete?id=%1$d";

    public static final String URL_NOTIFICATION_LIST = "notification/list?type=%1$d&page=%2$d&size=%3$d";
    public static final String URL_NOTIFICATION_UPDATE = "notification/update?id=%1$d";
    public static final String URL_NOTIFICATION_COUNT = "notification/count?userId=%1$d";

    public static final String URL_NOTIFICATION_SEND = "notification/send?";

    public static final String URL_RELATIONSHIP_LIST = "relationship/list?state=%1$d&page=%2$d&size=%3$d";
    public static final String URL_RELATIONSHIP_DELETE = "relationship/delete";

    public static final String URL_VILLAGE_LIST = "village/list?";

    public static final String URL_TELDAVO_SEARCH = "search?teldavoId=%1$s";

    public static final String URL_VERSION_UPGRADE = "version/android?";

    /**
     * The full address of a server url. A url that starts with BASE_URL gets that prefix swapped
     * for the system property "amaya.base.url" when it is set (written like BASE_URL, ending in
     * "/"); a url that does not start with "http" gets the base put in front.
     */
    public static String resolve(String url) {
        // The property is read on every call, so changing it takes effect for later calls without
        // a restart.
        String base = System.getProperty("amaya.base.url", BASE_URL);
        if (url.startsWith(BASE_URL)) {
            // Keeps only the path after the default base. For example, BASE_URL + "login" becomes
            // the configured base + "login".
            return base + url.substring(BASE_URL.length());
        }
        // Any url starting with "http", which includes "https", is returned unchanged. A null url
        // throws NullPointerException in the first startsWith call.
        if (!url.startsWith("http")) {
            return base + url;
        }
        return url;
    }
}
