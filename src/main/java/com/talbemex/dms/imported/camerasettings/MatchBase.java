/*
 * Subclasses only supply the device value. isMatch tests it against up to three lists, ignoring
 * case, and one hit in any list is enough.
 */
package com.talbemex.dms.imported.camerasettings;

import java.util.List;

/**
 * A rule filter on one device property: it matches when the value equals one of "matches",
 * contains one of "contains" or starts with one of "startsWith" (no lists: matches anything).
 */
public abstract class MatchBase {
    private List<String> mContains;
    private List<String> mMatches;
    private List<String> mStartsWith;

    public void setContains(List<String> contains) { mContains = contains; }
    public void setMatches(List<String> matches) { mMatches = matches; }
    public void setStartsWith(List<String> startsWith) { mStartsWith = startsWith; }

    /** The device value this filter looks at. */
    protected abstract String deviceValue();

    public boolean isMatch() {
        return isMatch(deviceValue());
    }

    public boolean isMatch(String value) {
        // All three lists null means no constraint, even when the device value is null.
        if (mContains == null && mMatches == null && mStartsWith == null) {
            return true;
        }
        // Once any list is set, a null device value can never match.
        if (value == null) {
            return false;
        }
        if (mMatches != null) for (String s : mMatches) if (value.equalsIgnoreCase(s)) return true;
        // With contains ["SM-"], the model "sm-g950f" matches. An empty list gives no hit, so a
        // filter whose only list is empty rejects every device.
        if (mContains != null) for (String s : mContains) if (value.toLowerCase().contains(s.toLowerCase())) return true;
        if (mStartsWith != null) for (String s : mStartsWith) if (value.toLowerCase().startsWith(s.toLowerCase())) return true;
        return false;
    }
}
