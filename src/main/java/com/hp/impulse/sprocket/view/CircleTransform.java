/*
 * Picasso transformation that crops the centred square of a bitmap and paints it as an
 * anti-aliased circle on a new transparent ARGB_8888 bitmap. It can also stroke a white ring just
 * inside the edge. The input bitmap is recycled before the new one is returned.
 */
package com.hp.impulse.sprocket.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that cuts the centre square of a picture into a circle, optionally
 * with a thin white ring around it.
 */
public class CircleTransform implements Transformation {

    private final boolean withBorder;

    public CircleTransform(boolean withBorder) {
        this.withBorder = withBorder;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square. A 400x300 source gives size 300, an x offset of 50 and a
        // y offset of 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        if (withBorder) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.WHITE);
            // The stroke is one thirtieth of the size but never under 1 px, so 300 px gives 10 px.
            // The ring's radius is reduced by half the stroke so the whole ring stays inside the
            // bitmap.
            border.setStrokeWidth(Math.max(1f, size / 30f));
            canvas.drawCircle(radius, radius, radius - border.getStrokeWidth() / 2, border);
        }
        // createBitmap may hand back the source itself when the crop covers all of it. The crop is
        // recycled separately only when it is a distinct bitmap.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // The key includes the border setting, so Picasso caches bordered and plain results
        // separately.
        return "circle(border=" + withBorder + ")";
    }
}
