package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Defines the current status of the processing of the {@link Aura}.
 *
 */
@KeepFullSDK
public enum Status
{
    /**
     * The status is unknown.
     */
    @KeepFullSDK Unknown("unknown"),

    /**
     * The status is pending.
     */
    @KeepFullSDK Pending("pending"),

    /**
     * The status is complete.
     */
    @KeepFullSDK Complete("complete"),

    /**
     * The status is failed.
     */
    @KeepFullSDK Failed("failed");

    /**
     * Lower-case wire form of each status; fromLabel matches it ignoring case.
     */
    String label;

    Status(String label)
    {
        this.label = label;
    }

    /**
     * Converts a string to a status.
     * This is case insensitive.
     *
     * @param label The string to search for.
     * @return Unknown if label is null or is unknown, otherwise the matching status.
     */
    public static Status fromLabel(String label)
    {
        // Null and unmatched labels both map to Unknown, so callers never receive null. For
        // example "COMPLETE" gives Complete and "done" gives Unknown.
        if (label != null)
        {
            for (Status s : Status.values())
            {
                if (s.label.equalsIgnoreCase(label))
                {
                    return s;
                }
            }
        }
        return Unknown;
    }
}
