/*
 * Builds Retrofit ResolverAPI clients for a given endpoint and recognises prototype URLs by their
 * prefix. The Gson converter comes from ResolverResult and is set up with the icon repository
 * service.
 */
package com.hp.linkreadersdk.resolver;

import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.http.HttpClient;

import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

public class PrototypeResolver {

    public static final String PROTOTYPE_ENDPOINT = "http://demo3198146.mockable.io";

    public static boolean isPrototypeUrl(String url) {
        // A plain prefix test on the endpoint string; a null url throws NullPointerException.
        return url.startsWith(PROTOTYPE_ENDPOINT);
    }

    public static ResolverAPI getResolverAPI(final String endpoint,
                                             final IconRepositoryService iconRepositoryService,
                                             final HttpClient client) {

        return new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new Client.Provider() {
                    @Override
                    public Client get() {
                        return client.getClient();
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setConverter(new GsonConverter(ResolverResult.getGson(iconRepositoryService)))
                .build().create(ResolverAPI.class);
    }

}
