package com.rentatix.aurasmasdk;

import android.graphics.Bitmap;

import aurasmasdkobfuscated.AppOwnerResponseHandler;
import aurasmasdkobfuscated.AuraResponseHandler;
import aurasmasdkobfuscated.CachedThumbnail;
import aurasmasdkobfuscated.ChannelResponseHandler;
import aurasmasdkobfuscated.DocumentRequest;
import aurasmasdkobfuscated.ImagePreviewRequest;
import aurasmasdkobfuscated.ImagePreviewResponseHandler;
import aurasmasdkobfuscated.JsonRequest;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.OverlayResponseHandler;
import aurasmasdkobfuscated.OwnerResponseHandler;
import aurasmasdkobfuscated.ResponseListener;
import aurasmasdkobfuscated.ThumbnailRequest;
import aurasmasdkobfuscated.ThumbnailResponseHandler;
import aurasmasdkobfuscated.TriggerResponseHandler;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The query service.
 */
@KeepFullSDK
public final class QueryService {
    private static final Logger logger = new Logger("QueryService");
    /**
     * One service per context, created lazily by getService and never removed, so each context
     * stays reachable for the life of the process.
     */
    private static Map<RentatixContext, QueryService> services = new HashMap<RentatixContext, QueryService>();
    private final RentatixContext context;

    public static Logger getLogger() {
        return logger;
    }

    public static RentatixContext getContext(QueryService service) {
        return service.context;
    }

    private QueryService(RentatixContext rentatixContext) {
        context = rentatixContext;
    }

    /**
     * Get the `QueryService`.
     *
     * @param rentatixContext The Rentatix context.
     * @return The `QueryService`.
     * @throws RentatixException Throws exception if the Rentatix context is null.
     */
    @KeepFullSDK
    public synchronized static QueryService getService(RentatixContext rentatixContext) throws RentatixException {
        // Callers holding the same context always get the same instance; the method is
        // synchronized so two threads cannot both create and store one.
        if (rentatixContext != null) {
            QueryService service = services.get(rentatixContext);
            if (service == null) {
                service = new QueryService(rentatixContext);
                services.put(rentatixContext, service);
            }
            return service;
        }
        throw new RentatixException(null, new NullPointerException("Rentatix context is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
    }

    /**
     * Queues a request to retrieve the Aura with the specified id.
     *
     * @param auraId        The id of the Aura.
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     */
    @KeepFullSDK
    public final void getAura(String auraId, QueryOptions queryOptions, ResultHandler<Aura> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }

        // Kept outside the cache block so that an expired entry can still supply its rev for the
        // conditional request below.
        Aura cachedAura = null;

        // If getEnabled is set then we should not look into the cache
        if (queryOptions == null || !queryOptions.getEnabled()) {
            try {
                // The assignment stays even when the entry has expired, which is what lets the
                // stale copy travel with the request.
                if (null != (cachedAura = context.getCacheStore().findById(Aura.class, auraId))) {
                    Date expireDate = cachedAura.getExpireTime();
                    // An entry with no expire time is never served from cache and always goes to
                    // the network.
                    if (null != expireDate && expireDate.after(new Date(System.currentTimeMillis()))) {
                        // The handler runs synchronously on the caller's thread here, unlike the
                        // network path, which completes later through the call queue.
                        handler.handleResult(cachedAura, null);
                        return;
                    }
                }
            } catch (SQLException dbe) {
                // A database failure is only logged; the request still goes to the server as if
                // nothing were cached.
                logger.error("An error occurred while trying to extract the Aura from database.", dbe);
            }
        }

        DocumentRequest request = new DocumentRequest<Aura>(Aura.class);

        if (null != cachedAura) {
            // The rev is wrapped in quotes to form an entity tag, so the server can reply "not
            // modified" and the handler can reuse the stale copy.
            request.addHeader("If-None-Match", "\"" + cachedAura.getRev() + "\"");
        }

        request.setServerType(ServerType.PHONE);
        request.setPath("/aura/get");
        request.addQueryParameter("id", auraId);

        // The handler receives the stale cached object so it can fall back to it if the server
        // reports no change.
        AuraResponseHandler requestHandler = new AuraResponseHandler(this, handler, cachedAura);

        context.getServerConfig().createCall(request).enqueue(new ResponseListener(requestHandler));
    }

    /**
     * Queues a request to retrieve the Channel with the specified id.
     *
     * @param channelId     The id of the Channel.
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     */
    @KeepFullSDK
    public final void getChannel(String channelId, QueryOptions queryOptions, ResultHandler<Channel> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }

        Channel cachedChannel = null;

        // If getEnabled is set then we should not look into the cache
        if (queryOptions == null || !queryOptions.getEnabled()) {
            try {
                // Same cache-then-network rule as getAura: a fresh entry returns at once, and a
                // stale one supplies its rev to the request.
                if (null != (cachedChannel = context.getCacheStore().findById(Channel.class, channelId))) {
                    Date expireDate = cachedChannel.getExpireTime();
                    if (null != expireDate && expireDate.after(new Date(System.currentTimeMillis()))) {
                        handler.handleResult(cachedChannel, null);
                        return;
                    }
                }
            } catch (SQLException dbe) {
                logger.error("An error occurred while trying to extract the channel from database.", dbe);
            }
        }

        DocumentRequest request = new DocumentRequest<Channel>(Channel.class);
        if (null != cachedChannel) {
            request.addHeader("If-None-Match", "\"" + cachedChannel.getRev() + "\"");
        }
        request.setServerType(ServerType.PHONE);
        request.setPath("/channels/get");
        request.addQueryParameter("id", channelId);
        ChannelResponseHandler requestHandler = new ChannelResponseHandler(this, handler, cachedChannel);
        context.getServerConfig().createCall(request).enqueue(new ResponseListener(requestHandler));
    }

