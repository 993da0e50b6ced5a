package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Container for the query options supported by the API to simplify and encapsulate the available options.
 */
@KeepFullSDK public class QueryOptions
{
    private boolean enabled;

    /**
     * Default constructor, building a default instance with the option disabled.
     */
    @KeepFullSDK public QueryOptions()
    {
        // Defaults to disabled.
        this(false);
    }

    /**
     * Constructor with the option flag.
     * 
     * @param enablePolling
     *            whether the option is enabled (true) or disabled (false)
     */
    public QueryOptions(final boolean enablePolling)
    {
        this.enabled = enablePolling;
    }

    public final boolean getEnabled()
    {
        return enabled;
    }
}
