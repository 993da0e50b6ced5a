/*
 * Implements ThingsAPI without any network access. Every method ignores its inputs except the
 * listener, and hands that listener, together with the GeneralError value of the operation's error
 * type, to IllegalManageAccessHelper.postIllegalInvocationCallback. ThingsAPIFactory.createNullApi
 * returns this class, so callers can always hold a ThingsAPI and get an error outcome instead of a
 * null reference.
 */
package com.cyvotia.thing.managers;

import com.cyvotia.core.facade.impl.manage.utils.IllegalManageAccessHelper;
import com.cyvotia.core.network.interfaces.RequestListener;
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

import java.util.List;

class ThingsManagerNull implements ThingsAPI {
    @Override
    public void getThings(RequestListener<List<ThingModel>, FetchThingsError> listener) {
        // No request is made and the thing list is never fetched; only the GeneralError outcome is
        // posted.
        IllegalManageAccessHelper.postIllegalInvocationCallback(FetchThingsError.GeneralError, listener);
    }

    @Override
    public void getThing(String thingId, RequestListener<ThingModel, FetchSingleThingError> listener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(FetchSingleThingError.GeneralError, listener);
    }

    /**
     * aThing is never dereferenced here, unlike in ThingsManager, where its getters are called
     * before the request.
     */
    @Override
    public void associateThing(AssociateThingModel aThing, RequestListener<ThingModel, AssociateThingError> listener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(AssociateThingError.GeneralError, listener);
    }

    @Override
    public void disassociateThing(String thingId, RequestListener<Void, DisassociateThingError> listener) {
        IllegalManageAccessHelper.postIllegalInvocationCallback(DisassociateThingError.GeneralError, listener);
    }

    @Override
    public void updateThing(String thingId, UpdateThingModel updateThingData, RequestListener<ThingModel, UpdateThingError> listener) {
        // The thing id and update data are ignored, so nothing is validated before the error is
        // posted.
        IllegalManageAccessHelper.postIllegalInvocationCallback(UpdateThingError.GeneralError, listener);
    }

    @Override
    public void canAssociate(String thingId, RequestListener<CanAssociateModel, CanAssociateThingError> resultListener) {
        // The listener parameter is named resultListener here but is handled the same way as in
        // the other methods.
        IllegalManageAccessHelper.postIllegalInvocationCallback(CanAssociateThingError.GeneralError, resultListener);
    }
}
