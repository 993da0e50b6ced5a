// Stand-in for CWAC-Cam2's VideoTransaction (com.commonsware.cwac:cam2, not served by any registry): a video recording's
// settings as the camera plugins receive them. The app records no video through this engine, so it carries nothing.
package com.commonsware.cwac.cam2;

public class VideoTransaction {
}
