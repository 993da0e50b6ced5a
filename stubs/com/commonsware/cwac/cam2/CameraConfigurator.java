// Stand-in for CWAC-Cam2's CameraConfigurator (com.commonsware.cwac:cam2, not served by any registry): what a camera plugin builds for one engine.
package com.commonsware.cwac.cam2;

public interface CameraConfigurator {
}
