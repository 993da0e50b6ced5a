/*
 * Implements RafAPI on top of RafServerHandler. Response classes are turned into model objects
 * with the mappers, and server errors into enum values with the error resolvers. A success whose
 * mapped result is missing or invalid is reported as GeneralError with a debug message instead of
 * being passed on. create connects the handler to the manifest's base URL and to CopilotConnect's
 * auth token provider.
 */
package com.cyvotia.raf.managers;

import android.content.Context;

import com.cyvotia.core.Copilot;
import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.configuration.ManifestConfigurationProvider;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.raf.communication.networkLayer.rest.RafServerHandler;
import com.cyvotia.raf.communication.requests.ClaimCreditsRequest;
import com.cyvotia.raf.communication.responses.RafDataResponse;
import com.cyvotia.raf.communication.responses.RafJobResponse;
import com.cyvotia.raf.communication.responses.RafJobStatusResponse;
import com.cyvotia.raf.errorResolvers.GetJobStatusErrorResolver;
import com.cyvotia.raf.errorResolvers.RafRequestErrorResolver;
import com.cyvotia.raf.interfaces.RafAPI;
import com.cyvotia.raf.model.JobStatusAndRafData;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.model.RafJob;
import com.cyvotia.raf.model.enums.GetJobStatusError;
import com.cyvotia.raf.model.enums.RafRequestError;
import com.cyvotia.raf.model.mappers.RafDataResponseMapper;
import com.cyvotia.raf.model.mappers.RafJobResponseMapper;

import java.util.List;

/**
 * Refer-a-friend requests over the Copilot server that the app's configuration names, as the
 * logged-in Copilot user.
 */
public class RafManager implements RafAPI {

    private final RafServerHandler mServerHandler;

    /**
     * Package-private, so a prepared handler can be injected; create is the public way to build
     * one.
     */
    RafManager(RafServerHandler serverHandler) {
        mServerHandler = serverHandler;
    }

    /**
     * @return a manager for the configured server, using the session of Copilot's CopilotConnect
     */
    public static RafAPI create(Context context) {
        // The container receives CopilotConnect's provider before the handler is built. The
        // handler gives this same container to both its interceptor and its authenticator.
        TokenProviderContainer tokenProviderContainer = new TokenProviderContainer();
        tokenProviderContainer.setTokenProvider(Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider());
        String baseUrl = new ManifestConfigurationProvider(context).getBaseUrl();
        return new RafManager(new RafServerHandler(baseUrl, tokenProviderContainer));
    }

    @Override
    public void getRafData(final RequestListener<RafData, RafRequestError> listener) {
        mServerHandler.getRafData(new ApiCallback<RafDataResponse, ServerError>() {
            @Override
            public void onSuccess(RafDataResponse response) {
                // A null body or a null mapping result both become GeneralError with the message
                // "Invalid refer-a-friend data".
                RafData rafData = response == null ? null : new RafDataResponseMapper(response).map();
                if (rafData == null) {
                    listener.error(RafRequestError.GeneralError.setDebugMessage("Invalid refer-a-friend data"));
                } else {
                    listener.success(rafData);
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                // The same resolver serves all three RafRequestError calls. For example, a 409
                // with raf.creditsChanged becomes RefreshRequired for any of them.
                listener.error(new RafRequestErrorResolver(error).resolve());
            }
        });
    }

    @Override
    public void generateShareCoupon(RequestListener<RafJob, RafRequestError> listener) {
        mServerHandler.generateShareCoupon(jobCallback(listener));
    }

    @Override
    public void claimCredits(List<String> rewardIds, RequestListener<RafJob, RafRequestError> listener) {
        // The id list is sent in the request body exactly as given.
        mServerHandler.claimCredits(new ClaimCreditsRequest(rewardIds), jobCallback(listener));
    }

    @Override
    public void getJobStatus(String jobId, final RequestListener<JobStatusAndRafData, GetJobStatusError> listener) {
        mServerHandler.getJobStatus(jobId, new ApiCallback<RafJobStatusResponse, ServerError>() {
            @Override
            public void onSuccess(RafJobStatusResponse response) {
                // A missing job, or one that fails isValid, is reported as an error even if
                // rafData is present.
                RafJob job = response == null ? null : new RafJobResponseMapper(response.getJob()).map();
                if (job == null || !job.isValid()) {
                    listener.error(GetJobStatusError.GeneralError.setDebugMessage("Invalid job status"));
                    return;
                }
                // rafData is optional: it is mapped when present and otherwise null, so
                // JobStatusAndRafData may carry null data.
                RafData rafData = response.getRafData() == null ? null : new RafDataResponseMapper(response.getRafData()).map();
                listener.success(new JobStatusAndRafData(job, rafData));
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                listener.error(new GetJobStatusErrorResolver(error).resolve());
            }
        });
    }

    /**
     * Shared by generateShareCoupon and claimCredits, since both answer with a RafJobResponse and
     * report RafRequestError.
     */
    private static ApiCallback<RafJobResponse, ServerError> jobCallback(final RequestListener<RafJob, RafRequestError> listener) {
        return new ApiCallback<RafJobResponse, ServerError>() {
            @Override
            public void onSuccess(RafJobResponse response) {
                RafJob job = new RafJobResponseMapper(response).map();
                // Only a job that passes isValid reaches the listener. Otherwise the listener gets
                // GeneralError with the message "Invalid job".
                if (job.isValid()) {
                    listener.success(job);
                } else {
                    listener.error(RafRequestError.GeneralError.setDebugMessage("Invalid job"));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                listener.error(new RafRequestErrorResolver(error).resolve());
            }
        };
    }
}
