// Stand-in for CWAC-Cam2's CameraPlugin (com.commonsware.cwac:cam2, not served by any registry): an add-on that configures a camera session.
package com.commonsware.cwac.cam2;

public interface CameraPlugin {
    <T extends CameraConfigurator> T buildConfigurator(Class<T> type);

    void validate(CameraSession session);

    void destroy();
}
