/*
 * Turns the TextLayer into a bitmap once per change and lets MotionEntity place that bitmap. The
 * content size is the bitmap's size, so after the font changes updateEntity must run before the
 * next draw for size and hit tests to match.
 */
package com.hp.impulse.sprocket.helperclasses.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A text on the editor's canvas: its lines drawn with the layer's font and alignment into a bitmap,
 * drawn again whenever the text or font changes (updateEntity).
 */
public class TextEntity extends MotionEntity {
    private Bitmap bitmap;

    public TextEntity(TextLayer textLayer, int canvasWidth, int canvasHeight) {
        super(textLayer, canvasWidth, canvasHeight);
        // Runs in the constructor so the bitmap exists before getWidth or drawContent can be
        // called.
        updateEntity();
    }

    @Override
    public TextLayer getLayer() {
        return (TextLayer) layer;
    }

    public void updateEntity() {
        TextLayer textLayer = getLayer();
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // A size below 1 is raised to 1 px.
        paint.setTextSize(Math.max(1f, textLayer.font.getSize()));
        paint.setColor(textLayer.color());
        if (textLayer.typeface() != null) paint.setTypeface(textLayer.typeface());
        // The layout width is the widest line rounded up, so StaticLayout wraps no line: lines
        // measuring 120.3 px and 80 px give 121. It never goes below 1.
        int width = 1;
        for (String line : textLayer.text.split("\n")) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        StaticLayout layout = StaticLayout.Builder.obtain(textLayer.text, 0, textLayer.text.length(), paint, width)
                .setAlignment(textLayer.alignment).build();
        // A height of at least 1 keeps createBitmap from rejecting a zero size.
        Bitmap next = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(next));
        // The new bitmap is complete before the old one is recycled.
        if (bitmap != null) bitmap.recycle();
        bitmap = next;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas, Paint drawingPaint) {
        canvas.drawBitmap(bitmap, 0, 0, drawingPaint);
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
