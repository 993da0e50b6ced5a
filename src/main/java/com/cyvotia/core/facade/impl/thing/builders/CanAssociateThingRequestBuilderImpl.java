/*
 * Builds an Executable that asks ThingsAPI whether the captured physical thing id can be
 * associated, with the answer delivered to the caller's listener. An empty or null id never
 * reaches the API. Instead an InvalidParameters error is submitted to the callback executor, so
 * the listener hears about it later rather than during execute.
 */
package com.cyvotia.core.facade.impl.thing.builders;

import android.text.TextUtils;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.enums.CanAssociateThingError;

public class CanAssociateThingRequestBuilderImpl
    implements RequestBuilder<CanAssociateModel, CanAssociateThingError> {

  private final ThingsAPI mThingsApi;
  private final String mPhysicalId;

  public CanAssociateThingRequestBuilderImpl(ThingsAPI thingsApi, String physicalId) {
    this.mThingsApi = thingsApi;
    this.mPhysicalId = physicalId;
  }

  @Override
  public Executable<CanAssociateModel, CanAssociateThingError> build() {

    return new Executable<CanAssociateModel, CanAssociateThingError>() {
      @Override
      public void execute(
          final RequestListener<CanAssociateModel, CanAssociateThingError> callback) {
        // TextUtils.isEmpty is true for both null and "", so either value takes the error branch.
        if (!TextUtils.isEmpty(mPhysicalId)) {
          mThingsApi.canAssociate(mPhysicalId, callback);
        } else {
          DefaultExecutorSupplier.getInstance()
              .forCallbacks()
              .execute(
                  new Runnable() {
                    @Override
                    public void run() {
                      // Guarding here means a null listener simply drops the error instead of
                      // throwing on the callback thread.
                      if (callback != null) {
                        // The listener receives whatever setDebugMessage returns when applied to
                        // InvalidParameters.
                        callback.error(
                            CanAssociateThingError.InvalidParameters.setDebugMessage(
                                "Missing thing physical ID"));
                      }
                    }
                  });
        }
      }
    };
  }
}
