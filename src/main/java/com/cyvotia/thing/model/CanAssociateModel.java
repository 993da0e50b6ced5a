/*
 * Carries whether a thing may be associated plus the reasons given when it may not, as built by
 * CanAssociateModelFactory from a server response.
 */
package com.cyvotia.thing.model;

import java.util.List;

public class CanAssociateModel {

    /**
     * Unknown is what the factory uses for any reject code string it does not match.
     */
    public enum RejectReason {
        ThingAlreadyAssociated,
        ThingNotAllowed,
        Unknown
    }

    private boolean mIsAssociationApproved;
    private final List<RejectReason> mRejectReasons;

    public CanAssociateModel(boolean isAssociationApproved, List<RejectReason> rejectReasons) {
        mIsAssociationApproved = isAssociationApproved;
        // The list is kept as passed in, without a copy, and getRejectReasons returns that same
        // list.
        mRejectReasons = rejectReasons;
    }

    public boolean isAssociationApproved() {
        return mIsAssociationApproved;
    }

    public List<RejectReason> getRejectReasons() {
        return mRejectReasons;
    }
}
