/*
 * Captures a physical id, firmware and model, and on build returns an Executable that wraps them
 * in an AssociateThingModel. That Executable passes the model and the caller's listener to
 * ThingsAPI.associateThing. No field is checked, so empty or null values reach the API unchanged.
 */
package com.cyvotia.core.facade.impl.thing.builders;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.AssociateThingModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.enums.AssociateThingError;

public class AssociateThingRequestBuilderImpl
    implements RequestBuilder<ThingModel, AssociateThingError> {

  private final ThingsAPI mThingsApi;
  private final String mPhysicalId;
  private final String mFirmware;
  private final String mModel;

  public AssociateThingRequestBuilderImpl(
      ThingsAPI thingsApi, String physicalId, String firmware, String model) {
    this.mThingsApi = thingsApi;
    this.mPhysicalId = physicalId;
    this.mFirmware = firmware;
    this.mModel = model;
  }

  @Override
  public Executable<ThingModel, AssociateThingError> build() {
    return new Executable<ThingModel, AssociateThingError>() {
      @Override
      public void execute(RequestListener<ThingModel, AssociateThingError> listener) {
        // AssociateThingModel takes firmware, model, then physical id, which is not the order this
        // builder's constructor takes them in.
        mThingsApi.associateThing(new AssociateThingModel(mFirmware, mModel, mPhysicalId), listener);
      }
    };
  }
}
