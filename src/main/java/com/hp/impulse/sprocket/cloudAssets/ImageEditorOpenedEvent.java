package com.hp.impulse.sprocket.cloudAssets;

/**
 * An event to signal that the image editor has been opened
 */
public class ImageEditorOpenedEvent {
}
