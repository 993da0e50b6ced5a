/*
 * A layer that can also draw itself onto a Canvas, mapping a source rect to a destination rect.
 */
package ly.img.android.sdk.layer.base;

import android.graphics.Canvas;
import android.graphics.Rect;

import ly.img.android.sdk.models.chunk.Transformation;

public interface ProcessableLayerI extends LayerI {

  boolean needsProcessing();

  void drawOnCanvas(Canvas canvas, Rect fromRect, Rect toRect, Transformation targetReminderTrans);
}
