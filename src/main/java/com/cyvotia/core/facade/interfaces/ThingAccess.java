/*
 * Every call except fetchThings is keyed by a physical thing id. Each returns a builder typed with
 * its own error enum, and nothing is sent until the built Executable runs.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.core.facade.impl.thing.builders.updateThing.UpdateSingleThingStepRequestBuilder;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.DisassociateThingError;
import com.cyvotia.thing.model.enums.FetchSingleThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;

import java.util.List;

/**
 * Things (printers) associated with the logged-in user.
 */
public interface ThingAccess {

    RequestBuilder<List<ThingModel>, FetchThingsError> fetchThings();

    RequestBuilder<ThingModel, FetchSingleThingError> fetchThing(String physicalThingId);

    RequestBuilder<CanAssociateModel, CanAssociateThingError> checkIfCanAssociate(String physicalThingId);

    /**
     * Firmware and model are passed along with the id. On success, the listener gets a ThingModel.
     */
    RequestBuilder<ThingModel, AssociateThingError> associateThing(String physicalThingId, String firmware, String model);

    /**
     * A Void result means success carries no value; only the absence of a DisassociateThingError
     * matters.
     */
    RequestBuilder<Void, DisassociateThingError> disassociateThing(String physicalThingId);

    /**
     * Returns its own builder type rather than a RequestBuilder, so building goes through that
     * class.
     */
    UpdateSingleThingStepRequestBuilder updateThing(String physicalThingId);
}
