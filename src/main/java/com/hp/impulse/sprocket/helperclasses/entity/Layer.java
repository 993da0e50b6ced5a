/*
 * Plain mutable state that MotionEntity reads and writes. scale is clamped to 0.1..6 on every
 * change, while the place and the turn are left unbounded apart from the modulo on rotation.
 */
package com.hp.impulse.sprocket.helperclasses.entity;

/**
 * Where an entity of the editor's canvas sits: its centre as a share of the canvas (0..1), its scale,
 * its turn in degrees and whether it is mirrored.
 */
public class Layer {
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 6f;

    float x = 0.5f;
    float y = 0.5f;
    float scale = 1f;
    float rotationInDegrees;
    private boolean layerFlipped;
    private boolean layerFlippedVertical;

    public float initialScale() {
        return 1f;
    }

    public void setScale(float scale) {
        this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
    }

    public void postScale(float scaleDiff) {
        // The change is relative: a diff of 0.5 turns scale 4 into 6, and a diff of -0.5 turns
        // 0.15 into 0.075, which is clamped to 0.1.
        setScale(scale + scale * scaleDiff);
    }

    public void postRotate(float degrees) {
        // Java's % keeps the sign: -30 plus -350 gives -380, which becomes -20.
        rotationInDegrees = (rotationInDegrees + degrees) % 360f;
    }

    public void postTranslate(float dx, float dy) {
        // dx and dy are fractions of the canvas, and the result may leave 0..1.
        x += dx;
        y += dy;
    }

    public boolean isLayerFlipped() {
        return layerFlipped;
    }

    public void setLayerFlipped(boolean layerFlipped) {
        this.layerFlipped = layerFlipped;
    }

    public boolean isLayerFlippedVertical() {
        return layerFlippedVertical;
    }

    public void setLayerFlippedVertical(boolean layerFlippedVertical) {
        this.layerFlippedVertical = layerFlippedVertical;
    }
}
