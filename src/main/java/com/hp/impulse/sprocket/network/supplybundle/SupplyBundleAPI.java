/*
 * Retrofit interface for the supply-bundle service. It fetches DeviceInfo for a serial, or posts a
 * ResupplyRequest and returns the raw response body.
 */
package com.hp.impulse.sprocket.network.supplybundle;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SupplyBundleAPI {
    @GET("devices/{serial}")
    @Headers("Accept: application/json")
    Call<DeviceInfo> checkEligible(@Path("serial") String serialNumber);

    @POST("devices/{serial}/resupply")
    @Headers("Content-Type: application/json")
    Call<ResponseBody> resupply(@Path("serial") String serialNumber,@Body ResupplyRequest body);
}
