/*
 * Names what an action does. getActionType maps short JSON strings to constants, for example
 * "endFull" to EndFullscreen and "fullCamFront" to FullscreenWithFrontCamera.
 */
package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
public enum ActionType {
    Unknown,
    EndFullscreen,
    Fullscreen,
    FullscreenWithCamera,
    FullscreenWithFrontCamera,
    InfoPane,
    Pause,
    Random,
    Start,
    Stop,
    URL,
    UrlExternal;

    /**
     * Matching is exact and case-sensitive, so "Full" or " full" gives Unknown. A null argument
     * also gives Unknown, because equals is called on each literal rather than on the argument.
     */
    static ActionType getActionType(String originalAction) {
        if ("endFull".equals(originalAction)) {
            return EndFullscreen;
        } else if ("full".equals(originalAction)) {
            return Fullscreen;
        } else if ("fullCam".equals(originalAction)) {
            return FullscreenWithCamera;
        } else if ("fullCamFront".equals(originalAction)) {
            return FullscreenWithFrontCamera;
        } else if ("infoPane".equals(originalAction)) {
            return InfoPane;
        } else if ("pause".equals(originalAction)) {
            return Pause;
        } else if ("random".equals(originalAction)) {
            return Random;
        } else if ("start".equals(originalAction)) {
            return Start;
        } else if ("stop".equals(originalAction)) {
            return Stop;
        } else if ("url".equals(originalAction)) {
            return URL;
        } else {
            return "urlExternal".equals(originalAction) ? UrlExternal : Unknown;
        }
    }
}
