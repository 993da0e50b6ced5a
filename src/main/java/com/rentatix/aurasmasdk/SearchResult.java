/*
 * Holds a search query string and an object type parsed from text when the result is built.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Information regarding search results.
 */
@KeepFullSDK
public final class SearchResult {

    private final String query;
    private final ObjectType type;

    /**
     * Package-private, so only code in this package can create results.
     */
    SearchResult(String query, String type) {
        this.query = query;
        // The type text is converted once here, so getType returns the stored value.
        this.type = ObjectType.fromString(type);
    }

    public final ObjectType getType() {
        return type;
    }
}
