/*
 * Entry step of the update flow, holding only the things API and the physical ID. Each method
 * creates a fresh UpdateSingleThingRequestBuilderImpl from them, applies its one change and
 * returns that builder. Every call on this object therefore starts a separate request with its own
 * state; to combine changes, chain on the returned builder rather than calling this object again.
 * The custom data methods map onto withCustomValue and removeCustomValue.
 */
package com.cyvotia.core.facade.impl.thing.builders.updateThing;

import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.ThingStatusModel;

import java.io.Serializable;
import java.util.List;

/**
 * First Step in update thing flow.
 * Provides options to update a thing details
 */
public class UpdateSingleThingStepRequestBuilderImpl implements UpdateSingleThingStepRequestBuilder {
    private final ThingsAPI mThingsAPI;
    /**
     * Not checked here: a null or empty ID is only rejected when the built request is executed.
     */
    private final String mPhysicalId;

    /**
     * CTOR
     * @param thingsAPI The thing API implementation
     * @param physicalId The physical ID of the thing to update
     */
    public UpdateSingleThingStepRequestBuilderImpl(ThingsAPI thingsAPI, String physicalId) {
        mThingsAPI = thingsAPI;
        mPhysicalId = physicalId;
    }

    @Override
    public UpdateSingleThingRequestBuilder withFirmware(String firmware) {
        // A new builder each time, so two calls here give two independent requests.
        return new UpdateSingleThingRequestBuilderImpl(mThingsAPI, mPhysicalId)
                .withFirmware(firmware);
    }

    @Override
    public UpdateSingleThingRequestBuilder withName(String name) {
        return new UpdateSingleThingRequestBuilderImpl(mThingsAPI, mPhysicalId)
                .withName(name);
    }

    @Override
    public UpdateSingleThingRequestBuilder withStatus(ThingStatusModel status) {
        return new UpdateSingleThingRequestBuilderImpl(mThingsAPI, mPhysicalId)
                .withStatus(status);
    }

    @Override
    public UpdateSingleThingRequestBuilder withCustomData(String key, Serializable value) {
        return new UpdateSingleThingRequestBuilderImpl(mThingsAPI, mPhysicalId)
                .withCustomValue(key, value);
    }

    @Override
    public UpdateSingleThingRequestBuilder withCustomData(String key, List<Serializable> values) {
        return new UpdateSingleThingRequestBuilderImpl(mThingsAPI, mPhysicalId)
                .withCustomValue(key, values);
    }

    @Override
    public UpdateSingleThingRequestBuilder removeCustomData(String key) {
        return new UpdateSingleThingRequestBuilderImpl(mThingsAPI, mPhysicalId)
                .removeCustomValue(key);
    }
}
