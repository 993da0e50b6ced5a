/*
 * Builds an Executable that fetches one thing by its captured physical id through
 * ThingsAPI.getThing and reports to the caller's listener. An empty or null id is caught before
 * any API call. In that case an InvalidParameters error is queued on the callback executor, so the
 * listener is called asynchronously from that executor, not from execute.
 */
package com.cyvotia.core.facade.impl.thing.builders;

import android.text.TextUtils;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.DefaultExecutorSupplier;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.enums.FetchSingleThingError;

public class FetchSingleThingRequestBuilderImpl
    implements RequestBuilder<ThingModel, FetchSingleThingError> {

  private final ThingsAPI mThingsApi;
  private final String mPhysicalThingId;

  public FetchSingleThingRequestBuilderImpl(ThingsAPI thingsApi, String physicalThingId) {
    this.mThingsApi = thingsApi;
    this.mPhysicalThingId = physicalThingId;
  }

  @Override
  public Executable<ThingModel, FetchSingleThingError> build() {
    return new Executable<ThingModel, FetchSingleThingError>() {
      @Override
      public void execute(final RequestListener<ThingModel, FetchSingleThingError> callback) {
        // TextUtils.isEmpty covers null as well as "", so neither value reaches getThing.
        if (!TextUtils.isEmpty(mPhysicalThingId)) {
          mThingsApi.getThing(mPhysicalThingId, callback);
        } else {
          DefaultExecutorSupplier.getInstance()
              .forCallbacks()
              .execute(
                  new Runnable() {
                    @Override
                    public void run() {
                      // A null listener means nobody can be told, so the error is simply skipped.
                      if (callback != null) {
                        // The value handed to the listener is the result of setting the debug
                        // message on InvalidParameters.
                        callback.error(
                            FetchSingleThingError.InvalidParameters.setDebugMessage(
                                "Missing physical thing id"));
                      }
                    }
                  });
        }
      }
    };
  }
}
