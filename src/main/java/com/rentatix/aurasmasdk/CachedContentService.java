package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.CacheAuraCallback;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.NetworkChecker;
import aurasmasdkobfuscated.ResponseListener;
import aurasmasdkobfuscated.ServerRequest;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;
import com.rentatix.aurasmasdk.matching.MatchResult;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * This class deals with fetching and caching locally server data.
 */
@KeepFullSDK
public class CachedContentService {

    private static final Logger log = new Logger("CachedContentService");

    /** Pool of services per RentatixContext.
     */
    private static Map<RentatixContext, CachedContentService> instances =
            new HashMap<RentatixContext, CachedContentService>();

    private final RentatixContext context;

    public static Logger getLog() {
        return log;
    }

    public static RentatixContext contextOf(CachedContentService service) {
        return service.context;
    }

    private CachedContentService(RentatixContext context) {
        this.context = context;
    }

    /**
     * Get a CachedContentService for a particular RentatixContext.
     * @param context The requested RentatixContext
     * @return the CachedContentService for the context
     * @throws RentatixException if the context is null
     */
    @KeepFullSDK
    public static CachedContentService getService(RentatixContext context)
            throws RentatixException {
        if (context == null) {
            throw new RentatixException(null,
                    new NullPointerException("rentatixContext is null"),
                    RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
        }
        // One service per context, created on first request.
        CachedContentService result = instances.get(context);
        if (result == null) {
            result = new CachedContentService(context);
            instances.put(context, result);
        }
        return result;
    }

    /**
     * Fetches the requested content from the server and stores it in
     * the local store.
     *
     * @param auraId the ID that was returned in a match
     * @param callback to deliver success or otherwise
     * @throws RentatixException if the callback is null
     */
    @KeepFullSDK
    public void cacheAura(String auraId, ResultHandler<Void> callback) throws RentatixException {
        // A null callback is the only argument error that is thrown. Every other error goes to the
        // callback.
        if (callback == null) {
            throw new RentatixException(null,
                    new NullPointerException("callback is null"),
                    RentatixErrorType.CALLBACK_IS_NULL);
        }
        // A null auraId is reported through the callback and nothing else happens.
        if (auraId == null) {
            callback.handleResult(null, new RentatixException(null,
                new NullPointerException("The auraId parameter is null."),
                RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }

        // If the aura id has been cached then load content from db and not do a server call.
        if (context.getAuraStore().containsObjectWithId(auraId)) {
            Aura aura = context.getAuraStore().getById(auraId);
            storeAura(aura, false);
            try {
                // Persists the index right away. A failure is reported as DB_SQL_ERROR through the
                // callback.
                context.getMatchIndex().save(context.getCacheStore());
                callback.handleResult(null, null);
            } catch (SQLException e) {
                log.error("Error committing LocalCache to DB:", e);
                callback.handleResult(null,
                        new RentatixException("Aura cache failed", e, RentatixErrorType.DB_SQL_ERROR));
            }
            return;
        }
        // Handles the server response for this request and passes the outcome to the callback.
        CacheAuraCallback listener = new CacheAuraCallback(this, callback);
        // Asks for model data but not overlays, so overlays are not part of this response.
        ServerRequest<MatchResult> request = new ServerRequest<>(TypeFactory
                .defaultInstance().uncheckedSimpleType(MatchResult.class));
        request.setServerType(ServerType.PHONE);
        request.setPath("aura/discoverData");
        request.addParameter("auraId", auraId);
        request.addParameter("includeModelData", "true");
        request.addParameter("includeOverlays", "false");
        // The request goes out through ServerConfig. Completion is reported through the listener.
        context.getServerConfig().prepareRequest(request).execute(new ResponseListener(listener));
    }

    /**
     * Removes the aura from the local store.
     *
     * @param auraId the id requested
     * @param callback to deliver success or otherwise
     * @throws RentatixException if the callback is null
     */
    @KeepFullSDK
    public void uncacheAura(String auraId, ResultHandler<Void> callback) throws RentatixException {
        if (callback == null) {
            throw new RentatixException(null,
                    new NullPointerException("callback is null"),
                    RentatixErrorType.CALLBACK_IS_NULL);
        }
        if (auraId == null) {
            callback.handleResult(null, new RentatixException(null,
                new NullPointerException("The auraId parameter is null."),
                RentatixErrorType.PARAMETER_IS_NULL));
            return;
        }
        // Only a cached aura has to be removed.
        if (context.getAuraStore().containsObjectWithId(auraId)) {
            // Get the trigger id of the given aura;
            //   this trigger should be deleted when aura id is deleted.
            Aura aura = context.getAuraStore().getById(auraId);
            // The aura was read before this delete so its trigger id can still be removed
            // afterwards.
            context.getMatchIndex().remove(auraId);
            context.getAuraStore().attemptDelete(auraId);
            // If no aura object comes back, the trigger entry is left in place.
            if (aura != null) {
                context.getMatchIndex().remove(aura.getTriggerId());
                context.getTriggerStore().attemptDelete(aura.getTriggerId());
            }
            // A save failure is only logged. The callback below still reports success.
            try {
                context.getMatchIndex().save(context.getCacheStore());
            } catch (SQLException e) {
                log.error("Error committing LocalCache to DB:", e);
            }
        }
        // Also reached when the aura was not cached, so uncaching an unknown id counts as success.
        callback.handleResult(null, null);
    }

    /**
     * Add an Aura to the index, preload overlays if required.
     *
     * @param aura the aura to add to the index
     * @param preloadOverlays true if links' overlays should be preloaded
     */
    public final void storeAura(Aura aura, boolean preloadOverlays) {
        // Adds the aura id, its trigger id and every linked overlay id to the index.
        context.getMatchIndex().add(aura.getId());
        context.getMatchIndex().add(aura.getTriggerId());
        for (Link link : aura.getLinks()) {
            context.getMatchIndex().add(link.getOverlayId());
            if (preloadOverlays) {
                preloadOverlayData(link.getOverlayId());
            }
        }
    }

    private void preloadOverlayData(String overlayId) {
        // Follows the same rule as RentatixContext.preloadOverlays: null options mean preloading is
        // enabled.
        boolean dataOptionAvailable = context.getOptions() == null ||
                !context.getOptions().hasDisabledPreDownloadingOverlayData();

        if (dataOptionAvailable) {
            if (NetworkChecker.isOnline(context.getContext())) {
                context.getDownloadManager().preloadOverlay(overlayId);
            }
        }
    }

}
