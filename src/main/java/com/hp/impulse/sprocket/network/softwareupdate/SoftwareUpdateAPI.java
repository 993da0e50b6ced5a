/*
 * Retrofit endpoints of the firmware update service, relative to the base URL chosen in
 * SWUpdateAPIGenerator: a JSON version check, a streamed binary download and a key lookup. The
 * download and the key lookup are addressed by a token that encoded=true inserts into the path
 * without further URL-encoding.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Streaming;

public interface SoftwareUpdateAPI {

    enum Environment {
        DEV, STAGE, PROD
    }

    @POST("check")
    @Headers("Accept: application/json")
    Call<CheckVersionResponse> checkNewVersion(@Body CheckVersionRequestData requestData);

    @GET("download/{download_token}")
    @Headers("Accept: application/octet-stream")
    @Streaming
    Call<ResponseBody> downloadFilebyToken(@Path(value = "download_token", encoded = true) String token);

    @GET("key/{key_token}")
    @Headers("Accept: application/json")
    Call<EncryptionInfo> getKey(@Path(value = "key_token", encoded = true) String token);
}
