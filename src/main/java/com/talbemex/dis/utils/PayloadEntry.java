/*
 * Holds one payload with the time the entry was created, plus a timeout, and compares later
 * payloads against it. isNewPayload decides whether another payload should count as new, using
 * only string equality for audio and a time window for other symbologies.
 */
package com.talbemex.dis.utils;

import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.readers.BaseReader;

/************************************************************
 *
 *  A payload together with the time it was seen, used to
 *  decide whether a later payload counts as new
 *
 ************************************************************/
public class PayloadEntry {
    /**
     * A timeout of 0 turns off the time window, so a matching non-audio payload always counts as
     * new.
     */
    private static final int Timeout_Disabled = 0; // 0 == disabled

    private final Payload mPayload;
    private final long mTimestamp;
    private final long mTimeoutInterval; // milliseconds

    public PayloadEntry(Payload payload) {
        mPayload = payload;
        mTimestamp = System.currentTimeMillis();
        // Default window of three seconds.
        mTimeoutInterval = 3000; // milliseconds
    }

    public PayloadEntry(Payload payload, long timeoutInterval) {
        mPayload = payload;
        mTimestamp = System.currentTimeMillis();
        mTimeoutInterval = timeoutInterval;
    }

    /**
     * newPayload is true when the two payload strings match, ignoring case. Audio entries count as
     * new only when the strings differ. Other entries count as not new only when the strings match
     * within the window: with 3000 ms, a match at +1200 ms returns false and a match at +3500 ms
     * returns true.
     */
    public boolean isNewPayload(Payload payload) {
        boolean newPayload = (mPayload.getPayloadString().compareToIgnoreCase(
                              payload.getPayloadString()) == 0) ? true : false;
        boolean isAudio = ((mPayload.getSymbology() ==  BaseReader.AudioSymbology.Audio_Talbemex) ? true : false);

        if (isAudio) {
            return !newPayload;
        } else {
            if (newPayload == true
                && mTimeoutInterval != Timeout_Disabled
                && ((System.currentTimeMillis() - mTimestamp) < mTimeoutInterval)) {
                return false;
            }
        }
        return true;
    }

}
