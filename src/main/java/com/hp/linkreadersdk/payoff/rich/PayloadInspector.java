/*
 * Singleton that starts a trigger lookup on a background AsyncTask, using the injected
 * IconRepositoryService and the handler the caller supplies, which receives the outcome. It keeps
 * a reference to the task it started most recently.
 */
package com.hp.linkreadersdk.payoff.rich;

import android.content.Context;
import android.os.AsyncTask;

import com.google.common.base.Optional;
import com.hp.linkreadersdk.coins.icon.IconRepositoryService;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.resolver.PayloadResolveTask;
import com.hp.linkreadersdk.resolver.ResolverResponseHandler;
import com.hp.linkreadersdk.resolver.mime.MimeTypeResolver;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PayloadInspector {

    public static final String CONTENT_TYPE_HEADER = "content-type";
    public static final String RESOLVER_HEADER = "resolver";
    public static final String HPLPP_RESOLVER = "hplpp";
    public static final String JSON_CONTENT_TYPE = "application/json";
    public static final String DEFAULT_MIME_TYPE = "text/html";

    @Inject
    MimeTypeResolver mimeTypeResolver;

    @Inject
    IconRepositoryService iconRepositoryService;

    /**
     * Overwritten on each executeInspectUrlTask call, so it refers only to the latest task.
     */
    private AsyncTask<String, Void, String> inspectTask;

    public void executeInspectUrlTask(String appID,
                                      String clientID,
                                      String resolverUrl,
                                      RichPayoffValidator richPayoffValidator,
                                      ResolverResponseHandler handler,
                                      Context context) {
        // A new task is built on each call, because an AsyncTask instance can run only once. The
        // resolverUrl argument goes both to the constructor and to execute, and doInBackground
        // appends the execute value to the request as the triggerid.
        PayloadResolveTask payloadResolveTask = new PayloadResolveTask(appID,
                clientID,
                handler,
                resolverUrl,
                richPayoffValidator,
                iconRepositoryService,
                context);

        inspectTask = payloadResolveTask.execute(resolverUrl);
    }

    public static class Result {

        final Optional<ResolverResult> resolverResult = null;

        public Result() {
        }

        public Optional<ResolverResult> getResolverResult() {
            return resolverResult;
        }
    }
}
