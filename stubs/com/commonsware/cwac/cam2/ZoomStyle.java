// Stand-in for CWAC-Cam2's ZoomStyle (com.commonsware.cwac:cam2, not served by any registry): how the preview zooms; the app asks for none.
package com.commonsware.cwac.cam2;

public enum ZoomStyle {
    NONE
}
