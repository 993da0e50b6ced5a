package com.cyvotia.core.facade.impl.thing.builders.updateThing;

import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.UpdateThingError;

import java.io.Serializable;
import java.util.List;

/**
 * Step of building an update thing request
 */
public interface UpdateSingleThingRequestBuilder extends RequestBuilder<ThingModel, UpdateThingError> {
    /**
     * Update firmware version, pass a non-empty/null string to update a thing firmware or null to skip
     * @param firmware firmware version or null to skip
     * @return builder step
     */
    UpdateSingleThingRequestBuilder withFirmware(String firmware);

    /**
     * Update the thing name, pass a non-empty/null string to update thing name or null to skip
     * @param name thing name or null to skip
     * @return builder step
     */
    UpdateSingleThingRequestBuilder withName(String name);

    /**
     * Update thing status, pass a non null status to update thing status or null to skip
     * @param status thing status or null to skip
     * @return builder step
     */
    UpdateSingleThingRequestBuilder withStatus(ThingStatusModel status);

    /**
     * Update a key-single value,
     * @param key key path..
     * @param value single value.
     * @return builder step
     */
    UpdateSingleThingRequestBuilder withCustomValue(String key, Serializable value);

    /**
     * Update a key-list value,
     * @param key key path..
     * @param values list of values.
     * @return builder step
     */
    UpdateSingleThingRequestBuilder withCustomValue(String key, List<Serializable> values);

    /**
     * remove a key-value pair from thing's custom data
     * @param key key path..
     * @return builder step
     */
    UpdateSingleThingRequestBuilder removeCustomValue(String key);
}
