/*
 * Abstract IntentService base that only forwards the worker thread name; subclasses supply the
 * work.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Service;

import android.app.IntentService;

public abstract class VideoCallIntentService extends IntentService {

    public VideoCallIntentService(String name) {
        super(name);
    }
}
