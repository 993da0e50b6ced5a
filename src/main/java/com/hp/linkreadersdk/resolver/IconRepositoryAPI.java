/*
 * Retrofit interface for the icon repository root: GET returns the parsed IconRepository, and HEAD
 * returns only the raw response.
 */
package com.hp.linkreadersdk.resolver;

import com.hp.linkreadersdk.coins.icon.IconRepository;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.HEAD;

public interface IconRepositoryAPI {

    @GET("/")
    IconRepository getIcons();

    @HEAD("/")
    Response headIcons();

}
