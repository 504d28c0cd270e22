/*
 * Single-method callback that receives one RowItems instance.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.utils;

import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;

public interface VideoCompletionHandler {
    void onCompletionVideoData( RowItems rowItems);
}
