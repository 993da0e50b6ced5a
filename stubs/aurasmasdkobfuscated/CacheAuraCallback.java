// Stand-in for aurasmasdkobfuscated.CacheAuraCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): keeps the aura that the server discovered (with its
// trigger) in the local stores and the match index, and tells the caller whether it is cached. For a tracking session's
// Link Reader aura it is the session's callback instead: once cached, the aura is pending until every aura has finished;
// if caching failed, watermark reading goes on.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.CachedContentService;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.Trigger;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.matching.MatchResult;

import java.sql.SQLException;

public class CacheAuraCallback<T> implements ResultHandler<T> {
    private final CachedContentService service;
    private final ResultHandler<Void> callback;
    private final TrackingController controller;
    private final String auraId;

    /** The server's answer (a MatchResult) to a request to cache an aura. */
    public CacheAuraCallback(CachedContentService service, ResultHandler<Void> callback) {
        this.service = service;
        this.callback = callback;
        this.controller = null;
        this.auraId = null;
    }

    /** The end of caching a tracking session's Link Reader aura. */
    public CacheAuraCallback(TrackingController controller, String auraId) {
        this.service = null;
        this.callback = null;
        this.controller = controller;
        this.auraId = auraId;
    }

    @Override
    public void handleResult(T answer, Throwable error) {
        if (controller != null) {
            if (error == null) {
                TrackingController.setPendingAuraId(controller, auraId);
            } else {
                TrackingController.getLogger().debug("Error caching aura: " + error.getMessage());
                controller.startLinkReader();
            }
            return;
        }
        MatchResult result = (MatchResult) answer;
        if (error != null) {
            callback.handleResult(null, error);
            return;
        }
        if (result == null || !result.hasMatchedAuras()) {
            callback.handleResult(null, new RentatixException("The aura is not available", null, RentatixErrorType.AURA_NOT_AVAILABLE));
            return;
        }
        RentatixContext context = CachedContentService.contextOf(service);
        if (result.matchedTriggers != null) {
            for (Trigger trigger : result.matchedTriggers) {
                context.getTriggerStore().add(trigger);
            }
        }
        for (Aura aura : result.matchedAuras) {
            context.getAuraStore().addAura(aura);
            service.storeAura(aura, true);
        }
        try {
            context.getMatchIndex().save(context.getCacheStore());
        } catch (SQLException e) {
            CachedContentService.getLog().error("Error committing LocalCache to DB:", e);
            callback.handleResult(null, new RentatixException("Aura cache failed", e, RentatixErrorType.DB_SQL_ERROR));
            return;
        }
        callback.handleResult(null, null);
    }
}
