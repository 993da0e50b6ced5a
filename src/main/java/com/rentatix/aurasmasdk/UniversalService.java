/*
 * Provides one service object per SDK context and uses it to ask the server for the list of
 * channels. getService creates the instance on first use, together with a LocationProvider built
 * from the context's Android context and options, and returns the cached one afterwards.
 * listChannels builds a request for the phone server path /channels/listSuper, adds the last known
 * location as latitude and longitude when there is one, runs it through the context's server
 * configuration, and passes the response to a ChannelListHandler that reports to the caller's
 * ResultHandler.
 */
package com.rentatix.aurasmasdk;

import android.location.Location;

import aurasmasdkobfuscated.ChannelListHandler;
import aurasmasdkobfuscated.HandlerListener;
import aurasmasdkobfuscated.LocationProvider;
import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.ServerOperation;
import aurasmasdkobfuscated.ServerRequest;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;
import com.rentatix.aurasmasdk.jackson.ChannelIdRevDoc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@KeepFullSDK
public final class UniversalService
{
  public static SdkLogger getLogger()
  {
    return LOG;
  }
  
  private static final SdkLogger LOG = new SdkLogger("UniversalService");
  
  /**
   * Static accessor for the context a service was created with.
   */
  public static RentatixContext getContext(UniversalService service)
  {
    return service.context;
  }
  
  private final RentatixContext context;
  
  private final LocationProvider locationProvider;
  
  /**
   * One service per RentatixContext, keyed by the context; the map is not synchronized.
   */
  private static Map<RentatixContext, UniversalService> services = new HashMap<RentatixContext, UniversalService>();
  
  private UniversalService(RentatixContext context, LocationProvider locationProvider)
  {
    this.context = context;
    this.locationProvider = locationProvider;
  }
  
  @KeepFullSDK
  public static UniversalService getService(RentatixContext rentatixContext)
    throws RentatixException
  {
    if (rentatixContext == null) {
      throw new RentatixException(null, new NullPointerException("rentatixContext is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }
    // The lookup uses the context's equals and hashCode, so equal contexts share one service and
    // one LocationProvider.
    UniversalService instance = services.get(rentatixContext);
    if (instance != null) {
      return instance;
    }
    instance = new UniversalService(rentatixContext, LocationProvider.getInstance(rentatixContext.getContext(), rentatixContext.getOptions()));
    services.put(rentatixContext, instance);
    return instance;
  }
  
  @KeepFullSDK
  public final void listChannels(ListOptions listOptions, ResultHandler<List<String>> callback)
    throws RentatixException
  {
    if (callback == null) {
      throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
    }
    // A null options object is replaced by default ListOptions, so callers may omit it.
    if (listOptions == null) {
      listOptions = new ListOptions();
    }
    ServerRequest request = new ServerRequest<>(listOptions, ChannelIdRevDoc.class);
    // Location is optional: without a provider or a last fix the request is sent with no
    // coordinates.
    if (locationProvider != null)
    {
      Location location = locationProvider.getLastLocation();
      if (location != null)
      {
        request.addParameter("latitude", Double.toString(location.getLatitude()));
        request.addParameter("longitude", Double.toString(location.getLongitude()));
      }
    }
    request.setServerType(ServerType.PHONE);
    request.setPath("/channels/listSuper");
    // The handler receives this service, the callback and the options actually used, including any
    // defaults filled in above.
    ChannelListHandler handler = new ChannelListHandler(this, callback, listOptions);
    ServerOperation operation = context.getServerConfig().execute(request);
    if (callback != null) {
      // The listener wrapping the handler is attached to the operation that execute returned.
      operation.setListener(new HandlerListener(handler));
    }
  }
}
