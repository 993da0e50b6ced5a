/*
 * Extends the resolver's PayoffContent with two ways to fill it. One takes separate fields as a
 * single item, marked simulated or not. The other parses the server's JSON into one item per entry
 * of its items array. Either way the list goes to the superclass, and getItems reads it back from
 * there.
 */
package com.talbemex.dms.payoff;

import com.talbemex.dms.content.ResolvedContentItem;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.resolver.ResponseParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Content of one payload as the local resolver makes it: a single item built from title,
 * description, icon, link, thumbnail and fast path.
 */
public class PayoffContent extends com.talbemex.dms.resolver.PayoffContent {
    private final boolean mSimulated;

    public PayoffContent(Payload payload, String title, String description, String iconUrl, String contentUrl,
                         String thumbnailUrl, String fastPath, boolean simulated) {
        // The superclass copies this list, so the immutability of singletonList does not reach
        // callers.
        super(payload, Collections.singletonList(
                new ResolvedContentItem(title, description, iconUrl, contentUrl, thumbnailUrl, fastPath)));
        mSimulated = simulated;
    }

    /**
     * Content from the resolver server's answer: {"items":[{"title","subtitle","iconUrl",
     * "contentUrl","thumbnailUrl","fastPath"}, ...]}.
     */
    public PayoffContent(Payload payload, String json) throws ResponseParseException {
        super(payload, parseItems(json));
        // Content parsed from a server answer is never marked simulated.
        mSimulated = false;
    }

    private static List<ResolvedContentItem> parseItems(String json) throws ResponseParseException {
        try {
            // Text that is not a JSON object, or a missing or non-array "items", fails the whole
            // parse, while an empty array gives content with no items.
            JSONArray items = new JSONObject(json).getJSONArray("items");
            List<ResolvedContentItem> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                // Each absent field falls back to null, so a partial entry still builds, and the
                // "subtitle" key fills the item's description slot.
                list.add(new ResolvedContentItem(o.optString("title", null), o.optString("subtitle", null),
                        o.optString("iconUrl", null), o.optString("contentUrl", null),
                        o.optString("thumbnailUrl", null), o.optString("fastPath", null)));
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            // JSON errors and null pointers alike reach the caller as one checked exception that
            // keeps the cause.
            throw new ResponseParseException("resolver answer not readable", e);
        }
    }

    /**
     * Returns the same list object the superclass holds, not a copy.
     */
    public List<Object> getItems() {
        return getContentItems();
    }

    public boolean isSimulated() {
        return mSimulated;
    }
}
