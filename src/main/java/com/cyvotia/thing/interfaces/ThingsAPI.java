package com.cyvotia.thing.interfaces;

import com.cyvotia.core.network.interfaces.RequestListener;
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

/**
 * API Interface for working with things
 */
public interface ThingsAPI {

    /**
     * Method for getting a list of things for user credentials
     *
     * @param resultListener Callback that will be ran when request finished
     */
    void getThings(RequestListener<List<ThingModel>, FetchThingsError> resultListener);

    /**
     * Method for getting a single thing for user credentials
     *
     * @param thingId        ID of thing to fetch data from
     * @param resultListener Callback that will be ran when request finished
     */
    void getThing(String thingId, RequestListener<ThingModel, FetchSingleThingError> resultListener);

    /**
     * Method for associating a new thing with users account
     *
     * @param aThing         Object that holds values for thing that will be associated with account.
     *                       Object does not represent the thing, but rather the thing information needed to associate with user.
     * @param resultListener Callback that will be ran when request finished
     */
    void associateThing(AssociateThingModel aThing, RequestListener<ThingModel, AssociateThingError> resultListener);

    /**
     * Method for disassociating thing from account.
     *
     * @param thingId        ID of thing that is going to be disassociated
     * @param resultListener Callback that will be ran when request finished
     */
    void disassociateThing(String thingId, RequestListener<Void, DisassociateThingError> resultListener);

    /**
     * Method for updating thing
     *
     * @param thingId         ID of thing that where the thing will be updated
     * @param updateThingData Object that holds data to be updated
     * @param resultListener  Callback that will be ran when request finished
     */
    void updateThing(String thingId, UpdateThingModel updateThingData, RequestListener<ThingModel, UpdateThingError> resultListener);

    /**
     * Method used for verifying if thing can be added to user.
     *
     * @param thingId        ID of thing to check if it can be added to account
     * @param resultListener Callback that will be ran when request finished
     */
    void canAssociate(String thingId, RequestListener<CanAssociateModel, CanAssociateThingError> resultListener);
}
