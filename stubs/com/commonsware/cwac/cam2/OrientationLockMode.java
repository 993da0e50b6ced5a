// Stand-in for CWAC-Cam2's OrientationLockMode (com.commonsware.cwac:cam2, not served by any registry): the orientation a camera screen keeps.
package com.commonsware.cwac.cam2;

public enum OrientationLockMode {
    PORTRAIT
}
