package com.mitetra.android.fakecallme.Utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CADateUtils {

    /**
     * Return formatted date String (i.e. 12:01 AM)
     * from Date object.
     */
    public static String getFormattedTime(Date date) {
        // 12-hour clock with Locale.US, so AM/PM stays in English on any device locale. For
        // example, 00:01 becomes "12:01 AM". A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        Format formatter = new SimpleDateFormat(
                "hh:mm a", Locale.US);
        return formatter.format(date);
    }
}
