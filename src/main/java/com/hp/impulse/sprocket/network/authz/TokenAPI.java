/*
 * Retrofit endpoint that POSTs a form-encoded grant_type to oauth/v1/token and parses the JSON
 * reply as a TokenResponse.
 */
package com.hp.impulse.sprocket.network.authz;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Defines the token API endpoint.
 */
public interface TokenAPI {

    @POST("oauth/v1/token")
    @FormUrlEncoded
    @Headers("Accept: application/json")
    Call<TokenResponse> getAccessToken(@Field("grant_type") String grantType);

}
