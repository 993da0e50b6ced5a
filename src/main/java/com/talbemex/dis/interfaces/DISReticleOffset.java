/*
 * Implementers shift what they draw up or down by the given offset.
 */
package com.talbemex.dis.interfaces;

/**
 * A view drawn around the center of the camera frame that can be moved up or down.
 */
public interface DISReticleOffset {
    void setCenterOffset(int offset);
}
