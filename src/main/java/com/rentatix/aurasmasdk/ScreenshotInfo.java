package com.rentatix.aurasmasdk;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import aurasmasdkobfuscated.ScreenshotInfoCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information associated with a {@link ScreenshotBitmap}.
 */
public class ScreenshotInfo implements Parcelable {
    private final List<String> tags;
    private final List<String> labels;
    private final double[] location;

    /**
     * Constructor called by developer to indicate the tags and
     * optional label and location to associate with a screenshot.
     * 
     * @param tags
     *  The <code>Tags</code> associated with the screenshot.
     *  
     * @param labels
     *  The <code>Labels</code> associated with the screenshot.
     *  
     * @param location
     *  The <code>Location</code> associated with the screenshot.
     */
    public ScreenshotInfo(List<String> tags, List<String> labels, Location location) {
        // The lists are stored as given and may be null; writeToParcel records which ones are
        // present.
        this.tags = tags;
        this.labels = labels;
        // The location is reduced to [latitude, longitude]; other Location fields are not kept.
        this.location = location == null ? null : new double[] { location.getLatitude(), location.getLongitude() };
    }

    /**
     * Constructor used to restore the info from a {@link Parcel}.
     * 
     * @param p
     *  The parcel to read from.
     */
    public ScreenshotInfo(Parcel p) {
        // Flags are read in the order written by writeToParcel: tags, labels, location. That order
        // must stay in step on both sides.
        boolean[] isSet = new boolean[3];
        p.readBooleanArray(isSet);
        // A null list on the writing side comes back as an empty list, not null.
        List<String> tagsTmp = new ArrayList<String>();
        if (isSet[0]) {
            p.readStringList(tagsTmp);
        }
        this.tags = tagsTmp;
        List<String> labelsTmp = new ArrayList<String>();
        if (isSet[1]) {
            p.readStringList(labelsTmp);
        }
        this.labels = labelsTmp;
        double[] locationTmp = new double[2];
        if (isSet[2]) {
            p.readDoubleArray(locationTmp);
        }
        // Location, unlike the lists, comes back as null when it was not written.
        this.location = isSet[2] ? locationTmp : null;
    }

    /**
     * Get the tags.
     * 
     * @return
     *  The tags.
     */
    public final List<String> getTags() {
        return tags;
    }

    /**
     * Get the labels.
     * 
     * @return
     *  The labels.
     */
    public final List<String> getLabels() {
        return labels;
    }

    /**
     * Get the location as latitude and longitude, or null if none was given.
     */
    public final double[] getLocation() {
        return location;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Presence flags go first so the reader knows which optional values follow.
        boolean[] isSet = new boolean[] { tags != null, labels != null, location != null };
        dest.writeBooleanArray(isSet);
        if (tags != null) {
            dest.writeStringList(tags);
        }
        if (labels != null) {
            dest.writeStringList(labels);
        }
        if (location != null) {
            dest.writeDoubleArray(location);
        }
    }

    public static final Parcelable.Creator<ScreenshotInfo> CREATOR = new ScreenshotInfoCreator();
}
