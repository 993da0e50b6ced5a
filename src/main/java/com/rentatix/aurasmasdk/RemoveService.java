package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.RemoveAuraResponseHandler;
import aurasmasdkobfuscated.RemoveChannelResponseHandler;
import aurasmasdkobfuscated.RemoveOverlayResponseHandler;
import aurasmasdkobfuscated.RemoveRequest;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;

import java.util.HashMap;
import java.util.Map;

@KeepFullSDK
public final class RemoveService {

    private static final Logger logger = new Logger("RemoveService");
    /**
     * Same per-context registry as the other services; instances are never removed, and getService
     * here is not synchronized.
     */
    private static Map<RentatixContext, RemoveService> services = new HashMap<RentatixContext, RemoveService>();
    private final RentatixContext context;

    public static Logger getLogger() {
        return logger;
    }

    public static RentatixContext getContext(RemoveService service) {
        return service.context;
    }

    private RemoveService(RentatixContext rentatixContext) {
        context = rentatixContext;
    }

    /**
     * Get the remove service.
     *
     * @param rentatixContext The Rentatix context.
     * @return The remove service.
     * @throws RentatixException Throws exception if the Rentatix context is null:
     *  <code>RENTATIX_CONTEXT_IS_NULL</code>
     */
    @KeepFullSDK
    public static RemoveService getService(RentatixContext rentatixContext) throws RentatixException {
        // Returns the cached instance for the context, creating one on first use; a null context
        // throws.
        if (rentatixContext != null) {
            RemoveService service = services.get(rentatixContext);
            if (service == null) {
                service = new RemoveService(rentatixContext);
                services.put(rentatixContext, service);
            }
            return service;
        }
        throw new RentatixException(null, new NullPointerException("Rentatix context is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }

    /**
     * Queues a request to remove the specified Channel.
     *
     * @param channel   The Channel to remove.
     * @param handler   A callback to handle the result or error.
     *  <ul>
     *  <li><code>PARAMETER_IS_NULL</code>: when <code>channel</code> is null.</li>
     *  <li><code>PARAMETER_INVALID</code>: when <code>channel</code> has a null id or rev.</li>
     *  </ul>
     */
    @KeepFullSDK
    public final void removeChannel(Channel channel, ResultHandler<String> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (channel == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The channel parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
        } else if (channel.getId() == null || channel.getRev() == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The channel is invalid."), RentatixErrorType.PARAMETER_INVALID));
        } else {
            RemoveRequest request = new RemoveRequest<>();
            request.setServerType(ServerType.PHONE);
            request.setPath("/channels/remove");
            // Each endpoint names its parameters differently: channelId and channelRev here.
            request.addParameter("channelId", channel.getId());
            request.addParameter("channelRev", channel.getRev());
            RemoveChannelResponseHandler requestResponse = new RemoveChannelResponseHandler(this, handler, channel);
            // The response handler is enqueued directly, not wrapped in a ResponseListener as on
            // the query paths.
            context.getServerConfig().createCall(request).enqueue(requestResponse);
        }
    }

    /**
     * Queues a request to remove the specified Aura.
     *
     * @param aura      The Aura to remove.
     * @param handler   A callback to handle the result or error.
     *  <ul>
     *  <li><code>PARAMETER_IS_NULL</code>: when <code>aura</code> is null.</li>
     *  <li><code>PARAMETER_INVALID</code>: when <code>aura</code> has a null id or rev.</li>
     *  </ul>
     */
    @KeepFullSDK
    public final void removeAura(Aura aura, ResultHandler<String> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (aura == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The aura parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
        } else if (aura.getId() == null || aura.getRev() == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The aura is invalid."), RentatixErrorType.PARAMETER_INVALID));
        } else {

            RemoveRequest request = new RemoveRequest<>();
            request.setServerType(ServerType.PHONE);
            request.setPath("/aura/remove");
            // The aura endpoint takes its id and rev as linkId and linkRev.
            request.addParameter("linkId", aura.getId());
            request.addParameter("linkRev", aura.getRev());
            RemoveAuraResponseHandler requestResponse = new RemoveAuraResponseHandler(this, handler, aura);
            context.getServerConfig().createCall(request).enqueue(requestResponse);
        }
    }

    /**
     * Queues a request to remove the specified Overlay.
     *
     * @param overlay   The Overlay to remove.
     * @param handler   A callback to handle the result or error.
     *  <ul>
     *  <li><code>PARAMETER_IS_NULL</code>: when <code>overlay</code> is null.</li>
     *  <li><code>PARAMETER_INVALID</code>: when <code>overlay</code> has a null id or rev.</li>
     *  </ul>
     */
    @KeepFullSDK
    public final void removeOverlay(Overlay overlay, ResultHandler<String> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (overlay == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The overlay parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
        } else if (overlay.getId() == null || overlay.getRev() == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The overlay is invalid."), RentatixErrorType.PARAMETER_INVALID));
        } else {
            RemoveRequest request = new RemoveRequest<>();
            request.setServerType(ServerType.PHONE);
            request.setPath("/augmentation/remove");
            // The overlay endpoint takes its id and rev as _id and _rev.
            request.addParameter("_id", overlay.getId());
            request.addParameter("_rev", overlay.getRev());
            RemoveOverlayResponseHandler requestResponse = new RemoveOverlayResponseHandler(this, handler, overlay);
            context.getServerConfig().createCall(request).enqueue(requestResponse);
        }
    }
}
