/*
 * Hands out a fresh request builder for each thing operation, and every builder shares the
 * ThingsAPI given at construction. No method here touches the network or checks its arguments;
 * work starts only when a caller builds the Executable and calls execute with a listener. Fetching
 * the list captures nothing, while the other operations capture the physical thing id, and
 * association also captures firmware and model. Of the builders shown, only the fetch-single,
 * can-associate and disassociate ones reject an empty or null id at execute time, and the
 * associate builder does no such check.
 */
package com.cyvotia.core.facade.impl.thing;

import com.cyvotia.core.facade.impl.thing.builders.AssociateThingRequestBuilderImpl;
import com.cyvotia.core.facade.impl.thing.builders.CanAssociateThingRequestBuilderImpl;
import com.cyvotia.core.facade.impl.thing.builders.DisassociateThingRequestBuilderImpl;
import com.cyvotia.core.facade.impl.thing.builders.FetchSingleThingRequestBuilderImpl;
import com.cyvotia.core.facade.impl.thing.builders.FetchThingsRequestBuilderImpl;
import com.cyvotia.core.facade.impl.thing.builders.updateThing.UpdateSingleThingStepRequestBuilder;
import com.cyvotia.core.facade.impl.thing.builders.updateThing.UpdateSingleThingStepRequestBuilderImpl;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.facade.interfaces.ThingAccess;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.DisassociateThingError;
import com.cyvotia.thing.model.enums.FetchSingleThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;

import java.util.List;

public class ThingAccessImpl implements ThingAccess {

    private final ThingsAPI mThingsApi;

    public ThingAccessImpl(ThingsAPI thingsApi) {
        this.mThingsApi = thingsApi;
    }

    @Override
    public RequestBuilder<List<ThingModel>, FetchThingsError> fetchThings() {
        return new FetchThingsRequestBuilderImpl(mThingsApi);
    }

    @Override
    public RequestBuilder<ThingModel, FetchSingleThingError> fetchThing(String physicalThingId) {
        return new FetchSingleThingRequestBuilderImpl(mThingsApi, physicalThingId);
    }

    @Override
    public RequestBuilder<CanAssociateModel, CanAssociateThingError> checkIfCanAssociate(String physicalThingId) {
        return new CanAssociateThingRequestBuilderImpl(mThingsApi, physicalThingId);
    }

    /**
     * The id, firmware and model are passed in this order; the builder later reorders them for
     * AssociateThingModel.
     */
    @Override
    public RequestBuilder<ThingModel, AssociateThingError> associateThing(String physicalThingId, String firmware, String model) {
        return new AssociateThingRequestBuilderImpl(mThingsApi, physicalThingId, firmware, model);
    }

    @Override
    public RequestBuilder<Void, DisassociateThingError> disassociateThing(String physicalThingId) {
        return new DisassociateThingRequestBuilderImpl(mThingsApi, physicalThingId);
    }

    @Override
    public UpdateSingleThingStepRequestBuilder updateThing(String physicalThingId) {
        // Unlike the other operations, this one returns an UpdateSingleThingStepRequestBuilder
        // rather than a plain RequestBuilder.
        return new UpdateSingleThingStepRequestBuilderImpl(mThingsApi, physicalThingId);
    }
}
