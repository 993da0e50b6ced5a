package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;
import com.rentatix.aurasmasdk.errors.RentatixErrorType;
import com.rentatix.aurasmasdk.errors.RentatixException;

/**
 * A collection of options to manage a paged list of objects.
 * Includes a limit and a skip value, to work as offsets into a
 * list to allow paged results.
 */
@KeepFullSDK
public class ListOptions extends QueryOptions {

    // flag which instructs the server to return fully-formed Aura objects
    private boolean prefetchObjects;

    // flag which instructs the server to return thumbnails
    private boolean prefetchThumbnails;

    /**
     * Only an upper bound of 100 is enforced. Zero and negative values are accepted.
     */
    private int limit;
    /**
     * Skip has no bound check at all.
     */
    private int skip;


    /**
     * Default constructor.
     */
    @KeepFullSDK
    public ListOptions() throws RentatixException {
        // By default, nothing is prefetched.
        this(false, false, false, 10, 0);
    }

    /**
     * Initialize the ListOptions with the given values.
     *
     * @param infinite                  Whether or not to create an infinite pager.
     * @param prefetchObjects           Whether objects should be prefetched.
     * @param prefetchThumbnails        Whether prefetch thumbnail images.
     * @param limit                     How many objects should be returned.
     * @param skip                      The starting point where the objects should be returned.
     * @throws RentatixException         limit too high
     */
    @KeepFullSDK
    public ListOptions(boolean infinite,
                       boolean prefetchObjects,
                       boolean prefetchThumbnails,
                       int limit,
                       int skip) throws RentatixException {

        // The infinite flag is handled by QueryOptions, not stored here.
        super(infinite);

        // Going through setLimit makes the constructor throw when limit is above 100, just as the
        // setter does.
        this.setLimit(limit);
        this.prefetchObjects = prefetchObjects;
        this.prefetchThumbnails = prefetchThumbnails;
        this.skip = skip;
    }


    /**
     * Whether objects should be prefetched when querying for list of objects.
     *
     * @return true if objects should be pre-fetched.
     */
    @KeepFullSDK
    public boolean prefetchObjects() {
        return this.prefetchObjects;
    }

    /**
     * Sets whether the objects should be prefetched when querying for list of objects.
     *
     * @param prefetchObjects true if objects should be pre-fetched.
     */
    @KeepFullSDK
    public void setPrefetchObjects(boolean prefetchObjects) {
        this.prefetchObjects = prefetchObjects;
    }


    /**
     * Whether thumbnails should be prefetched when querying for list of objects.
     *
     * @return true if thumbnails should be pre-fetched.
     */
    @KeepFullSDK
    public boolean prefetchThumbnails() {
        return this.prefetchThumbnails;
    }

    /**
     * Sets whether thumbnails should be prefetched when querying for list of objects.
     *
     * @param prefetchThumbnails true if thumbnails should be pre-fetched.
     */
    @KeepFullSDK
    public void setPrefetchThumbnails(boolean prefetchThumbnails) {
        this.prefetchThumbnails = prefetchThumbnails;
    }


    /**
     * The max number of objects returned when paging through a list.
     *
     * @return a number representing the maximum number of objects per page returned.
     *
     * see {@link #setLimit(int)}
     */
    @KeepFullSDK
    public int getLimit() {
        return limit;
    }

    /**
     * The max number of objects returned when paging through a list.
     *
     * @param limit Max number of objects returned.
     * @throws RentatixException limit range out of bounds (must be <= 100).
     *
     * The default value is <code> 10 </code>.
     */
    @KeepFullSDK
    public void setLimit(int limit) throws RentatixException {
        // enforce limit <= 100
        if (limit > 100) {
            throw new RentatixException(null,
                    new IllegalArgumentException("limit too high -- must be 100 or less"),
                    RentatixErrorType.PAGING_LIMIT_TOO_HIGH);
        }
        this.limit = limit;
    }


    /**
     * The offset into the list represented by the result of your query.
     *
     * @return the offset as an int value.
     *
     * see {@link #setSkip(int)}
     */
    @KeepFullSDK
    public int getSkip() {
        return skip;
    }

    /**
     * The offset into the list represented by the result of your query.
     *
     * @param skip a value that tells how many items to skip before returning results.
     *
     * To get the second page of 10 at a time, you would set {@code limit=10; skip=10}.
     * For the third page, use {@code limit=10; skip=20}.
     * To get items starting from the 100th item, use {@code limit=10; skip=100}.
     */
    @KeepFullSDK
    public void setSkip(int skip) {
        this.skip = skip;
    }

}
