/*
 * Zooms and centres the first child of this frame layout on a chosen target view, blended by a
 * zoom factor. setFocus stores the target and requests a redraw. Each dispatchDraw then calls
 * applyZoom to compute a fit scale, a centring offset and a pivot, and applies them to the child
 * before drawing. A factor of 0 leaves the child at its normal size and position, and 1 applies
 * the full fit.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.graphics.Canvas;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hp.impulse.sprocket.R;

/**
 * Zooms the first child so that the focused view fills the available area,
 * scaled by the current zoom factor.
 */
public class ChildFocusView extends FrameLayout {

  private static final String TAG = "ChildFocusView";
  public static final String ZOOM = "zoom";
  private float factor;

  private float translateX;
  private float translateY;
  private float scale;
  private float pivotX;
  private float pivotY;
  private final int zoomMargin;

  private View target;

  public ChildFocusView(Context context) {
    this(context, null);
  }

  public ChildFocusView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setContentDescription("FocusView");
    setClipChildren(false);
    zoomMargin = getResources().getDimensionPixelSize(R.dimen.zoom_decoration_margin);
  }

  @Override
  public void clearFocus() {
    target = null;
    postInvalidate();
  }

  public void setFocus(View target) {
    if (target == null) {
      clearFocus();
      return;
    }
    this.target = target;
    postInvalidate();
  }

  @Override protected void dispatchDraw(@NonNull Canvas canvas) {
    if (getChildCount() > 0) {
      applyZoom();

      View child = getChildAt(0);
      // Interpolates between no zoom and the fit scale. With scale 2 and factor 0.5, invf = 1 - (1
      // - 2) * 0.5 = 1.5.
      float invf = 1.0f - (1.0f - scale) * factor;
      child.setTranslationX(translateX * factor);
      child.setTranslationY(translateY * factor);
      // The pivot fields are in this view's coordinates, so subtracting the child's left and top
      // converts them to the child's own coordinates.
      child.setPivotX((float) (pivotX - child.getLeft()));
      child.setPivotY((float) (pivotY - child.getTop()));
      child.setScaleX(invf);
      child.setScaleY(invf);
    }
    super.dispatchDraw(canvas);
  }

  public void setZoom(float factor) {
    this.factor = factor;
    postInvalidate();
  }

  public float getZoom() {
    return factor;
  }

  private void applyZoom() {
    if (target == null) {
      // With no target this is the identity transform, so dispatchDraw leaves the child unscaled
      // whatever the factor.
      scale = 1.0f;
      translateX = 0;
      translateY = 0;
      return;

    }
    if (getChildCount() == 0) return;

    View child = this.getChildAt(0);
    // Resets the child's transform first, so the target's on-screen location below reflects the
    // plain layout rather than the previous frame's zoom.
    child.setTranslationX(0);
    child.setTranslationY(0);
    child.setScaleX(1);
    child.setScaleY(1);

    // The ratio is the available width, minus the margin on both sides, over the target's width.
    // For example, width 1000, no padding and margin 50 with a 300-wide target gives 900 / 300 =
    // 3.
    final float wr =
        (getWidth() - getPaddingStart() - getPaddingEnd() - zoomMargin * 2) / (float) target.getWidth();
    final float hr =
        (getHeight() - getPaddingTop() - getPaddingBottom() - zoomMargin * 2) / (float) target.getHeight();

    scale = Math.min(hr, wr);

    final float xCenterOfTheScreen = getWidth() * 0.5f;
    final float yCenterOfTheScreen = getHeight() * 0.5f;

    final int[] viewLocalXy = new int[2];
    getLocationOnScreen(viewLocalXy);
    final int[] targetOnScreenXy = new int[2];
    target.getLocationOnScreen(targetOnScreenXy);

    // Finds the target's centre in this view's coordinates from the difference of the two screen
    // positions.
    final float xLocal = targetOnScreenXy[0] - viewLocalXy[0] + target.getWidth() * 0.5f;
    final float yLocal = targetOnScreenXy[1] - viewLocalXy[1] + target.getHeight() * 0.5f;

    // Computes the offset that moves the target's centre to this view's centre, rounded up.
    translateX = (float) Math.ceil(xCenterOfTheScreen - xLocal);
    translateY = (float) Math.ceil(yCenterOfTheScreen - yLocal);

    pivotX = xLocal;
    pivotY = yLocal;
  }
}
