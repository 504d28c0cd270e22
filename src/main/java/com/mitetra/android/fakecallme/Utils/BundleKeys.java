/*
 * String constants that fix the spelling of bundle keys and setting values, so code that writes a
 * value and code that reads it share one literal. Most values equal their field names.
 */
package com.mitetra.android.fakecallme.Utils;

public class BundleKeys {
    public static final String number = "number";
    public static final String name = "name";
    public static final String position = "position";
    public static final String imagePath = "imagePath";
    public static final String videoPath = "videoPath";
    public static final String ringPath = "ringPath";
    public static final String ringTime = "ringTime";
    public static final String videoTitle = "videoTitle";
    public static final String callVibrate = "call_vibrate";
    public static final String callHomeScreen = "call_home_screen";
    public static final String normal = "normal";
    public static final String vibrate = "vibrate";
    public static final String silent = "silent";
    /**
     * The stored text differs from the field name here, as with callVibrate, callHomeScreen and
     * mediaSoundFrequency, so trace saved data by the string value.
     */
    public static final String ringFrequency = "ring_freq";
    public static final String mediaSoundFrequency = "call_media_sound_freq";
    public static final String off = "off";
    public static final String on = "on";
    public static final String gameZopBannerCount = "gameZopBannerCount";


}
