/*
 * Keeps the most recent sample buffer and draws it as a polyline across the full width, with zero
 * at the vertical centre.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform of the latest microphone buffer.
 */
public class VisualizationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private short[] samples = new short[0];

    public VisualizationView(Context context) {
        this(context, null);
    }

    public VisualizationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(2f);
    }

    /** Shows a new buffer of 16-bit samples (called from any thread). */
    public void updateVisualizer(short[] buffer) {
        // Stores its own copy and uses postInvalidate, so the caller may reuse its array and may
        // call from a non-UI thread.
        samples = buffer.clone();
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        short[] s = samples;
        if (s.length < 2) {
            return;
        }
        float mid = getHeight() / 2f;
        // Spaces the points so the first sample sits at x 0 and the last at the right edge. Fewer
        // than two samples draw nothing.
        float step = getWidth() / (float) (s.length - 1);
        for (int i = 1; i < s.length; i++) {
            // Positive samples rise toward the top and -32768 reaches the bottom. On a 200 px high
            // view, a sample of 16384 is drawn at y 50.
            canvas.drawLine((i - 1) * step, mid - s[i - 1] * mid / 32768f, i * step, mid - s[i] * mid / 32768f, paint);
        }
    }
}
