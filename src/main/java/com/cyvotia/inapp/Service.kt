/*
 * Declares the Retrofit endpoints for in-app messaging: fetching configuration, fetching messages
 * and reporting that a message was displayed. Each call sends the locale as a request header, and
 * the configuration request also passes OS type, app version and SDK version as query parameters.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.network.responses.GetInAppConfigResponse
import com.cyvotia.inapp.network.responses.GetInAppMessagesResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

internal interface Service {

    @GET("/v4/inapp/config/")
    fun getInAppConfiguration(
        @Header("x-copilot-locale") locale: String,
        @Query("osType") operatingSystem: String,
        @Query("appVersion") appVersion: String,
        @Query("sdkVersion") sdkVersion: String,
    ): Call<GetInAppConfigResponse>


    @GET("/v4/inapp/messages")
    fun getInAppData(
        @Header("x-copilot-locale") locale: String,
    ): Call<GetInAppMessagesResponse>


    @POST("/v4/inapp/messages/{messageId}/displayed")
    fun postMessageDisplayed(
        @Header("x-copilot-locale") locale: String,
        @Path("messageId") messageId: String,
    ): Call<Unit>


}
