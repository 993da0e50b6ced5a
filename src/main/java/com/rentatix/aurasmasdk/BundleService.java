package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.ListAurasTask;
import aurasmasdkobfuscated.LoadBundleTask;
import aurasmasdkobfuscated.Logger;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class deals with loading bundles.
 */
@KeepFullSDK
public final class BundleService {

    private static final Logger log = new Logger("Bundle");

    /** Pool of services per RentatixContext. */
    private static Map<RentatixContext, BundleService> instances =
            new HashMap<RentatixContext, BundleService>();

    private final RentatixContext context;

    /**
     * Mutable list that is shared directly through auraIdsOf.
     */
    private final List<String> auraIds;

    public static RentatixContext contextOf(BundleService service) {
        return service.context;
    }

    public static List auraIdsOf(BundleService service) {
        return service.auraIds;
    }

    private BundleService(RentatixContext context) {
        this.context = context;
        auraIds = new ArrayList<String>();
    }

    /** Get a BundleService for a particular RentatixContext.
     * @param context
     * @return
     * @throws RentatixException if the context is null
     */
    @KeepFullSDK
    public static synchronized BundleService getService(RentatixContext context)
            throws RentatixException {

        // A null context throws rather than returning null.
        if (context == null) {
            throw new RentatixException(null,
                    new NullPointerException("rentatixContext is null"),
                    RentatixErrorType.RENTATIX_CONTEXT_IS_NULL);
        }

        // One service per context. Because the map is a HashMap, lookup uses RentatixContext's own
        // equals and hashCode. Entries are not removed here.
        BundleService result = instances.get(context);
        if (result == null) {
            result = new BundleService(context);
            instances.put(context, result);
        } // end if (result == null)

        return result;
    } // end method public static BundleService getService(RentatixContext context)


    /**
     * Register the .asb from an InputStream.
     * The work runs on the context's executor and the
     * callback is given the result.
     *
     * @param stream The stream with the .asb
     * @param callback to deliver result
     */
    @KeepFullSDK
    public final void loadBundleFromStream(InputStream stream,
                                           ResultHandler<Boolean> callback) {
        // Returns at once and the stream is read on the executor thread. The caller must keep the
        // stream open until the callback runs.
        context.submitTask(new LoadBundleTask(this, stream, callback));
    }

    /**
     * List the auras loaded into the local store matching the criteria defined by
     * options.
     * @param options the filter parameters
     * @param callback will deliver the list of loaded aura ids matching the options
     * or an error
     */
    @KeepFullSDK
    public final void listAuras(ListOptions options, ResultHandler<List<String>> callback) {
        // Runs on the executor. The result and any error arrive only through the callback.
        context.submitTask(new ListAurasTask(this, options, callback));
    }

}
