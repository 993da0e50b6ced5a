/*
 * Issues the two system endpoints over Retrofit. The constructor builds one OkHttp client and one
 * Retrofit instance for the given base URL. Each public method creates a Call from the private
 * Service interface and enqueues it asynchronously. Results reach the caller's ApiCallback through
 * an ApiServerCallback, which also receives the shared Retrofit instance. Gson converts JSON
 * bodies into the response classes, and callbacks run on the executor from
 * DefaultExecutorSupplier's forCallbacks().
 */
package com.cyvotia.system.communication.networkLayer.rest;

import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.RetroFitOkHttpClientCreator;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.system.communication.responses.AppVersionResponse;
import com.cyvotia.system.communication.responses.SystemConfigResponse;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

@SuppressWarnings("SameParameterValue")
public class SystemConfigServerHandler {

	/**
	 * Kept after construction because each enqueued ApiServerCallback is given it.
	 */
	private final Retrofit mRetrofit;
	private final Service mService;


	public SystemConfigServerHandler(String baseUrl) {
		OkHttpClient client = RetroFitOkHttpClientCreator.createNewGetOnlyHttpClient(null, null, null);
		mRetrofit = new Retrofit.Builder()
				                               .baseUrl(baseUrl)
				                               .client(client)
				                               .callbackExecutor(DefaultExecutorSupplier.getInstance().forCallbacks())
				                               .addConverterFactory(GsonConverterFactory.create())
				                               .build();
		mService = mRetrofit.create(Service.class);
	}

	public void getSystemConfig(ApiCallback<SystemConfigResponse, ServerError> callback) {
		Call<SystemConfigResponse> call = mService.getSystemConfig();
		call.enqueue(new ApiServerCallback<SystemConfigResponse, ServerError>(callback, mRetrofit) {
		});
	}

	public void getAppVersionStatus(String applicationVersion, String osType, ApiCallback<AppVersionResponse, ServerError>
			callback) {
		// Service declares osType before applicationVersion, so the arguments are swapped here to
		// match; passing them in this method's own order would send each value under the other
		// query name.
		Call<AppVersionResponse> call = mService.getAppVersionStatus(osType, applicationVersion);
		call.enqueue(new ApiServerCallback<AppVersionResponse, ServerError>(callback, mRetrofit) {
		});
	}

	private interface Service {

		/**
		 * The leading slash makes Retrofit resolve this path against the host root, so any path
		 * segment in the base URL, such as /api/, is dropped.
		 */
		@GET("/v4/system/config")
		Call<SystemConfigResponse> getSystemConfig();

		@GET("/v4/system/appVersionStatus")
		Call<AppVersionResponse> getAppVersionStatus(@Query(value = "osType") String osType, @Query(value = "applicationVersion")
				String applicationVersion);
	}

}
