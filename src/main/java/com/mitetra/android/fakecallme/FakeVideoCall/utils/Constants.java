/*
 * Process-wide static fields holding two path strings and an image byte array; all start null.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.utils;

public class Constants {
    public static String path;
    public static String videopath;
    public static byte[] imgpath;
}
