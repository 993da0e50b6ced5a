package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.AccessorySearchHandler;
import aurasmasdkobfuscated.GlobalSearchHandler;
import aurasmasdkobfuscated.ListCallback;
import aurasmasdkobfuscated.ListRequest;
import aurasmasdkobfuscated.Logger;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.http.ServerType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides basic functionality for finding objects within the global search service.
 *
 */
@KeepFullSDK
public final class SearchService
{
    private static final Logger logger = new Logger("SearchService");

    /**
     * One service per context, kept for the life of the process; entries are never removed, so
     * each context stays reachable through this map. Access goes through the synchronized
     * getService.
     */
    private static Map<RentatixContext, SearchService> instances = new HashMap<RentatixContext, SearchService>();

    private final RentatixContext context;

    /**
     * Gets the {@link Logger} instance for the SearchService.
     *
     * @return the {@link Logger} instance for the SearchService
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
    public static RentatixContext getContext(SearchService service)
    {
        return service.context;
    }

    /**
     * Private constructor for this SearchService object.
     *
     * This constructor is called by the getService() method and creates a single SearchService for a single RentatixContext.
     *
     * @param context the context the SearchService is used for.
     */
    private SearchService(RentatixContext context)
    {
        this.context = context;
    }

    /**
     * @param context The authentication context (provides credentials and authInfo).
     * @return The service for a given context.
     * @throws RentatixException RENTATIX_CONTEXT_IS_NULL if the context is null
     */
    @KeepFullSDK
    public static synchronized SearchService getService(RentatixContext context) throws RentatixException
    {
        // A null context is rejected before the map lookup, so the map never holds a null key.
        if (context == null) { throw new RentatixException(null, new NullPointerException("Rentatix context is null"), RentatixErrorType.RENTATIX_CONTEXT_IS_NULL); }

        // Repeated calls with the same context return the same instance, matched by the context's
        // equals and hashCode.
        SearchService ss = instances.get(context);
        if (ss != null) { return ss; }
        else
        {
            ss = new SearchService(context);
            instances.put(context, ss);
            return ss;
        }
    }

    /**
     * Finds public content matching the given parameters.
     *
     * @param searchText Text to search for. If this is null or empty then all content is searched.
     * @param objectType Type of objects to search. If null then any type is possible.
     * @param options Options for fetching. If null then default options are used.
     * @param callback This is called when the data have been received or an error occurs.
     * @throws RentatixException CALLBACK_IS_NULL if callback is null.
     */
    @KeepFullSDK
    public final void findPublicContent(String searchText, ObjectType objectType, ListOptions options, ResultHandler<List<SearchResult>> callback) throws RentatixException
    {
        if (callback == null) { throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL); }
        // A caller passing null gets fresh default options; the caller's own object is never
        // mutated in that case.
        if (options == null) { options = new ListOptions(); }

        // request objects as well when thumbnails are requested
        if (options.prefetchThumbnails()) { options.setPrefetchObjects(true); }

        ListRequest<List<SearchService$GlobalSearchResult>, SearchService$GlobalSearchResult> uc = new ListRequest<List<SearchService$GlobalSearchResult>, SearchService$GlobalSearchResult>(options, SearchService$GlobalSearchResult.class);

        // Without a type parameter the server search is not narrowed to any object type.
        if (objectType != null) { uc.addParameter("type", objectType.value); }
        // Null and empty text both become the wildcard "*", so an empty search lists all content
        // rather than nothing.
        if ((searchText == null) || ("".equals(searchText))) { uc.addParameter("searchText", "*"); }
        else { uc.addParameter("searchText", searchText); }
        uc.setServerType(ServerType.PHONE);
        uc.setPath("/search/global");

        GlobalSearchHandler handler = new GlobalSearchHandler(this, callback, options);

        // The call returns at once; results and errors arrive only through the callback, via the
        // handler.
        context.getServerConfig().send(uc).setCallback(new ListCallback(handler));
    }

    /**
     * Finds accessories matching the given parameters.
     *
     * @param namePattern Part of accessory name to search. If this is null or empty then all accessories are searched.
     * @param accessoryType Type of accessories to search. Could be null
     * @param options Options for fetching. If null then default options are used.
     * @param callback This is called when the data have been received or an error occurs. If successful then a list of {@link Overlay} objects is returned otherwise the result is null and the error is non-null
     * @throws RentatixException CALLBACK_IS_NULL if callback is null.
     */
    @KeepFullSDK
    public final void findAccessories(String namePattern, OverlayType accessoryType, ListOptions options, ResultHandler<List<Overlay>> callback) throws RentatixException
    {
        if (callback == null) { throw new RentatixException(null, new NullPointerException("callback is null"), RentatixErrorType.CALLBACK_IS_NULL); }
        // As in findPublicContent, null options are replaced with defaults. There is no
        // thumbnail-to-object promotion here.
        if (options == null) { options = new ListOptions(); }

        ListRequest<List<SearchService$AccessoryOverlay>, SearchService$AccessoryOverlay> uc = new ListRequest<List<SearchService$AccessoryOverlay>, SearchService$AccessoryOverlay>(options, SearchService$AccessoryOverlay.class);

        // Accessories filter on the overlay type's name under "augType", not on a label under
        // "type" as the global search does.
        if (accessoryType != null) { uc.addParameter("augType", accessoryType.name); }
        // Null or empty namePattern becomes "*", matching all accessories.
        if (namePattern == null || "".equals(namePattern)) { uc.addParameter("searchText", "*"); }
        else { uc.addParameter("searchText", namePattern); }

        uc.setServerType(ServerType.PHONE);
        uc.setPath("/augmentation/search");

        AccessorySearchHandler handler = new AccessorySearchHandler(this, callback, options);

        context.getServerConfig().send(uc).setCallback(new ListCallback(handler));
    }
}
