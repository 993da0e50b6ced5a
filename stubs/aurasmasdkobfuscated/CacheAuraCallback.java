// Stand-in for aurasmasdkobfuscated.CacheAuraCallback, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): keeps the aura that the server discovered (with its
// trigger) in the local stores and the match index, and tells the caller whether it is cached.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.CachedContentService;
import com.rentatix.aurasmasdk.RentatixContext;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.Trigger;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.matching.MatchResult;

import java.sql.SQLException;

public class CacheAuraCallback implements ResultHandler<MatchResult> {
    private final CachedContentService service;
    private final ResultHandler<Void> callback;

    public CacheAuraCallback(CachedContentService service, ResultHandler<Void> callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void handleResult(MatchResult result, Throwable error) {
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
