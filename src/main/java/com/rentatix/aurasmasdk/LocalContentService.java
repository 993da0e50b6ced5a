package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepBasicSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A service for retrieving objects stored on the phone.
 * <p>
 * Instances of the LocalContentService are created using {@link #getService}.
 */
@KeepBasicSDK
public final class LocalContentService {

    // cache of LocalContentService instances keyed on RentatixContext
    static private Map<RentatixContext,LocalContentService> services =
            new HashMap<RentatixContext, LocalContentService>();

    // the RentatixContext for this service
    private final RentatixContext context;

    /**
     * Constructor.
     *
     * @param rentatixContext The rentatix context for this instance.
     */
    private LocalContentService(RentatixContext rentatixContext) {
        this.context = rentatixContext;
    }

    /**
     * Retrieves a LocalContentService for this rentatixContext.  Each RentatixContext will have
     * only one local service associated with it.
     */
    @KeepBasicSDK
    public static LocalContentService getService(RentatixContext rentatixContext) throws RentatixException {
        if(rentatixContext == null) throw new RentatixException(null, new NullPointerException("rentatixContext is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
        // Instances are cached per context in an unsynchronized HashMap, as in EditService.
        LocalContentService service = services.get(rentatixContext);
        if (service != null) {
            return service;
        }
        service = new LocalContentService(rentatixContext);
        services.put(rentatixContext, service);
        return service;
    }

    /**
     * Returns a list of all locally-stored AuraIds on the phone.
     *
     * @param queryOptions An object containing extra query options.
     * @param resultHandler The asynchronous callback containing a list of locally-stored AuraIds on the phone.
     * @throws RentatixException null callback
     */
    @KeepBasicSDK
    public final void listAuras(ListOptions queryOptions,
                                ResultHandler<List<String>> resultHandler)
                                 throws RentatixException
    {
        if(resultHandler == null) throw new RentatixException(null, new NullPointerException("Callback cannot be null"), RentatixErrorType.CALLBACK_IS_NULL);

        ListOptions actualOptions;

        if (queryOptions != null) {
            actualOptions = queryOptions;
        }
        else {
            // A null options object means the defaults: limit 10, skip 0.
            actualOptions = new ListOptions();
        }

        List<String> results = context.getAuraStore().getAllIds();
        // A skip at or past the end returns an empty list rather than failing in subList.
        if ( actualOptions.getSkip() >= results.size()) {
            resultHandler.handleResult(new ArrayList<String>(), null);
            return;
        }
        // The end is clamped to the list size. For example, with 25 ids, skip 20 and limit 10, end
        // is 25 and five ids are returned.
        int end = Math.min(actualOptions.getSkip() + actualOptions.getLimit(), results.size());
        // subList returns a view backed by the list from getAllIds, not a copy.
        resultHandler.handleResult(results.subList(actualOptions.getSkip(), end), null);
    }
}
