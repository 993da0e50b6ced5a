/*
 * Implements ThingsAPI over the network by delegating each call to a ThingServerHandler built once
 * from the base URL and token provider. Every method follows the same path: it may turn the input
 * model into a request object, then passes the handler an anonymous ApiCallback. On success the
 * callback converts the response with ThingModelFactory or CanAssociateModelFactory; on failure it
 * wraps the SpecificError in the matching error resolver and passes resolve() to the listener. The
 * listener may be null, in which case the callback drops the outcome but the request still runs.
 * No state is shared between calls apart from the handler.
 */
package com.cyvotia.thing.managers;

import com.cyvotia.core.TokenProviderContainer;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.core.network.networkLayer.rest.ApiCallback;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.communication.networkLayer.rest.ThingServerHandler;
import com.cyvotia.thing.communication.requests.AssociateThingRequest;
import com.cyvotia.thing.communication.requests.UpdateThingRequest;
import com.cyvotia.thing.communication.requests.UpdateThingStatusRequestObject;
import com.cyvotia.thing.communication.responses.CanAssociateResponse;
import com.cyvotia.thing.communication.responses.ThingResponse;
import com.cyvotia.thing.communication.responses.ThingsResponse;
import com.cyvotia.thing.errorResolvers.AssociateThingErrorResolver;
import com.cyvotia.thing.errorResolvers.CanAssociateThingErrorResolver;
import com.cyvotia.thing.errorResolvers.DisassociateThingErrorResolver;
import com.cyvotia.thing.errorResolvers.FetchSingleThingErrorResolver;
import com.cyvotia.thing.errorResolvers.FetchThingsErrorResolver;
import com.cyvotia.thing.errorResolvers.UpdateThingErrorResolver;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.AssociateThingModel;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.UpdateThingModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.DisassociateThingError;
import com.cyvotia.thing.model.enums.FetchSingleThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;
import com.cyvotia.thing.model.modelFactories.CanAssociateModelFactory;
import com.cyvotia.thing.model.modelFactories.ThingModelFactory;

import java.util.List;

class ThingsManager implements ThingsAPI {
    /**
     * Set once in the constructor and reused by every request method.
     */
    private ThingServerHandler mThingServerHandler;

    ThingsManager(String baseUrl, TokenProviderContainer tokenProviderContainer) {
        mThingServerHandler = new ThingServerHandler(baseUrl, tokenProviderContainer);
    }

    @Override
    public void getThings(final RequestListener<List<ThingModel>, FetchThingsError> listener) {
        // The handler method is named geThings, and it returns a ThingsResponse that
        // ThingModelFactory turns into a list of ThingModel.
        mThingServerHandler.geThings(new ApiCallback<ThingsResponse, ServerError>() {
            @Override
            public void onSuccess(ThingsResponse result) {
                // A null listener means the request is still sent but its outcome is discarded.
                if (listener != null) {
                    listener.success(ThingModelFactory.create(result));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                if (listener != null) {
                    // A fresh resolver per failure turns the server error into a FetchThingsError,
                    // such as RequiresRelogin when the error is marked for deletion.
                    listener.error(new FetchThingsErrorResolver(error).resolve());
                }
            }
        });
    }

    @Override
    public void getThing(String thingId, final RequestListener<ThingModel, FetchSingleThingError> listener) {
        // Same flow as getThings, but a single ThingResponse becomes one ThingModel and failures
        // go through FetchSingleThingErrorResolver.
        mThingServerHandler.getThing(thingId, new ApiCallback<ThingResponse, ServerError>() {
            @Override
            public void onSuccess(ThingResponse result) {
                if (listener != null) {
                    listener.success(ThingModelFactory.create(result));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                if (listener != null) {
                    listener.error(new FetchSingleThingErrorResolver(error).resolve());
                }
            }
        });
    }

    @Override
    public void associateThing(AssociateThingModel aThing, final RequestListener<ThingModel, AssociateThingError> listener) {
        // aThing must not be null. Its firmware, physical id and model are read here before any
        // request is made, so a null argument throws NullPointerException at once instead of
        // reaching the listener.
        AssociateThingRequest associateThingRequest = new AssociateThingRequest(aThing.getFirmware(),
                aThing.getPhysicalId(),
                aThing.getModel());

        mThingServerHandler.associateThing(associateThingRequest, new ApiCallback<ThingResponse, ServerError>() {
            @Override
            public void onSuccess(ThingResponse result) {
                if (listener != null) {
                    listener.success(ThingModelFactory.create(result));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                if (listener != null) {
                    // A thing that is already associated, or one that is not allowed, arrives here
                    // as ThingAlreadyAssociated or ThingNotAllowed.
                    listener.error(new AssociateThingErrorResolver(error).resolve());
                }
            }
        });
    }

    @Override
    public void disassociateThing(String thingId, final RequestListener<Void, DisassociateThingError> listener) {
        // Success carries no body (Void), so the listener gets null as its success value.
        mThingServerHandler.disassociateThing(thingId, new ApiCallback<Void, ServerError>() {
            @Override
            public void onSuccess(Void result) {
                if (listener != null) {
                    listener.success(null);
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                if (listener != null) {
                    // A thing missing on the server is reported as ThingNotFound by this resolver.
                    listener.error(new DisassociateThingErrorResolver(error).resolve());
                }
            }
        });
    }

    @Override
    public void updateThing(String thingId, UpdateThingModel updateThingData, final RequestListener<ThingModel, UpdateThingError> listener) {

        // updateThingData must not be null. Its custom settings, firmware, name and status model
        // are passed into an UpdateThingRequest, with the status wrapped in an
        // UpdateThingStatusRequestObject.
        UpdateThingRequest thingRequest = new UpdateThingRequest(updateThingData.getCustomSettings(),
                updateThingData.getFirmware(),
                updateThingData.getName(),
                new UpdateThingStatusRequestObject(updateThingData.getThingStatusModel()));

        // The thing id is passed separately from the request body, and the updated thing comes
        // back as a ThingResponse.
        mThingServerHandler.updateThing(thingId, thingRequest, new ApiCallback<ThingResponse, ServerError>() {
            @Override
            public void onSuccess(ThingResponse result) {
                if (listener != null) {
                    listener.success(ThingModelFactory.create(result));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                if (listener != null) {
                    // A forbidden update reaches the listener as ThingIsNotAssociated, and a
                    // not-found thing as ThingNotFound.
                    listener.error(new UpdateThingErrorResolver(error).resolve());
                }
            }
        });
    }

    @Override
    public void canAssociate(String thingId, final RequestListener<CanAssociateModel, CanAssociateThingError> listener) {
        // CanAssociateModelFactory, not ThingModelFactory, converts the response, giving a
        // CanAssociateModel rather than a thing.
        mThingServerHandler.canAssociateThing(thingId, new ApiCallback<CanAssociateResponse, ServerError>() {
            @Override
            public void onSuccess(CanAssociateResponse result) {
                if (listener != null) {
                    listener.success(CanAssociateModelFactory.create(result));
                }
            }

            @Override
            public void onFailure(SpecificError<ServerError> error) {
                if (listener != null) {
                    // This resolver tells apart only the relogin and invalid-parameter cases.
                    listener.error(new CanAssociateThingErrorResolver(error).resolve());
                }
            }
        });
    }
}
