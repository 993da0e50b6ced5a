package com.hp.impulse.sprocket.cloudAssets;

/**
 * An event to signal when the image editor is closed
 */
public class ImageEditorClosedEvent {
}
