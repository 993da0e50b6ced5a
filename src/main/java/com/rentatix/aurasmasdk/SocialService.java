package com.rentatix.aurasmasdk;

import android.graphics.Bitmap;
import android.net.Uri;

import aurasmasdkobfuscated.FlaggedCallback;
import aurasmasdkobfuscated.GetRequest;
import aurasmasdkobfuscated.LikeCallback;
import aurasmasdkobfuscated.LikeInfoCallback;
import aurasmasdkobfuscated.ListCallback;
import aurasmasdkobfuscated.ListRequest;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.PostRequest;
import aurasmasdkobfuscated.RequestCall;
import aurasmasdkobfuscated.ScreenshotCallback;
import aurasmasdkobfuscated.ShareLinkCallback;
import aurasmasdkobfuscated.SubscribedListHandler;
import aurasmasdkobfuscated.SubscriptionManager;
import aurasmasdkobfuscated.UploadRequest;
import aurasmasdkobfuscated.VoidCallback;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides basic functionality for calling social commands with the service.
 *
 */
@KeepFullSDK
public final class SocialService
{
    private static final Logger logger = new Logger("Social");

    /**
     * Same per-context caching as SearchService, but getService is not synchronized, so concurrent
     * first calls for one context can create two instances and one overwrites the other in the
     * map.
     */
    private static Map<RentatixContext, SocialService> instances = new HashMap<RentatixContext, SocialService>();

    private final RentatixContext context;
    private final SubscriptionManager subscriptionManager;

    /**
     * Gets the {@link Logger} instance for the SocialService.
     *
     * @return the {@link Logger} instance for the SocialService
     */
    public static Logger getLogger()
    {
        return logger;
    }

    /**
     * Get the associated context for a specific service
     *
     * @return The associated context
     */
    public static RentatixContext getContext(SocialService service)
    {
        return service.context;
    }

    /**
     * Private constructor for this SocialService object.
     *
     * This constructor is called by the getService() method and creates a single SocialService for a single RentatixContext.
     *
     * @param context the context the SocialService is used for.
     * @param subscriptionManager handles editing of channel subscriptions.
     */
    private SocialService(RentatixContext context, SubscriptionManager subscriptionManager)
    {
        this.context = context;
        this.subscriptionManager = subscriptionManager;
    }

