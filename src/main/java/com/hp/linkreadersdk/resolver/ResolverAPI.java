/*
 * Declares the Retrofit GET call that resolves a watermark id and device role into a
 * ResolverResult.
 */
package com.hp.linkreadersdk.resolver;

import com.hp.linkreadersdk.coins.payoff.ResolverResult;

import retrofit.http.GET;
import retrofit.http.Query;

public interface ResolverAPI {

    @GET("/resolver/resolve")
    public ResolverResult resolveWatermark(@Query("watermarkid") String watermark, @Query("role") String deviceRole);

}
