/*
 * Declares the videos endpoint: a POST that sends the video count as the videos query parameter
 * and gets back a JSON list of RowItems.
 */
package com.mitetra.android.fakecallme.network;

import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {

    @POST( "/apps/call-assistant/videos.php")
    Observable<List<RowItems>> getVideo(@Query("videos") int number);

}