    /**
     * @param context The authentication context (provides credentials and authInfo).
     * @return The service for a given context.
     * @throws RentatixException RENTATIX_CONTEXT_IS_NULL - if the context is null
     */
    @KeepFullSDK
    public static SocialService getService(RentatixContext context) throws RentatixException
    {
        if (context == null) { throw new RentatixException(null, new NullPointerException("Rentatix context is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL); }

        SocialService s = instances.get(context);
        if (s != null) { return s; }
        else
        {
            // Each service owns its own SubscriptionManager built for the same context.
            s = new SocialService(context, new SubscriptionManager(context));
            instances.put(context, s);
            return s;
        }
    }

    /**
     * Get the number of likes an aura has.
     *
     * @param id The ID of the aura.
     * @param options If enabled, a no-cache Cache-Control header is sent. May be null.
     * @param callback This is called when the data have been received or an error occurs. May be null.
     */
    @KeepFullSDK
    public final void auraLikes(String id, QueryOptions options, ResultHandler<LikeInfo> callback)
    {
        GetRequest<LikeInfo> uc = new GetRequest<LikeInfo>(TypeFactory.defaultInstance().uncheckedSimpleType(LikeInfo.class));

        // A null options object means normal caching; only an enabled option adds the no-cache
        // header.
        if (options != null && options.getEnabled())
        {
            uc.addHeader("Cache-Control", "no-cache");
        }
        uc.setServerType(ServerType.PHONE);
        uc.setPath("/aura/getRating");
        // A null id is passed through unchecked here, unlike the like and unlike calls.
        uc.addQueryParameter("id", id);

        RequestCall<LikeInfo> call = context.getServerConfig().send(uc);
        // Without a callback the request is still sent; its result is simply discarded.
        if (callback != null)
        {
            call.setCallback(new LikeInfoCallback(id, callback));
        }
    }

    /**
     * Get the number of likes a channel has.
     *
     * @param id The ID of the channel.
     * @param options If enabled, a no-cache Cache-Control header is sent. May be null.
     * @param callback This is called when the data have been received or an error occurs. May be null.
     */
    @KeepFullSDK
    public final void channelLikes(String id, QueryOptions options, ResultHandler<LikeInfo> callback)
    {
        GetRequest<LikeInfo> uc = new GetRequest<LikeInfo>(TypeFactory.defaultInstance().uncheckedSimpleType(LikeInfo.class));

        if (options != null && options.getEnabled())
        {
            uc.addHeader("Cache-Control", "no-cache");
        }
        uc.setServerType(ServerType.PHONE);
        uc.setPath("/channels/getRating");
        uc.addQueryParameter("id", id);

        RequestCall<LikeInfo> call = context.getServerConfig().send(uc);
        if (callback != null)
        {
            call.setCallback(new LikeInfoCallback(id, callback));
        }
    }

    /**
     * Get the number of likes the application has.
     *
     * @param options If enabled, a no-cache Cache-Control header is sent. May be null.
     * @param callback This is called when the data have been received or an error occurs. May be null.
     */
    @KeepFullSDK
    public final void appLikes(QueryOptions options, ResultHandler<LikeInfo> callback)
    {
        GetRequest<LikeInfo> uc = new GetRequest<LikeInfo>(TypeFactory.defaultInstance().uncheckedSimpleType(LikeInfo.class));

        if (options != null && options.getEnabled())
        {
            uc.addHeader("Cache-Control", "no-cache");
        }
        uc.setServerType(ServerType.PHONE);
        uc.setPath("/app/getRating");

        RequestCall<LikeInfo> call = context.getServerConfig().send(uc);
        if (callback != null)
        {
            // App likes have no object id, so the callback wrapper gets null.
            call.setCallback(new LikeInfoCallback(null, callback));
        }
    }

    /**
     * Likes the aura of the given ID.
     *
     * @param auraid ID of the aura.
     * @param callback This is called when the request has finished or an error occurs. May be null.
     */
    @KeepFullSDK
    public final void likeAura(String auraid, ResultHandler<String> callback)
    {
        postLike(auraid, "id", "/aura/like", callback);
    }

    /**
     * Likes the channel of the given ID.
     *
     * @param channelId ID of the channel.
     * @param callback This is called when the request has finished or an error occurs. May be null.
     */
    @KeepFullSDK
    public final void likeChannel(String channelId, ResultHandler<String> callback)
    {
        // Channel likes send the id as "channelId", while aura likes, and both unlikes, send it as
        // "id".
        postLike(channelId, "channelId", "/channels/like", callback);
    }

    private void postLike(String id, String idName, String service, final ResultHandler<String> callback)
    {
        // A null id is reported through the callback when one exists and no request is sent. With
        // no callback the call is a silent no-op.
        if (id == null)
        {
            if (callback != null)
            {
                callback.handleResult(null, new RentatixException(null, new NullPointerException("The ID cannot be null"), RentatixErrorType.PARAMETER_IS_NULL));
            }
            return;
        }
        PostRequest<Void> uc = new PostRequest<Void>();
        uc.setServerType(ServerType.PHONE);
        uc.setPath(service);

        uc.addParameter(idName, id);
        // The callback may be null here; LikeCallback is given it as is.
        context.getServerConfig().send(uc).setCallback(new LikeCallback(id, callback));
    }

    /**
     * Likes the application.
     *
     * @param callback This is called when the request has finished or an error occurs.
     */
    @KeepFullSDK
    public final void likeApp(ResultHandler<Void> callback)
    {
        PostRequest<Void> uc = new PostRequest<Void>();

        uc.setServerType(ServerType.PHONE);
        uc.setPath("/app/like");

        context.getServerConfig().send(uc).setCallback(new VoidCallback(callback));
    }

    /**
     * Removes the like for the aura of the given ID.
     *
     * @param auraid ID of the aura.
     * @param callback This is called when the request has finished or an error occurs. May be null.
     */
    @KeepFullSDK
    public final void unlikeAura(String auraid, ResultHandler<String> callback)
    {
        postUnlike(auraid, "/aura/unlike", callback);
    }

    /**
     * Removes the like for the channel of the given ID.
     *
     * @param channelid ID of the channel.
     * @param callback This is called when the request has finished or an error occurs. May be null.
     */
    @KeepFullSDK
    public final void unlikeChannel(String channelid, final ResultHandler<String> callback)
    {
        postUnlike(channelid, "/channels/unlike", callback);
    }

    private void postUnlike(String id, String service, final ResultHandler<String> callback)
    {
        if (id == null)
        {
            if (callback != null)
            {
                callback.handleResult(null, new RentatixException(null, new NullPointerException("The ID cannot be null"), RentatixErrorType.PARAMETER_IS_NULL));
            }
            return;
        }
        PostRequest<Void> uc = new PostRequest<Void>();
        uc.setServerType(ServerType.PHONE);
        uc.setPath(service);

        uc.addParameter("id", id);
        context.getServerConfig().send(uc).setCallback(new LikeCallback(id, callback));
    }

    /**
     * Removes the like for the application.
     *
     * @param callback This is called when the request has finished or an error occurs.
     */
    @KeepFullSDK
    public final void unlikeApp(ResultHandler<Void> callback)
    {
        PostRequest<Void> uc = new PostRequest<Void>();

        uc.setServerType(ServerType.PHONE);
        uc.setPath("/app/unlike");

        context.getServerConfig().send(uc).setCallback(new VoidCallback(callback));
    }

    /**
     * Lists the subscribed channels' meta-information for the currently logged in user.
     *
     * @param options Options for fetching. If null then default options are used.
     * @param callback This is called when the data have been received or an error occurs. If successful then a list of {@link ChannelSubscriptionInfo} objects is returned otherwise the result is null and the error is non-null.
     * @throws RentatixException CALLBACK_IS_NULL if the callback is null.
     */
    @KeepFullSDK
    public final void listSubscribed(ListOptions options, ResultHandler<List<ChannelSubscriptionInfo>> callback) throws RentatixException
    {
        if (callback == null) { throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL); }
        if (options == null) { options = new ListOptions(); }

        ListRequest<List<ChannelSubscriptionInfo>, ChannelSubscriptionInfo> uc = new ListRequest<List<ChannelSubscriptionInfo>, ChannelSubscriptionInfo>(options, ChannelSubscriptionInfo.class);

        uc.setServerType(ServerType.PHONE);
        uc.setPath("/channels/listSubscribed");

        SubscribedListHandler handler = new SubscribedListHandler(this, callback, options);

        RequestCall<List<ChannelSubscriptionInfo>> call = context.getServerConfig().send(uc);
        // The callback is always non-null by this point because of the earlier throw, so this
        // check always passes.
        if (callback != null)
        {
            call.setCallback(new ListCallback(handler));
        }
    }

    /**
     * Adds and removes channel subscriptions.
     *
     * @param addedChannelIds Ids of channels to be added.
     * @param removedChannelIds Ids of channels to be removed.
     * @param callback Is notified when the operation is done or fails.
     * @throws RentatixException INVALID_KEY_CREDENTIALS if the licence key does not allow editing subscriptions.
     */
    @KeepFullSDK
    public final void editSubscribed(List<String> addedChannelIds, List<String> removedChannelIds, ResultHandler<Boolean> callback) throws RentatixException
    {
        // Editing subscriptions is gated on the tracking flag of the context, and a denied request
        // throws rather than calling the callback.
        if (!context.isTrackingEnabled())
        {
            throw new RentatixException("Invalid credentials: Licence key does not allow editSubscribed", null, RentatixErrorType.INVALID_KEY_CREDENTIALS);
        }
        subscriptionManager.editSubscriptions(addedChannelIds, removedChannelIds, callback);
    }

    /**
     * Get share link to a channel.
     *
     * @param channelId Channel id.
     * @param callback Notifies when the call succeeds/fails. If succeeds then result contains share link otherwise null and the error non-null.
     * @throws RentatixException CALLBACK_IS_NULL if the callback is null.
     */
    @KeepFullSDK
    public final void shareLinkForChannel(String channelId, ResultHandler<String> callback) throws RentatixException
    {
        if (callback == null) { throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL); }

        // A missing channelId is an error delivered through the callback, not thrown; only a null
        // callback throws.
        if (channelId == null)
        {
            callback.handleResult(null, new RentatixException(null, new NullPointerException("shareLinkForChannel channelId cannot be null"), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        GetRequest<SocialService$JsonShareLink> uc = new GetRequest<SocialService$JsonShareLink>(SocialService$JsonShareLink.class);
        uc.setServerType(ServerType.PHONE);
        uc.setPath("/channels/shareLink");
        uc.addQueryParameter("id", channelId);

        context.getServerConfig().send(uc).setCallback(new ShareLinkCallback(callback));
    }

    /**
     * Get share link to an app.
     *
     * @param callback Notifies when the call succeeds/fails. If succeeds then result contains share link otherwise null and the error non-null.
     * @throws RentatixException CALLBACK_IS_NULL if the callback is null.
     */
    @KeepFullSDK
    public final void shareLinkForApp(ResultHandler<String> callback) throws RentatixException
    {
        if (callback == null) { throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL); }

        GetRequest<SocialService$JsonShareLink> uc = new GetRequest<SocialService$JsonShareLink>(SocialService$JsonShareLink.class);
        uc.setServerType(ServerType.PHONE);
        uc.setPath("/app/shareLink");

        context.getServerConfig().send(uc).setCallback(new ShareLinkCallback(callback));
    }

    /**
     * Upload the image to the server to get a share link for it.
     *
     * Uploading an image is performed through the addScreenshot command.
     *
     * @param screenshot The screenshot bitmap to share.
     * @param addWatermark True if the server should add watermark to the shared image.
     * @param callback If successful calls handler with a Uri the screenshot is at; result is null on failure.
     */
    @KeepFullSDK
    public final void  shareLink(ScreenshotBitmap screenshot, boolean addWatermark, ResultHandler<Uri> callback)
    {
        // Without a callback there is nowhere to deliver the URI, so the upload is skipped
        // entirely with only a warning.
        if (callback == null)
        {
            logger.warn("No callback in shareLink call. Method will not be executed.");
            return;
        }

        // Uploading without a watermark needs preview rights on the context. Watermarked uploads
        // are always allowed here.
        if ((!addWatermark) && (!context.isPreviewEnabled()))
        {
            callback.handleResult(null, new RentatixException(
                    "Invalid credentials: Licence key does not allow shareLink without watermark", null,
                    RentatixErrorType.INVALID_KEY_CREDENTIALS));
            return;
        }

        uploadScreenshot(screenshot, addWatermark, callback);
    }

    private void uploadScreenshot(final ScreenshotBitmap screenshot, final boolean addWatermark, final ResultHandler<Uri> callback)
    {
        if (screenshot == null)
        {
            callback.handleResult(null, new RentatixException(null, new NullPointerException(
                    "There isn't any screenshot image to upload."), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        UploadRequest<ShareLinkInfo> uc = new UploadRequest<ShareLinkInfo>(ShareLinkInfo.class);
        uc.setServerType(ServerType.PHONE);
        uc.setPath("/phone/addScreenshot");

        // The parameter is sent only to turn watermarking off, so when it is absent the server
        // uses its own default.
        if (!addWatermark)
        {
            uc.addParameter("addWatermark", Boolean.toString(false));
        }

        ScreenshotInfo si = screenshot.getInfo();
        if (si != null)
        {
            // Each label becomes a repeated "auraId" parameter; for example two labels give two
            // auraId entries.
            if (si.getLabels() != null && !si.getLabels().isEmpty())
            {
                for (String label : si.getLabels())
                {
                    uc.addParameter("auraId", label);
                }
            }

            if (si.getTags() != null && !si.getTags().isEmpty())
            {
                for (String tag : si.getTags())
                {
                    // Each tag is sent as a separate "triggerEventId" parameter.
                    uc.addParameter("triggerEventId", tag);
                }
            }

            if (si.getLocation() != null)
            {
                // Expects a location array of at least two values, latitude first and longitude
                // second; a shorter array throws ArrayIndexOutOfBoundsException.
                double[] loc = si.getLocation();
                uc.addParameter("latitude", String.valueOf(loc[0]));
                uc.addParameter("longitude", String.valueOf(loc[1]));
            }
        }

        // The bitmap is sent as a PNG part named "data", with file name "data".
        uc.addBitmap("data", "data", screenshot.getBitmap(), Bitmap.CompressFormat.PNG);

        context.getServerConfig().send(uc).setCallback(new ScreenshotCallback(callback));
    }

    /**
     * Checks if an aura has been flagged as inappropriate.
     *
     * @param auraId The ID of the aura to check if flagged.
     * @param callback This is called with the result of the check or with an error.
     * @throws RentatixException CALLBACK_IS_NULL if callback is null.
     */
    @KeepFullSDK
    public final void isAuraFlaggedAsInappropriate(String auraId, ResultHandler<Boolean> callback) throws RentatixException
    {
        if (callback == null) { throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL); }

        if (auraId == null)
        {
            callback.handleResult(null, new RentatixException(null, new NullPointerException("isAuraFlaggedAsInappropriate auraId cannot be null"), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        // The response is read as a JSON array bound to an ArrayList of
        // InappropriateContentResponse; FlaggedCallback turns it into the Boolean.
        GetRequest<List<InappropriateContentResponse>> uc =
                new GetRequest<List<InappropriateContentResponse>>(TypeFactory.defaultInstance()
                                                                      .constructCollectionType(ArrayList.class,
                                                                                               InappropriateContentResponse.class));

        uc.setServerType(ServerType.PHONE);
        uc.setPath("/aura/isFlagged");
        uc.addQueryParameter("id", auraId);

        context.getServerConfig().send(uc).setCallback(new FlaggedCallback(auraId, callback));
    }

    /**
     * Flag an aura as inappropriate.
     *
     * @param auraId The ID of the aura to flag.
     * @param callback This is called when the request has finished or an error occurs.
     * @throws RentatixException CALLBACK_IS_NULL if callback is null.
     */
    @KeepFullSDK
    public final void flagAuraAsInappropriate(String auraId, ResultHandler<Void> callback) throws RentatixException
    {
        if (callback == null) { throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL); }

        if (auraId == null)
        {
            // The message text names isAuraFlaggedAsInappropriate even though this method flags
            // the aura.
            callback.handleResult(null, new RentatixException(null, new NullPointerException("isAuraFlaggedAsInappropriate auraId cannot be null"), RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        PostRequest<Void> uc = new PostRequest<Void>();

        uc.setServerType(ServerType.PHONE);
        uc.setPath("/aura/flagAsInappropriate");
        uc.addParameter("id", auraId);

        context.getServerConfig().send(uc).setCallback(new VoidCallback(callback));
    }
}
