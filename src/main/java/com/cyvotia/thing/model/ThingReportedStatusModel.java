/*
 * Records one status a thing reported: its name, its value as a string and when it was reported,
 * with value equality over all three fields that ThingStatusModel uses when comparing status
 * lists.
 */
package com.cyvotia.thing.model;

import java.util.Date;
import java.util.Objects;

public class ThingReportedStatusModel {

    private Date mTime;
    private String mName;
    private String mValue;

    public ThingReportedStatusModel(Date time, String name, String value) {
        mTime = time;
        mName = name;
        mValue = value;
    }

    public Date getTime() {
        return mTime;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object obj) {
        // Fast path: Object.equals is true only for the very same instance.
        if (super.equals(obj))
            return true;

        boolean result;
        if (obj != null && obj instanceof ThingReportedStatusModel) {
            ThingReportedStatusModel other = (ThingReportedStatusModel) obj;
            // Objects.equals makes two null fields count as equal, so two statuses with null times
            // and the same name and value match.
            result = Objects.equals(mTime, other.mTime) &&
                    Objects.equals(mName, other.mName) &&
                    Objects.equals(mValue, other.mValue);
        } else
            result = false;

        return result;
    }
}
