/*
 * Wraps a Retrofit service for the in-app message endpoints and turns its callback-based calls
 * into suspend functions that return OperationResult. The constructor builds an OkHttp client with
 * an OAuth interceptor and authenticator, both drawn from tokenProviderContainer.
 * setAuthorizationType can later replace that client with a basic-auth one, or rebuild the OAuth
 * one. Each public suspend function reads the current locale tag and passes it to a private method
 * that enqueues the request on the current service. The callback then resumes the coroutine with
 * either a mapped response or a resolved error. retrofit and service are shared mutable state, so
 * a request uses whichever client was installed when it was enqueued.
 */
package com.cyvotia.inapp

import com.cyvotia.authentication.communication.networkLayer.interceptors.BasicAuthorizationInterceptor
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthAuthenticator
import com.cyvotia.authentication.communication.networkLayer.interceptors.OAuthInterceptor
import com.cyvotia.core.TokenProviderContainer
import com.cyvotia.core.network.DefaultExecutorSupplier
import com.cyvotia.core.network.RetroFitOkHttpClientCreator
import com.cyvotia.core.network.networkLayer.rest.ApiCallback
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import com.cyvotia.core.network.responses.errors.ServerError
import com.cyvotia.inapp.network.errors.GetInAppConfigurationError
import com.cyvotia.inapp.network.errors.GetInAppConfigurationErrorResolver
import com.cyvotia.inapp.network.errors.GetInAppDataError
import com.cyvotia.inapp.network.errors.GetInAppDataErrorResolver
import com.cyvotia.inapp.network.errors.InAppMessageDisplayedError
import com.cyvotia.inapp.network.errors.InAppMessageDisplayedErrorResolver
import com.cyvotia.inapp.network.mappers.AuthorizationType
import com.cyvotia.inapp.network.mappers.BasicAuthorizationType
import com.cyvotia.inapp.network.mappers.BearerAuthorizationType
import com.cyvotia.inapp.network.mappers.InAppConfiguration
import com.cyvotia.inapp.network.mappers.InAppConfigurationResponseMapper
import com.cyvotia.inapp.network.mappers.InAppMessagesResponseMapper
import com.cyvotia.inapp.network.responses.GetInAppConfigResponse
import com.cyvotia.inapp.network.responses.GetInAppMessagesResponse
import com.cyvotia.inapp.utils.OperationResult

