package com.mitetra.android.fakecallme.Utils;

import android.content.Context;

// CallListActivity only creates it; calls are re-fired and their alarms cancelled through Scheduler
public class AlarmCallClass {

    /**
     * The context is ignored; constructing this object does nothing.
     */
    public AlarmCallClass(Context context) {
    }
}
