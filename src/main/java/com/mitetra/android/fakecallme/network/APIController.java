/*
 * Builds one shared Retrofit client when the class loads and exposes backend calls as RxJava
 * Observables. The base URL comes from the "fakecallme.api.url" system property, with a built-in
 * default when it is not set. Gson matches snake_case JSON keys to camelCase Java fields. Each
 * call is wrapped so the request runs on the IO scheduler, any error becomes an APIException, and
 * results arrive on the Android main thread.
 */
package com.mitetra.android.fakecallme.network;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIController {

    /**
     * This must stay above sharedInstance: static fields are set in textual order, and the
     * constructor reads BASE_URL, so swapping the two declarations would hand Retrofit a null URL.
     */
    public static final String BASE_URL = baseURL();
    private APIInterface apiInterface;
    private Retrofit retrofit;

    private static String baseURL() {
        return System.getProperty("fakecallme.api.url", "https://app-backend.example");
    }

    public static APIController sharedInstance = new APIController();

    private APIController() {

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response response = chain.proceed(chain.request());
                return response;

            }
        };

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.interceptors().add(interceptor);
        OkHttpClient client = httpClient.build();
        // LOWER_CASE_WITH_UNDERSCORES maps a field such as createdTime to the JSON key
        // created_time, when reading and when writing.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client).addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build();
        apiInterface = retrofit.create(APIInterface.class);
    }

    public Observable<List<RowItems>> getVideo() {
        // Asks for 21 videos through the videos query parameter.
        return getObservableWithErrorParsing(apiInterface.getVideo(21));
    }

    /**
     * onErrorResumeNext replaces any failure with an APIException, so subscribers can read a
     * message from getErrorMessage. subscribeOn puts the network work on the IO scheduler, and
     * observeOn delivers callbacks on the main thread.
     */
    private Observable getObservableWithErrorParsing(Observable observable) {
        return observable.subscribeOn(Schedulers.io())
                .onErrorResumeNext(throwable -> Observable.error(new APIException((Throwable) throwable)))
                .observeOn(AndroidSchedulers.mainThread());

    }

}