import java.util.Locale

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class IamServerHandler(
    baseUrl: String,
    val tokenProviderContainer: TokenProviderContainer
) {
    /**
     * Mutable because setAuthorizationType swaps it. Each enqueued ApiServerCallback is handed the
     * instance current at that moment.
     */
    private var retrofit: Retrofit
    /**
     * Must always be created from the current retrofit; a stale service would keep sending through
     * the previous client.
     */
    private var service: Service

    companion object {
        const val UNKNOWN_LOCALE = "Unknown"
    }

    /**
     * Yields a BCP 47 tag such as "en-US" for US English. Any exception falls back to
     * UNKNOWN_LOCALE, so requests always carry some locale string.
     */
    private fun getLocale() = try { Locale.getDefault().toLanguageTag() } catch (ex: Exception) { UNKNOWN_LOCALE}

    init {
        // Bearer (OAuth) authorization is the default until setAuthorizationType is called; the
        // middle argument is passed as null.
        val client = RetroFitOkHttpClientCreator.createNewHttpClient(listOf(OAuthInterceptor(tokenProviderContainer)) ,
            null, OAuthAuthenticator(tokenProviderContainer))

        // Responses are parsed with the Gson instance from IamGsonBuilder, and callbacks are
        // delivered on the shared callback executor rather than the network thread.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
            .addConverterFactory(GsonConverterFactory.create(IamGsonBuilder().build()))
            .build()
        service = retrofit.create(Service::class.java)
    }

    /**
     * newBuilder keeps the base URL, executor and converter and swaps only the client. An
     * AuthorizationType matching neither branch leaves the current client in place.
     */
    fun setAuthorizationType(authorizationType: AuthorizationType) {
        when (authorizationType) {
            is BasicAuthorizationType -> {
                // Basic auth uses only the interceptor carrying basicAuthModel; unlike the bearer
                // setup, no authenticator is passed.
                val client = RetroFitOkHttpClientCreator.createNewHttpClient(listOf(BasicAuthorizationInterceptor(authorizationType.basicAuthModel)),
                    null, null)
                retrofit = retrofit.newBuilder().client(client).build()
                // Re-creating the service is required; otherwise the new client would be ignored.
                service = retrofit.create(Service::class.java)
            }
            is BearerAuthorizationType -> {
                val client = RetroFitOkHttpClientCreator.createNewHttpClient(listOf(OAuthInterceptor(tokenProviderContainer)) ,
                    null, OAuthAuthenticator(tokenProviderContainer))
                retrofit = retrofit.newBuilder().client(client).build()
                service = retrofit.create(Service::class.java)
            }
        }
    }

    /**
     * Suspends until the callback fires. Success is converted by InAppConfigurationResponseMapper,
     * and failure by GetInAppConfigurationErrorResolver, so callers never receive a raw
     * ServerError.
     */
    suspend fun getInAppConfiguration(os: String, appVersion: String, sdkVersion: String): OperationResult<InAppConfiguration, GetInAppConfigurationError> =
        suspendCoroutine { cont ->
            getInAppConfiguration(
                getLocale(),
                os,
                appVersion,
                sdkVersion,
                object : ApiCallback<GetInAppConfigResponse, ServerError> {
                    override fun onSuccess(response: GetInAppConfigResponse) =
                        cont.resume(OperationResult.Success(InAppConfigurationResponseMapper(response).map()))


                    override fun onFailure(error: SpecificError<ServerError>) =
                        cont.resume(OperationResult.Failure(GetInAppConfigurationErrorResolver(error).resolve()))
                }
            )
        }

    /**
     * Same suspend-and-resume pattern as getInAppConfiguration; the response becomes a list of
     * InAppMessage through InAppMessagesResponseMapper.
     */
    suspend fun getInAppData(): OperationResult<List<InAppMessage>, GetInAppDataError> =
        suspendCoroutine { cont ->
            getInAppData(getLocale(), object : ApiCallback<GetInAppMessagesResponse, ServerError> {
                override fun onSuccess(response: GetInAppMessagesResponse) =
                    cont.resume(
                        OperationResult.Success(
                            InAppMessagesResponseMapper(
                                response
                            ).map()
                        )
                    )

                override fun onFailure(error: SpecificError<ServerError>) =
                    cont.resume(OperationResult.Failure(GetInAppDataErrorResolver(error).resolve()))
            })
        }

    /**
     * Reports that the message with messageId was shown. The server body is Unit, so success
     * carries no data.
     */
    suspend fun setMessageDisplayed(messageId: String): OperationResult<Unit, InAppMessageDisplayedError> =
        suspendCoroutine { cont ->
            postMessageDisplayed(getLocale(), messageId, object : ApiCallback<Unit, ServerError> {
                override fun onSuccess(response: Unit) =
                    cont.resume(OperationResult.Success(Unit))


                override fun onFailure(error: SpecificError<ServerError>) =
                    cont.resume(
                        OperationResult.Failure(
                            InAppMessageDisplayedErrorResolver(error).resolve()
                        )
                    )
            })
        }

    /**
     * Enqueues asynchronously and returns at once; the result arrives only through callback.
     */
    private fun getInAppConfiguration(
        locale: String,
        os: String,
        appVersion: String,
        sdkVersion: String,
        callback: ApiCallback<GetInAppConfigResponse, ServerError>
    ) {
        service
            .getInAppConfiguration(locale, os, appVersion, sdkVersion)
            .enqueue(object : ApiServerCallback<GetInAppConfigResponse, ServerError>(callback, retrofit) {})
    }

    /**
     * Locale is the only request parameter; the result arrives asynchronously through callback.
     */
    private fun getInAppData(locale: String, callback: ApiCallback<GetInAppMessagesResponse, ServerError>) {
        service
            .getInAppData(locale)
            .enqueue(object : ApiServerCallback<GetInAppMessagesResponse, ServerError>(callback, retrofit) {})
    }

    /**
     * Posts the displayed flag for messageId with the locale; the outcome arrives asynchronously
     * through callback.
     */
    private fun postMessageDisplayed(locale: String, messageId: String, callback: ApiCallback<Unit, ServerError>) {
        service
            .postMessageDisplayed(locale, messageId)
            .enqueue(object : ApiServerCallback<Unit, ServerError>(callback, retrofit) {})
    }
}
