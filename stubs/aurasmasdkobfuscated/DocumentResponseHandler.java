// Part of the stand-ins for the obfuscated AR engine of the Rentatix (Aurasma) SDK that no registry serves (the engine and its
// native library are not available): the common part of the query service's document handlers (AuraResponseHandler...): keeps the server's document (or, when the server answers "not modified", the cached copy that the request named) in
// the cache store for another cache period and gives it to the caller, or the SDK's error.
package aurasmasdkobfuscated;

import com.rentatix.aurasmasdk.QueryService;
import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.sql.SQLException;

public abstract class DocumentResponseHandler<T> implements ResultHandler<T> {
    private final QueryService service;
    private final ResultHandler<T> handler;
    private final T cached;
    private final Class<T> type;

    protected DocumentResponseHandler(QueryService service, ResultHandler<T> handler, T cached, Class<T> type) {
        this.service = service;
        this.handler = handler;
        this.cached = cached;
        this.type = type;
    }

    /** Starts the document's cache period again. */
    protected abstract void renew(T document);

    @Override
    public void handleResult(T document, Throwable error) {
        if (error != null) {
            if (cached != null && isNotModified(error)) {
                keep(cached);
                handler.handleResult(cached, null);
            } else {
                handler.handleResult(null, error);
            }
            return;
        }
        if (document == null) {
            handler.handleResult(null, new RentatixException("The server sent no " + type.getSimpleName(), null, RentatixErrorType.RESULT_IS_NULL));
            return;
        }
        keep(document);
        handler.handleResult(document, null);
    }

    private void keep(T document) {
        renew(document);
        try {
            QueryService.getContext(service).getCacheStore().createOrUpdate(type, document);
        } catch (SQLException e) {
            QueryService.getLogger().error("An error occurred while trying to store the " + type.getSimpleName() + " in the database.", e);
        }
    }

    /** Whether the server answered that the copy named in If-None-Match is still current (HTTP 304). */
    static boolean isNotModified(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t instanceof ServerConfig.HttpStatusException && ((ServerConfig.HttpStatusException) t).getStatus() == 304) {
                return true;
            }
        }
        return false;
    }
}
