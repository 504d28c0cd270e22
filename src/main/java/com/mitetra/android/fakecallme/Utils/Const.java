/*
 * String constants shared across classes for saved keys, action names and call-type values. Most
 * values repeat their field's name, but the pickup and drop actions and the two call types use
 * different text, so any code matching stored or received strings must go by the value.
 */
package com.mitetra.android.fakecallme.Utils;

public class Const {
    public static final String DEFAULT_DIALER_PACKAGE_NAME = "DEFAULT_DIALER_PACKAGE_NAME";
    public static final String DEFAULT_DIALER_SUBSCRIBED = "DEFAULT_DIALER_SUBSCRIBED";
    public static final String FIRST_TIME_UPDATE_DIALOG_OPEN = "FIRST_TIME_UPDATE_DIALOG_OPEN";

    public static final String NOTI_ACTION_PICKUP = "PICKUP_ACTION";
    public static final String NOTI_ACTION_DROP = "DROP_ACTION";
    public static final String VIDEO_CALL = "video_call";
    public static final String AUDIO_CALL = "audio_call";

    public static final String NOTI_ACTION_REAL_CALL_PICKUP = "REAL_CALL_PICKUP";
    public static final String NOTI_ACTION_REAL_CALL_DROP = "REAL_CALL_DROP";

    public static final String IS_OUTGOING_CALL = "IS_OUTGOING_CALL";
    public static final String IS_REAL_CALL = "IS_REAL_CALL";
    public static final String IS_REAL_CALL_PICKUP = "IS_REAL_CALL_PICKUP";
    public static final String REAL_CALL_THEME_TITLE = "REAL_CALL_THEME_TITLE";
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * The value is the literal word userId, not an actual id.
     */
    public static final String FALLBACK_USER_ID = "userId";

    public static final String AVAILABLE_FREE_CALL ="AVAILABLE_FREE_CALL";
}
