/*
 * Every geometric question (drawing, hit testing, bounds) first rebuilds the same matrix from the
 * layer, so changing the layer is all it takes to move the entity. The layer's fractional centre
 * becomes pixels through the canvas size given at construction, so an entity keeps its meaning
 * only on a canvas of that size. Subclasses supply the content size and the drawing; the base adds
 * the selection border and the mirroring rules.
 */
package com.hp.impulse.sprocket.helperclasses.entity;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A thing laid on the editor's canvas (a MotionView) that can be moved, turned, scaled and mirrored:
 * its layer says where; the subclass draws its content in a box of getWidth() x getHeight().
 */
public abstract class MotionEntity {
    protected final Layer layer;
    protected final int canvasWidth;
    protected final int canvasHeight;
    /**
     * Reused by every updateMatrix call, and fully rebuilt from the layer each time.
     */
    private final Matrix matrix = new Matrix();
    private Paint borderPaint = new Paint();
    private boolean isSelected;

    protected MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    public Layer getLayer() {
        return layer;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas, Paint drawingPaint);

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    public float getEntityScaleX() {
        // A negative scale mirrors the content about its centre.
        return layer.isLayerFlipped() ? -layer.scale : layer.scale;
    }

    public float getEntityScaleY() {
        return layer.isLayerFlippedVertical() ? -layer.scale : layer.scale;
    }

    /** Content box -> canvas: scaled and mirrored about its centre, turned, centred on the layer's place. */
    private Matrix updateMatrix() {
        matrix.reset();
        matrix.postTranslate(-getWidth() / 2f, -getHeight() / 2f);
        // The content is centred on the origin first, so scaling, mirroring and turning all happen
        // about its middle.
        matrix.postScale(getEntityScaleX(), getEntityScaleY());
        matrix.postRotate(layer.rotationInDegrees);
        matrix.postTranslate(absoluteCenterX(), absoluteCenterY());
        return matrix;
    }

    public void draw(Canvas canvas, Paint drawingPaint) {
        // save and restore keep the entity's matrix from leaking into whatever the canvas draws
        // next.
        canvas.save();
        canvas.concat(updateMatrix());
        drawContent(canvas, drawingPaint);
        if (isSelected) {
            Paint border = new Paint(borderPaint);
            border.setStyle(Paint.Style.STROKE);
            // the border keeps its width whatever the scale
            border.setStrokeWidth(borderPaint.getStrokeWidth() / Math.max(0.01f, layer.scale));
            // The border is drawn in content coordinates, so its width was divided by the scale: a
            // 6 px stroke at scale 2 is 3 in content and 6 on screen. The floor of 0.01 keeps a
            // zero scale from dividing by zero.
            canvas.drawRect(0, 0, getWidth(), getHeight(), border);
        }
        canvas.restore();
    }

    public void moveToCanvasCenter() {
        layer.x = 0.5f;
        layer.y = 0.5f;
    }

    /** Moves the entity's centre to a point of the canvas it was made on. */
    public void moveCenterTo(PointF center) {
        // A point at (300, 200) on a 600 x 400 canvas gives x = 0.5 and y = 0.5.
        layer.x = center.x / canvasWidth;
        layer.y = center.y / canvasHeight;
    }

    public boolean pointInLayerRect(PointF point) {
        Matrix inverse = new Matrix();
        if (!updateMatrix().invert(inverse)) return false;
        float[] p = {point.x, point.y};
        // As in the sticker test, the point is mapped back into content coordinates, so turned
        // entities are hit only on their real area.
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }

    private RectF absoluteBounds() {
        RectF r = new RectF(0, 0, getWidth(), getHeight());
        // The axis-aligned bounds of the turned, scaled content, rebuilt on each call of the
        // absolute edge getters.
        updateMatrix().mapRect(r);
        return r;
    }

    public float absoluteCenterX() {
        return layer.x * canvasWidth;
    }

    public float absoluteCenterY() {
        return layer.y * canvasHeight;
    }

    public float absoluteLeft() {
        return absoluteBounds().left;
    }

    public float absoluteRight() {
        return absoluteBounds().right;
    }

    public float absoluteTop() {
        return absoluteBounds().top;
    }

    public float absoluteBottom() {
        return absoluteBounds().bottom;
    }

    /** The whole canvas was mirrored: the entity follows. */
    public void flipHorizontally(boolean flipped) {
        layer.setLayerFlipped(flipped);
        // Mirrors the centre about the canvas middle: x 0.2 becomes 0.8. A mirror reverses the
        // direction of turning, so the angle is negated.
        layer.x = 1f - layer.x;
        layer.rotationInDegrees = -layer.rotationInDegrees;
    }

    public void flipVertically(boolean flipped) {
        layer.setLayerFlippedVertical(flipped);
        layer.y = 1f - layer.y;
        layer.rotationInDegrees = -layer.rotationInDegrees;
    }

    /** The entity itself was mirrored in place (its layer flag is already turned): mirror its turn too. */
    public void onFlipHorizontally(boolean flipped, MotionEntity entity) {
        // Acts on the given entity, not on this one.
        entity.layer.rotationInDegrees = -entity.layer.rotationInDegrees;
    }

    public void onFlipVertically(boolean flipped, MotionEntity entity) {
        entity.layer.rotationInDegrees = -entity.layer.rotationInDegrees;
    }

    /**
     * Does nothing by default; subclasses that hold resources free them here.
     */
    public void release() {
    }
}
