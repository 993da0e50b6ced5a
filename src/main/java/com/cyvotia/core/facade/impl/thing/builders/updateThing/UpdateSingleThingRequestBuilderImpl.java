/*
 * Collects the changes for one thing update (firmware, name, status and custom key-value edits) in
 * this object's fields, then turns them into an executable that sends a single update for the
 * stored physical ID through the things API. Each setter stores its value on this same object and
 * returns it, so calls chain and a repeated setter overwrites the earlier value. Custom data edits
 * all pile up in one CustomSettingsDataBuilder. The executable reads the fields only when execute
 * runs, so changes made after build but before execute still go into the request.
 */
package com.cyvotia.core.facade.impl.thing.builders.updateThing;

import android.text.TextUtils;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.helpers.CustomSettingsDataBuilder;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.UpdateThingModel;
import com.cyvotia.thing.model.enums.UpdateThingError;

import java.io.Serializable;
import java.util.List;

/**
 * Last step object in updating thing flow.
 * Execute the request to update thing data.
 */
public class UpdateSingleThingRequestBuilderImpl implements UpdateSingleThingRequestBuilder {
    private final ThingsAPI mThingsAPI;
    private final String mPhysicalId;
    /**
     * These three stay null unless their setter is called, and are passed into UpdateThingModel as
     * they are.
     */
    private String mFirmware;
    private String mName;
    private ThingStatusModel mStatus;
    /**
     * Created once per request, so every withCustomValue and removeCustomValue call on this
     * builder adds to the same custom data.
     */
    private final CustomSettingsDataBuilder mCustomSettingsDataBuilder;

    /**
     * CTOR
     * @param thingsAPI The things API implementations
     * @param physicalId The physical ID of the thing to update
     */
    UpdateSingleThingRequestBuilderImpl(ThingsAPI thingsAPI, String physicalId) {
        mThingsAPI = thingsAPI;
        mPhysicalId = physicalId;
        mCustomSettingsDataBuilder = new CustomSettingsDataBuilder();
    }

    @Override
    public UpdateSingleThingRequestBuilder withFirmware(String firmware) {
        mFirmware = firmware;
        return this;
    }

    @Override
    public UpdateSingleThingRequestBuilder withName(String name) {
        mName = name;
        return this;
    }

    @Override
    public UpdateSingleThingRequestBuilder withStatus(ThingStatusModel status) {
        mStatus = status;
        return this;
    }

    @Override
    public UpdateSingleThingRequestBuilder withCustomValue(String key, Serializable value) {
        // Single values and lists both go to putKeyValue; the overload is chosen by the argument's
        // static type.
        mCustomSettingsDataBuilder.putKeyValue(key, value);
        return this;
    }

    @Override
    public UpdateSingleThingRequestBuilder withCustomValue(String key, List<Serializable> values) {
        mCustomSettingsDataBuilder.putKeyValue(key, values);
        return this;
    }

    @Override
    public UpdateSingleThingRequestBuilder removeCustomValue(String key) {
        mCustomSettingsDataBuilder.removeKeyValue(key);
        return this;
    }

    @Override
    public Executable<ThingModel, UpdateThingError> build() {
        return new Executable<ThingModel, UpdateThingError>() {
            @Override
            public void execute(final RequestListener<ThingModel, UpdateThingError> callback) {
                // TextUtils.isEmpty is true for both null and "", so either one takes the error
                // path and no API call is made.
                if (!TextUtils.isEmpty(mPhysicalId)) {
                    // The custom data is built here, at execute time, so each execute sends the
                    // edits made up to that moment.
                    mThingsAPI.updateThing(mPhysicalId, new UpdateThingModel(mFirmware, mName, mCustomSettingsDataBuilder.build(), mStatus), callback);
                } else {
                    // The error is posted to the callbacks executor, not called inside execute.
                    DefaultExecutorSupplier.getInstance().forCallbacks().execute(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed on this path; the error is then dropped.
                            if (callback != null) {
                                callback.error(UpdateThingError.InvalidParameters.setDebugMessage("Missing thing physical ID"));
                            }
                        }
                    });
                }
            }
        };
    }
}
