package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.ChannelAurasResponseHandler;
import aurasmasdkobfuscated.ListRequest;
import aurasmasdkobfuscated.ListResponseListener;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.OverlayAurasResponseHandler;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;
import com.rentatix.aurasmasdk.jackson.AuraIdRevDoc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service used to query relationships between Auras and Channels, Overlays.
 */
@KeepFullSDK
public final class RelationService {

    private static final Logger logger = new Logger("Social");
    /**
     * Same per-context registry as QueryService, but getService here is not synchronized, so
     * concurrent first calls for one context can create two instances.
     */
    private static Map<RentatixContext, RelationService> services = new HashMap<RentatixContext, RelationService>();
    private final RentatixContext context;

    public static Logger getLogger() {
        return logger;
    }

    public static RentatixContext getContext(RelationService service) {
        return service.context;
    }

    private RelationService(RentatixContext rentatixContext) {
        context = rentatixContext;
    }

    /**
     * Get the `RelationService`.
     *
     * @param rentatixContext The Rentatix context.
     * @return The `RelationService`.
     * @throws RentatixException Throws exception if the Rentatix context is null:
     *  <code>RENTATIX_CONTEXT_IS_NULL</code>
     */
    @KeepFullSDK
    public static RelationService getService(RentatixContext rentatixContext) throws RentatixException {
        // Returns the cached instance for the context, creating one on first use; a null context
        // throws.
        if (rentatixContext != null) {
            RelationService service = services.get(rentatixContext);
            if (service == null) {
                service = new RelationService(rentatixContext);
                services.put(rentatixContext, service);
            }
            return service;
        }
        throw new RentatixException(null, new NullPointerException("rentatixContext is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }

    /**
     * Queues a request to list Auras for a Channel.
     *
     * @param channelId     The id of the Channel.
     * @param listOptions   The list options.
     * @param handler       Callback to return results (list of ids of Auras) or errors.
     *  <ul>
     *  <li><code>PARAMETER_IS_NULL</code>: when <code>channelId</code> is null.</li>
     *  </ul>
     */
    @KeepFullSDK
    public final void listAurasForChannel(String channelId, ListOptions listOptions, ResultHandler<List<String>> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (channelId == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The channelId parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        } else if (listOptions == null) {
            // A null listOptions is replaced with defaults so both the request and the handler
            // receive the same options object.
            listOptions = new ListOptions();
        }

        ListRequest request = new ListRequest<List<AuraIdRevDoc>, AuraIdRevDoc>(listOptions, AuraIdRevDoc.class);
        request.setServerType(ServerType.PHONE);
        request.setPath("/aura/byChannel");
        request.addParameter("channelId", channelId);

        // The handler gets the same listOptions used to build the request, so it can interpret the
        // returned page.
        ChannelAurasResponseHandler requestResponse = new ChannelAurasResponseHandler(this, handler, listOptions);
        context.getServerConfig().createCall(request).enqueue(new ListResponseListener(requestResponse));
    }

    /**
     * Queues a request to list Auras for an Overlay.
     *
     * @param overlayId     The id of the Overlay.
     * @param listOptions   The list options.
     * @param handler       Callback to return results (list of ids of Auras) or errors.
     *  <ul>
     *  <li><code>PARAMETER_IS_NULL</code>: when <code>overlayId</code> is null.</li>
     *  </ul>
     */
    @KeepFullSDK
    public final void listAurasForOverlay(String overlayId, ListOptions listOptions, ResultHandler<List<String>> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (overlayId == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The overlayId parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        } else if (listOptions == null) {
            // A null listOptions is replaced with defaults so both the request and the handler
            // receive the same options object.
            listOptions = new ListOptions();
        }

        ListRequest request = new ListRequest<List<AuraIdRevDoc>, AuraIdRevDoc>(listOptions, AuraIdRevDoc.class);
        request.setServerType(ServerType.PHONE);
        request.setPath("/aura/byOverlay");
        request.addParameter("overlayId", overlayId);

        OverlayAurasResponseHandler requestResponse = new OverlayAurasResponseHandler(this, handler, listOptions);
        context.getServerConfig().createCall(request).enqueue(new ListResponseListener(requestResponse));

    }
}
