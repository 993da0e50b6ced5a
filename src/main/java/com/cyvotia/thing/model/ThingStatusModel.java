/*
 * Holds when a thing was last seen and the ordered list of statuses it reported. equals counts two
 * models as equal when their last-seen dates match and their lists are both null or hold equal
 * elements in the same order.
 */
package com.cyvotia.thing.model;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ThingStatusModel {

    private Date mLastSeen;
    private List<ThingReportedStatusModel> mReportedStatues;

    public ThingStatusModel(Date lastSeen, List<ThingReportedStatusModel> reportedStatues) {
        mLastSeen = lastSeen;
        mReportedStatues = reportedStatues;
    }

    public Date getLastSeen() {
        return mLastSeen;
    }

    public List<ThingReportedStatusModel> getReportedStatues() {
        return mReportedStatues;
    }

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj))
            return true;

        // Stays false only when obj is null or not a ThingStatusModel; every other path returns
        // directly.
        boolean result = false;
        if (obj != null && obj instanceof ThingStatusModel) {
            ThingStatusModel other = (ThingStatusModel) obj;

            if (Objects.equals(other.mLastSeen, mLastSeen)) {
                // Both lists present: sizes must match, then each pair is compared with
                // ThingReportedStatusModel.equals, so order matters and [a, b] does not equal [b,
                // a].
                if (mReportedStatues != null && other.mReportedStatues != null) {
                    if (mReportedStatues.size() == other.mReportedStatues.size()) {
                        for (int i = 0; i < mReportedStatues.size(); ++i) {
                            if (mReportedStatues.get(i).equals(other.mReportedStatues.get(i)))
                                continue;
                            return false;
                        }
                        return true;
                    } else
                        return false;
                } else if (mReportedStatues != null || other.mReportedStatues != null)
                    return false;
                else
                    return true;
            } else
                return false;
        }

        return result;
    }
}
