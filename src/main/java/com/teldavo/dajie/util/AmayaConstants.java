package com.teldavo.dajie.util;

/**
 * App-wide settings that XApplication fills in at start.
 */
public class AmayaConstants {

    /** The app's cache folder (no trailing slash): the city list and the downloaded apk go there. */
    public static String AMAYA_DIR_CACHE;

    /**
     * The notice switches of the notice settings screen, loaded from the amaya_notify_switch,
     * _music, _vibe and _detail preferences (all on by default).
     */
    public static boolean SWITCH_NOTIFY_PUSH = true;
    public static boolean SWITCH_NOTIFY_PUSH_SOUND = true;
    public static boolean SWITCH_NOTIFY_PUSH_VIBE = true;
    public static boolean SWITCH_NOTIFY_PUSH_DETAIL = true;
}
