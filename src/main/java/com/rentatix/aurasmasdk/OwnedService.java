package com.rentatix.aurasmasdk;

import android.util.Pair;

import aurasmasdkobfuscated.ChannelListCallback;
import aurasmasdkobfuscated.ChannelListRequest;
import aurasmasdkobfuscated.ListCallback;
import aurasmasdkobfuscated.ListRequest;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.Request;
import aurasmasdkobfuscated.ResultCallback;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;
import com.rentatix.aurasmasdk.jackson.ChannelIdRevDoc;
import com.rentatix.aurasmasdk.jackson.IdRevDoc;
import com.rentatix.aurasmasdk.jackson.OverlayIdRevDoc;
import com.rentatix.aurasmasdk.jackson.TriggerIdRevDoc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Rentatix owner service lets users retrieve the list of augmentations, triggers, and/or channels that they own.
 * One {@code OwnedService} is created per {@code RentatixContext}.
 */
@KeepFullSDK
public final class OwnedService
{
    private static final Logger LOG = new Logger("OwnedService");

    /**
     * One service per context, kept in a plain HashMap with no synchronisation; entries are never
     * removed here, so each context stays referenced for the life of the process.
     */
    private static Map<RentatixContext, OwnedService> services = new HashMap<RentatixContext, OwnedService>();

    private final RentatixContext context;

    private OwnedService(RentatixContext RentatixContext)
    {
        context = RentatixContext;
    }

    /**
     * Gets the context the {@code OwnedService} was created from.
     */
    public static RentatixContext getContext(OwnedService ownerserv)
    {
        return ownerserv.context;
    }

    /**
     * Gets the {@code OwnedService} instance associated with the {@code RentatixContext} provided.
     *
     * @param RentatixContext
     *            the {@code RentatixContext} from which the service should be obtained.
     */
    @KeepFullSDK
    public static OwnedService getService(RentatixContext RentatixContext) throws RentatixException
    {
        if (RentatixContext == null)
        {
            throw new RentatixException(null, new NullPointerException("Rentatix context is null"),
                    RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
        }
        // Get-then-put is not atomic; concurrent first calls for the same context can create two
        // instances.
        OwnedService ownerserv = services.get(RentatixContext);
        if (ownerserv == null)
        {
            ownerserv = new OwnedService(RentatixContext);
            services.put(RentatixContext, ownerserv);
        }
        return ownerserv;
    }

    /**
     * Lists the overlays owned by the user.
     * 
     * @param options
     *            list options, allowing iteration or retrieval of a larger number of items
     * @param callback
     *            callback delivered the list of overlay identifiers
     */
    @KeepFullSDK
    public final void listOverlays(final ListOptions options, final ResultHandler<List<String>> callback) throws RentatixException
    {
        if(callback == null)
        {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        // Null options are passed through here; only the result handler replaces them with
        // defaults.
        Request req = createRequest(options, "/augmentation/listOwned", OverlayIdRevDoc.class);
        execute(req, createResultHandler(Overlay.class, options, callback));
    }

    /**
     * Lists the triggers owned by the user.
     * 
     * @param options
     *            list options, allowing iteration or retrieval of a larger number of items
     * @param callback
     *            callback delivered the list of trigger identifiers
     */
    @KeepFullSDK
    public final void listTriggers(final ListOptions options, final ResultHandler<List<String>> callback) throws RentatixException
    {
        if(callback == null)
        {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        Request req = createRequest(options, "/world/listOwned", TriggerIdRevDoc.class);
        execute(req, createResultHandler(Trigger.class, options, callback));
    }

    /**
     * Lists the channels owned by the user.
     * 
     * @param options
     *            list options, allowing iteration or retrieval of a larger number of items
     * @param callback
     *            callback delivered the list of channel identifiers
     */
    @KeepFullSDK
    public final void listChannels(ListOptions options, final ResultHandler<List<String>> callback)
        throws RentatixException
    {
        if(callback == null)
        {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }
        // Unlike the other list methods, options are defaulted before building the request, so
        // ChannelListRequest never sees null.
        if (options == null)
        {
            // initialise with default values if no options provided.
            options = new ListOptions();
        }

        ChannelListRequest request = new ChannelListRequest(options, ChannelIdRevDoc.class);

        request.setServerType(ServerType.PHONE);
        request.setPath("/channels/listOwned");

        ChannelListCallback responseConverter = new ChannelListCallback(this, callback, options);

        ResultCallback requestCallback = new ResultCallback(responseConverter);

        // The call is asynchronous; results or errors arrive only through the callback.
        context.getServerConfig().submit(request).then(requestCallback);
    }

    public static Logger getLog()
    {
        return LOG;
    }

    /**
     * Creates list request with given list options.
     * 
     * @param options
     *            the list options
     * @param path
     *            the path
     * @param documentClass
     *            the document class used to parse list entries
     * @return A list request with the given options
     */
    private static Request createRequest(final ListOptions options, final String path, final Class<?> documentClass)
        throws RentatixException
    {
        ListRequest request = new ListRequest(options, documentClass);

        request.setServerType(ServerType.PHONE);
        request.setPath(path);

        return request;
    }

    /**
     * Creates result callback with given list options.
     * 
     * @param options
     *            the list options. (null means "create and use default")
     * @return A response converter
     */
    private <T> ResultHandler<Pair<List<IdRevDoc<T>>, Map<String, List<String>>>> createResultHandler(final Class<T> documentClass,
        final ListOptions options, final ResultHandler<List<String>> callback)
        throws RentatixException
    {
        // The callback always receives non-null options even when the caller passed none.
        ListOptions sanitizedOptions = (options == null) ? new ListOptions() : options;
        return new ListCallback(this, callback, sanitizedOptions, documentClass);
    }

    /**
     * Executes the request and delivers the result to the callback.
     * 
     * @param request
     *            the request
     * @param callback
     *            the callback receiving the result
     */
    private <T> void execute(final Request request, final ResultHandler<Pair<List<IdRevDoc<T>>, Map<String, List<String>>>> callback)
    {
        // Set up request callback.
        ResultCallback<Pair<List<IdRevDoc<T>>, Map<String, List<String>>>> requestCallback =
            new ResultCallback<Pair<List<IdRevDoc<T>>, Map<String, List<String>>>>(callback);

        // Execute request.
        context.getServerConfig().submit(request).then(requestCallback);
    }
}
