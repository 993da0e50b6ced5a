package com.hp.impulse.sprocket.interfaces;

/**
 * This interface allows fragments to set the resource they want to use to change the toolbar's
 * illlustration
 */

public interface ToolbarImage {

    /**
     * Implementations set the toolbar illustration themselves.
     */
    void setToolbarImage();

}
