/*
 * Singleton that builds one Retrofit client and exposes the tracking POST as an Observable run on
 * the RxJava io scheduler. The client is built when INSTANCE is first used, and it reads
 * TrackUtils.baseURL only at that moment. The base URL must therefore be set before the first
 * event is sent.
 */
package com.cylezo.track_utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

enum Server {
    INSTANCE;

    private final Service service;

    Server() {
        service = createRetrofit().create(Service.class);
    }

    private Retrofit createRetrofit() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp does not retry on its own; EventSender chooses whether to retry from the error
        // type.
        builder.retryOnConnectionFailure(false);
        builder.connectionSpecs(Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS));
        // A connect or read that stalls for 30 seconds fails with SocketTimeoutException, which
        // EventSender retries after 30 more seconds.
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        Gson gson = new GsonBuilder().create();

        return new Retrofit.Builder().baseUrl(TrackUtils.baseURL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(builder.build()).build();
    }

    public Observable<Response> sendEvent(JsonObject jsonObject) {
        return service.sendEvent(jsonObject)
                .subscribeOn(Schedulers.io());
    }
}
