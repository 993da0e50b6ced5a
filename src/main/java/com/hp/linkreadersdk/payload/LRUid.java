/*
 * Pairs the kind of trigger a payload was detected from with the value that identifies it.
 */
package com.hp.linkreadersdk.payload;

/**
 * A detected payload id: what kind of trigger it came from and its value.
 */
public interface LRUid {
    TriggerType getType();

    String getValue();
}
