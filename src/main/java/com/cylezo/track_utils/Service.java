/*
 * Retrofit endpoint that posts a JSON body to track-api and parses the reply as Response.
 */
package com.cylezo.track_utils;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

interface Service {

    @POST("track-api")
    Observable<Response> sendEvent(@Body JsonObject jsonObject);
}
