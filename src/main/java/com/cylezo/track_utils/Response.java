/*
 * Gson target for the server reply; a reply without a success field leaves it false.
 */
package com.cylezo.track_utils;

import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("success")
    public boolean success;
}
