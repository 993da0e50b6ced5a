// Stand-in for RangeSeekBar (com.jaygoo.widget, served by no registry): a single-thumb slider between
// rsb_min and rsb_max (layout attributes; 0 and 100 by default), drawn as a track, a thumb and the
// thumb's indicator text; dragging moves the thumb and tells the listener.
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

/**
 * Only one thumb is kept in this stub, and only rsb_min and rsb_max are read from the layout,
 * whereas the library's RangeSeekBar has a range mode with a second, right-hand thumb and reads
 * many more layout attributes.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SeekBar leftSeekBar = new SeekBar();
    private float min = 0f;
    private float max = 100f;
    private float value;
    private DecimalFormat format = new DecimalFormat("0.0");
    private OnRangeChangedListener listener;

    /** The thumb: its indicator text. */
    public class SeekBar {
        private String indicatorText;

        public void setIndicatorText(String text) {
            indicatorText = text;
            invalidate();
        }
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int minId = context.getResources().getIdentifier("rsb_min", "attr", context.getPackageName());
        int maxId = context.getResources().getIdentifier("rsb_max", "attr", context.getPackageName());
        if (attrs != null && minId != 0 && maxId != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{minId, maxId});
            min = a.getFloat(0, min);
            max = a.getFloat(1, max);
            a.recycle();
        }
        value = min;
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public void setIndicatorText(String text) {
        leftSeekBar.setIndicatorText(text);
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        format = new DecimalFormat(pattern.replaceAll("[^0#.,]", ""));
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        value = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) listener.onRangeChanged(this, value, value, false);
    }

    private float thumbX() {
        float pad = getHeight() / 2f;
        return pad + (getWidth() - 2 * pad) * (value - min) / (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float pad = getHeight() / 2f;
        float x = Math.max(pad, Math.min(getWidth() - pad, event.getX()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this, true);
                // fall through: the thumb goes where the finger is
            case MotionEvent.ACTION_MOVE:
                value = min + (max - min) * (x - pad) / Math.max(1f, getWidth() - 2 * pad);
                invalidate();
                if (listener != null) listener.onRangeChanged(this, value, value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f, x = thumbX();
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(cy / 4);
        canvas.drawLine(cy, cy, getWidth() - cy, cy, paint);
        paint.setColor(Color.rgb(0, 150, 214));
        canvas.drawLine(cy, cy, x, cy, paint);
        canvas.drawCircle(x, cy, cy / 2, paint);
        String text = leftSeekBar.indicatorText != null ? leftSeekBar.indicatorText : format.format(value);
        paint.setColor(Color.GRAY);
        canvas.drawText(text, x - paint.measureText(text) / 2, cy - cy / 2 - 2, paint);
    }
}