    /**
     * Queues a request to retrieve the Owner with the specified id.
     *
     * @param userId        The id of the Owner.
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     *    <ul>
     *    <li>PARAMETER_IS_NULL: when the id is null.</li>
     *    </ul>
     */
    @KeepFullSDK
    public final void getOwner(String userId, QueryOptions queryOptions, ResultHandler<Owner> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (userId == null) {
            // A null id is reported through the callback rather than thrown; only a null callback
            // throws.
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The id parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        Owner cachedOwner = null;

        // If getEnabled is set then we should not look into the cache
        if (queryOptions == null || !queryOptions.getEnabled()) {
            try {
                // A cache hit with a future expire time returns immediately, and any other hit is
                // kept for its rev.
                if (null != (cachedOwner = context.getCacheStore().findById(Owner.class, userId))) {
                    Date expireDate = cachedOwner.getExpireTime();
                    if (null != expireDate && expireDate.after(new Date(System.currentTimeMillis()))) {
                        handler.handleResult(cachedOwner, null);
                        return;
                    }
                }
            } catch (SQLException dbe) {
                logger.error("An error occurred while trying to extract the owner from database.", dbe);
            }
        }

        DocumentRequest request = new DocumentRequest<Owner>(Owner.class);
        if (null != cachedOwner) {
            request.addHeader("If-None-Match", "\"" + cachedOwner.getRev() + "\"");
        }
        request.setServerType(ServerType.PHONE);
        request.setPath("/owner/get");
        request.addQueryParameter("id", userId);

        OwnerResponseHandler requestHandler = new OwnerResponseHandler(this, handler, cachedOwner);

        context.getServerConfig().createCall(request).enqueue(new ResponseListener(requestHandler));
    }

    /**
     * Queues a request to retrieve the thumbnail with the specified id.
     *
     * @param mediaId       The id of the thumbnail.
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     *    <ul>
     *    <li>PARAMETER_IS_NULL: when the id is null.</li>
     *    </ul>
     */
    @KeepFullSDK
    public final void getThumbnail(String mediaId, QueryOptions queryOptions, ResultHandler<Bitmap> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (mediaId == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The id parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        CachedThumbnail cachedThumnail = null;

        // If getEnabled is set then we should not look into the cache
        if (queryOptions == null || !queryOptions.getEnabled()) {
            try {
                // The thumbnail lookup also validates the stored bitmap, because a row can exist
                // whose image cannot be rebuilt.
                if (null != (cachedThumnail = context.getCacheStore().findById(CachedThumbnail.class, mediaId))) {
                    Bitmap bitmap;
                    try {
                        if (null == (bitmap = cachedThumnail.getBitmap())) {
                            try {
                                // An entry without a bitmap is deleted so later calls do not keep
                                // hitting it.
                                context.getCacheStore().delete(CachedThumbnail.class, cachedThumnail);
                            } catch (SQLException dbe) {
                                logger.error("An error occurred while trying to delete the thumbnail from the database.", dbe);
                            }
                            // The broken entry is not used for the request
                            cachedThumnail = null;
                        } else {
                            Date expireDate = cachedThumnail.getExpireTime();
                            // Unlike the document types, a null expire time is not checked here,
                            // so a null value throws and is handled by the catch below as a broken
                            // entry.
                            if (expireDate.after(new Date(System.currentTimeMillis()))) {
                                handler.handleResult(bitmap, null);
                                return;
                            }
                        }
                    } catch (Throwable t) {
                        logger.error("An error occurred while trying to create the database thumbnail.", t);
                        try {
                            context.getCacheStore().delete(CachedThumbnail.class, cachedThumnail);
                        } catch (SQLException dbe) {
                            logger.error("An error occurred while trying to delete the thumbnail from the database.", dbe);
                        }
                        cachedThumnail = null;
                    }
                }
            } catch (SQLException dbe) {
                logger.error("An error occurred while trying to extract the thumbnail from database.", dbe);
            }
        }

        ThumbnailRequest thumbnailRequest = new ThumbnailRequest();

        // Thumbnails use a stored etag rather than a rev, and the header is sent only when that
        // etag is present.
        if ((null != cachedThumnail) && (cachedThumnail.getEtag() != null)) {
            thumbnailRequest.addHeader("If-None-Match", "\"" + cachedThumnail.getEtag() + "\"");
        }
        thumbnailRequest.setServerType(ServerType.PHONE);
        thumbnailRequest.setPath("/image/thumbnail");
        thumbnailRequest.addQueryParameter("id", mediaId);

        ThumbnailResponseHandler reqHandler = new ThumbnailResponseHandler(this, handler, cachedThumnail, mediaId);

        context.getServerConfig().createCall(thumbnailRequest).enqueue(new ResponseListener(reqHandler));
    }

    /**
     * Queues a request to retrieve the image preview with the specified id.
     *
     * @param fileId        The id of the preview.
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     *    <ul>
     *    <li>PARAMETER_IS_NULL: when the id is null.</li>
     *    </ul>
     */
    @KeepFullSDK
    public final void getImagePreview(String fileId, QueryOptions queryOptions, ResultHandler<Bitmap> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        } else if (fileId == null) {
            handler.handleResult(null, new RentatixException(null, new NullPointerException("The id parameter is null."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        // Previews have no cache path, so queryOptions is ignored and every call goes to the
        // network.
        ImagePreviewRequest imagePreviewRequest = new ImagePreviewRequest();
        imagePreviewRequest.setServerType(ServerType.PHONE);
        imagePreviewRequest.setPath("/image/preview");
        imagePreviewRequest.addQueryParameter("id", fileId);

        ImagePreviewResponseHandler reqHandler = new ImagePreviewResponseHandler(this, handler);

        context.getServerConfig().createCall(imagePreviewRequest).enqueue(new ResponseListener(reqHandler));


    }


    /**
     * Queues a request to retrieve the Overlay with the specified id.
     *
     * @param overlayId     The id of the Overlay.
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     */
    @KeepFullSDK
    public final void getOverlay(String overlayId, QueryOptions queryOptions, ResultHandler<Overlay> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }

        Overlay cachedOverlay = null;

        // If getEnabled is set then we should not look into the cache
        if (queryOptions == null || !queryOptions.getEnabled()) {
            try {
                // Same cache-then-network rule as getAura; an expired entry supplies its rev for
                // the conditional request.
                if (null != (cachedOverlay = context.getCacheStore().findById(Overlay.class, overlayId))) {
                    Date expireDate = cachedOverlay.getExpireTime();
                    if (null != expireDate && expireDate.after(new Date(System.currentTimeMillis()))) {
                        handler.handleResult(cachedOverlay, null);
                        return;
                    }
                }
            } catch (SQLException dbe) {
                logger.error("An error occurred while trying to extract the Overlay from database.", dbe);
            }
        }

        DocumentRequest request = new DocumentRequest<Overlay>(Overlay.class);
        if (null != cachedOverlay) {
            request.addHeader("If-None-Match", "\"" + cachedOverlay.getRev() + "\"");
        }
        request.setServerType(ServerType.PHONE);
        request.setPath("/augmentation/get");
        request.addQueryParameter("id", overlayId);

        OverlayResponseHandler reqHandler = new OverlayResponseHandler(this, handler, cachedOverlay);

        context.getServerConfig().createCall(request).enqueue(new ResponseListener(reqHandler));
    }

    /**
     * Queues a request to retrieve the Trigger with the specified id.
     *
     * @param triggerId     The id of the Trigger.
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     */
    @KeepFullSDK
    public final void getTrigger(String triggerId, QueryOptions queryOptions, ResultHandler<Trigger> handler) throws RentatixException {
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }

        Trigger cachedTrigger = null;

        // If getEnabled is set then we should not look into the cache
        if (queryOptions == null || !queryOptions.getEnabled()) {
            try {
                // Same cache-then-network rule as getAura; an expired entry supplies its rev for
                // the conditional request.
                if (null != (cachedTrigger = context.getCacheStore().findById(Trigger.class, triggerId))) {
                    Date expireDate = cachedTrigger.getExpireTime();
                    if (null != expireDate && expireDate.after(new Date(System.currentTimeMillis()))) {
                        handler.handleResult(cachedTrigger, null);
                        return;
                    }
                }
            } catch (SQLException dbe) {
                logger.error("An error occurred while trying to extract the trigger from database.", dbe);
            }
        }

        DocumentRequest request = new DocumentRequest<Trigger>(Trigger.class);
        if (null != cachedTrigger) {
            request.addHeader("If-None-Match", "\"" + cachedTrigger.getRev() + "\"");
        }
        request.setServerType(ServerType.PHONE);
        request.setPath("/world/get");
        request.addQueryParameter("id", triggerId);

        TriggerResponseHandler reqHandler = new TriggerResponseHandler(this, handler, cachedTrigger);

        context.getServerConfig().createCall(request).enqueue(new ResponseListener(reqHandler));
    }

    /**
     * Queues a request to retrieve the App Owner.
     *
     * @param queryOptions  The query options.
     * @param handler       Callback to return results or errors.
     */
    @KeepFullSDK
    public final void getAppOwner(QueryOptions queryOptions, ResultHandler<String> handler) throws RentatixException {
        // The app owner is never cached, so queryOptions is not consulted.
        if (handler == null) {
            throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL);
        }

        // The response body is read into QueryService$JsonOwner, whose owner field carries the
        // result.
        JsonRequest request = new JsonRequest<QueryService$JsonOwner>(QueryService$JsonOwner.class);
        request.setServerType(ServerType.PHONE);
        request.setPath("/app/getOwner");

        AppOwnerResponseHandler reqHandler = new AppOwnerResponseHandler(this, handler);

        context.getServerConfig().createCall(request).enqueue(new ResponseListener(reqHandler));
    }
}
