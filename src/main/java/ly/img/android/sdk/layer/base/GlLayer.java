/*
 * Base for views that draw into a GL texture handed to drawTexture, rather than owning a GL
 * surface. The first draw runs onSetup, and every draw records the size and calls onDraw. Render
 * requests go to editorShowState.requestGlRender and are throttled like GlGround's: at most one
 * per UI message-queue pass, with later ones held as a single pending render. Touch input, source
 * answers and export operators are not supported.
 */
package ly.img.android.sdk.layer.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import ly.img.android.opengl.textures.GlTexture;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.export.Operator;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.android.sdk.views.LayerView;
import ly.img.android.sdk.views.abstracts.ImgLyUIView;

public abstract class GlLayer extends ImgLyUIView implements LayerI {


  /**
   * Runs on the UI thread after a render was requested. It reopens the gate and replays one
   * pending request if any arrived while the gate was closed.
   */
  private final Runnable renderCallback = new Runnable() {
    @Override
    public void run() {
      canRequestRender = true;
      if (renderPending) {
        renderPending = false;
        requestRender();
      }
    }
  };
  protected LayerView layerContainer;
  protected Transformation currentTransformation = new Transformation();
  protected Transformation targetTransformation = new Transformation();
  protected Rect viewRect = new Rect();
  private volatile boolean canRequestRender = true;
  private volatile boolean renderPending = false;
  private boolean needsSetup = true;

  public GlLayer(Context controller) {
    super(controller);
  }

  public void drawTexture(GlTexture canvasTexture, int width, int height) {
    // viewRect tracks the texture size given by the caller, not the view's own size.
    this.viewRect.set(0, 0, width, height);
    // needsSetup is never set back to true, so onSetup runs once per GlLayer instance.
    if (needsSetup) {
      onSetup();
      needsSetup = false;
    }
    onDraw(canvasTexture);

  }

  /**
   * We have actually no touch events for the GlLayer.
   *
   * @param event         The touch event
   * @deprecated Never use this
   */
  @Override
  @Deprecated
  public final boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  /**
   * Also requests a new GL frame.
   *
   * @deprecated Never use this
   */
  @Override
  @Deprecated
  public final void invalidate() {
    super.invalidate();
    requestRender();
  }

  /**
   * Also requests a new GL frame.
   *
   * @deprecated Never use this
   */
  @Override
  @Deprecated
  public final void postInvalidate() {
    super.postInvalidate();
    requestRender();
  }

  protected abstract void onDraw(GlTexture canvasTexture);

  public void requestRender() {
    // While the gate is closed, a call only marks a pending render, so many calls before
    // renderCallback runs collapse into one.
    if (canRequestRender) {
      canRequestRender = false;

      if (hasStateListener) {
        updateEditorState();
      }

      editorShowState.requestGlRender();
      post(renderCallback);
    } else {
      this.renderPending = true;
    }
  }

  @Override
  @Deprecated
  public void setLayerContainerCallback(LayerView layerContainer) {
    this.layerContainer = layerContainer;
  }

  @Override
  public void setTransformation(Transformation current) {

    // Both transformations are set from the same argument, so current and target start out
    // matching.
    targetTransformation.set(current);
    currentTransformation.set(current);
    onTransformationUpdated();
  }


  private void onTransformationUpdated() {
  }

  @Override
  public boolean isInteractive() {
    return false;
  }

  @Override
  public final View asView(Context context) {
    return this;
  }

  public abstract void onSetup();

  @Override
  public void onSourceAnswer(SourceRequestAnswerI sourceRequestAnswer) {

  }

  @Override
  public boolean handleMotionEvent(TransformedMotionEvent ev) {
    return false;
  }

  @Override
  public Operator createOperator(StateHandler stateHandler) {
    return null;
  }

  @Override
  public void handleMotionEventEnd(TransformedMotionEvent ev) {

  }
}
