/*
 * Alarm-side receiver whose only code returns VideoCallService as the service class its
 * WakefulBroadcastReceiver parent asks for.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Receiver;

import com.mitetra.android.fakecallme.VideoCallService;
import com.mitetra.android.fakecallme.WakefulBroadcastReceiver;

public class VideoCallReceiverNew extends WakefulBroadcastReceiver {
    @Override
    protected Class getServiceClass() {
        return VideoCallService.class;
    }
}
