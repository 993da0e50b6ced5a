/*
 * Base for plain, non-GL layer views that draw editor UI. A new transformation or updateUi only
 * triggers updateEditorState. Most LayerI methods are final stubs that report no interaction, no
 * source handling and no export operator.
 */
package ly.img.android.sdk.layer.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.export.Operator;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.android.sdk.views.LayerView;
import ly.img.android.sdk.views.abstracts.ImgLyUIView;

public abstract class UILayer extends ImgLyUIView implements LayerI {

  protected Transformation transformation = new Transformation();
  protected Rect viewRect = new Rect();

  public UILayer(Context context) {
    super(context);
    // No hardware or software layer is used, and willNotDraw is set so the standard View pass can
    // skip onDraw; UI drawing is flagged through setWillDrawUi instead.
    setLayerType(View.LAYER_TYPE_NONE, null);
    this.setWillNotDraw(true);
    this.setWillDrawUi(true);
  }

  @Override
  public void setTransformation(Transformation transformation) {
    // Stores the given object itself, not a copy, so later changes made by the caller show up
    // here.
    this.transformation = transformation;
    updateEditorState();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // viewRect follows the view size, with its origin at 0,0.
    viewRect.set(0, 0, w, h);
  }

  @Deprecated
  @Override
  public void postInvalidate() {
    super.postInvalidate();
  }

  @Deprecated
  @Override
  public void invalidate() {
    super.invalidate();
  }

  @Override
  @Deprecated
  public final boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  public void updateUi() {
    updateEditorState();
  }

  @Override
  @Deprecated
  public final boolean isInteractive() {
    return false;
  }

  @Override
  public final View asView(Context context) {
    return this;
  }

  @Override
  @Deprecated
  public final void onSourceAnswer(SourceRequestAnswerI sourceRequestAnswer) {}

  @Override
  @Deprecated
  public final Operator createOperator(StateHandler stateHandler) {
    return null;
  }

  @Override
  public void handleMotionEventEnd(TransformedMotionEvent ev) {

  }

  @Override
  @Deprecated
  public void setLayerContainerCallback(LayerView layerContainer) {}

}
