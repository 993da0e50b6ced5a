/*
 * Builds an Executable that asks ThingsAPI to disassociate the captured physical thing id, with
 * the result reported to the caller's listener as a Void success or a DisassociateThingError. If
 * the id is empty or null, the API is skipped. An InvalidParameters error is then posted through
 * the callback executor, so it arrives after execute has returned.
 */
package com.cyvotia.core.facade.impl.thing.builders;

import android.text.TextUtils;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.enums.DisassociateThingError;

public class DisassociateThingRequestBuilderImpl
    implements RequestBuilder<Void, DisassociateThingError> {

  private final ThingsAPI mThingsAPI;
  private final String mPhysicalThingId;

  public DisassociateThingRequestBuilderImpl(ThingsAPI thingsApi, String physicalThingId) {
    this.mThingsAPI = thingsApi;
    this.mPhysicalThingId = physicalThingId;
  }

  @Override
  public Executable<Void, DisassociateThingError> build() {
    return new Executable<Void, DisassociateThingError>() {
      @Override
      public void execute(final RequestListener<Void, DisassociateThingError> callback) {
        // A null id and "" are both treated as missing, because TextUtils.isEmpty returns true for
        // each.
        if (!TextUtils.isEmpty(mPhysicalThingId)) {
          mThingsAPI.disassociateThing(mPhysicalThingId, callback);
        } else {
          DefaultExecutorSupplier.getInstance()
              .forCallbacks()
              .execute(
                  new Runnable() {
                    @Override
                    public void run() {
                      // If the listener is null, the validation error is discarded rather than
                      // causing a NullPointerException inside the runnable.
                      if (callback != null) {
                        // The message is attached through setDebugMessage on InvalidParameters,
                        // and its return value is what the listener gets.
                        callback.error(
                            DisassociateThingError.InvalidParameters.setDebugMessage(
                                "Missing thing physical ID"));
                      }
                    }
                  });
        }
      }
    };
  }
}
