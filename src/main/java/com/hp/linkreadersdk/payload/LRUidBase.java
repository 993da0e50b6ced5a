/*
 * Stores a trigger type and its identifier string, both fixed at construction, and returns them
 * through the LRUid getters.
 */
package com.hp.linkreadersdk.payload;

public class LRUidBase implements LRUid {

    private TriggerType type;
    private String uid;

    public LRUidBase(TriggerType type, String uid) {
        this.type = type;
        this.uid = uid;
    }

    @Override
    public TriggerType getType() {
        return type;
    }

    @Override
    public String getValue() {
        return uid;
    }
}
