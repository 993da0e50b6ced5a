/*
 * Pairs a payload with its resolved content items. It copies the given items into a mutable list
 * of its own, which is empty when given null.
 */
package com.talbemex.dms.resolver;

import com.talbemex.dms.payload.Payload;

import java.util.ArrayList;
import java.util.List;

/**
 * What a payload resolved to: the payload and its content items (title, link, ...).
 */
public class PayoffContent {
    private final Payload mPayload;
    private final List<Object> mContentItems;

    public PayoffContent(Payload payload, List<?> contentItems) {
        mPayload = payload;
        mContentItems = contentItems == null ? new ArrayList<>() : new ArrayList<Object>(contentItems);
    }

    public Payload getPayload() {
        return mPayload;
    }

    public List<Object> getContentItems() {
        // Hands out the held list itself, so a caller's changes show in this object.
        return mContentItems;
    }
}
