/*
 * Builder whose Executable fetches the thing list by passing the caller's listener straight to
 * ThingsAPI.getThings.
 */
package com.cyvotia.core.facade.impl.thing.builders;

import com.cyvotia.core.facade.interfaces.Executable;
import com.cyvotia.core.facade.interfaces.RequestBuilder;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.thing.interfaces.ThingsAPI;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.enums.FetchThingsError;

import java.util.List;

public class FetchThingsRequestBuilderImpl
    implements RequestBuilder<List<ThingModel>, FetchThingsError> {

  private final ThingsAPI mThingsApi;

  public FetchThingsRequestBuilderImpl(ThingsAPI thingsApi) {
    this.mThingsApi = thingsApi;
  }

  @Override
  public Executable<List<ThingModel>, FetchThingsError> build() {
    return new Executable<List<ThingModel>, FetchThingsError>() {
      @Override
      public void execute(RequestListener<List<ThingModel>, FetchThingsError> listener) {
        // There are no parameters to validate, so unlike the single-thing builders there is no
        // early error branch, and the listener is passed on as given, even if it is null.
        mThingsApi.getThings(listener);
      }
    };
  }
}
