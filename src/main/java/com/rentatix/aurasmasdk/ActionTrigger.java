/*
 * Names when an action fires. parseTrigger maps exact, case-sensitive JSON strings to constants,
 * such as "dbltap" to DoubleTap and "fadeIn" to FadeIn, and sends null or any other string to
 * Unknown.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.Keep;
import com.rentatix.aurasmasdk.annotations.KeepPublicClassMembers;

@Keep
@KeepPublicClassMembers
public enum ActionTrigger {
    Unknown,
    DoubleTap,
    End,
    FadeIn,
    Resign,
    Start,
    Tap,
    Time;

    /**
     * Calling equals on each literal keeps a null argument from throwing.
     */
    static ActionTrigger parseTrigger(String originalTrigger) {
        if ("tap".equals(originalTrigger)) {
            return Tap;
        } else if ("fadeIn".equals(originalTrigger)) {
            return FadeIn;
        } else if ("end".equals(originalTrigger)) {
            return End;
        } else if ("start".equals(originalTrigger)) {
            return Start;
        } else if ("resign".equals(originalTrigger)) {
            return Resign;
        } else if ("dbltap".equals(originalTrigger)) {
            return DoubleTap;
        } else {
            return "time".equals(originalTrigger) ? Time : Unknown;
        }
    }
}
