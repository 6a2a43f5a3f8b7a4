/*
 * Retrofit GET to /check/translate that sends key as a query parameter and returns the response
 * body as a String.
 */
package com.kh846.chinesetokhmerdictionary.model.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RequestKeyApi {

    @GET("/check/translate")
    Call<String> getKey(@Query("key") String key);
}
