/*
 * Drives a GLES 2.0 surface that clears each frame to a background color and, once the editor has
 * a preview texture, hands drawing to subclasses through onGlReady and onDrawFrame2. Redraw
 * requests from invalidation, setTransformation and callers all go through requestRedraw. That
 * method lets one render through per pass of the UI message queue and folds any extra requests
 * into a single follow-up. onSurfaceCreated re-arms setup, so onGlReady runs again on the first
 * drawable frame of each new surface. When the worker thread waits for a context, onDrawFrame
 * shares the factory's last GL context with it.
 */
package ly.img.android.sdk.layer.base;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ly.img.android.R;
import ly.img.android.opengl.ConfigChooser;
import ly.img.android.opengl.ContextFactory;
import ly.img.android.opengl.GlWorker;
import ly.img.android.opengl.canvas.GlObject;
import ly.img.android.sdk.models.chunk.SourceRequestAnswerI;
import ly.img.android.sdk.models.chunk.Transformation;
import ly.img.android.sdk.models.state.LayerListSettings;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.operator.export.Operator;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.utils.TransformedMotionEvent;
import ly.img.android.sdk.views.LayerView;
import ly.img.android.sdk.views.abstracts.ImgLyUISurfaceView;

public abstract class GlGround extends ImgLyUISurfaceView implements GLSurfaceView.Renderer, LayerI {

  /**
   * Posted after each accepted render request. When the UI thread reaches it, the surface counts
   * as idle again, and a request that arrived in the meantime triggers exactly one more redraw.
   */
  private final Runnable frameCallback = new Runnable() {
    @Override
    public void run() {
      renderIdle = true;
      if (renderRequested) {
        renderRequested = false;
        requestRedraw();
      }
    }
  };
  protected Transformation transformation = new Transformation();
  protected Rect surfaceRect = new Rect();
  protected LayerView layerContainer;
  private long lastFrameTime;
  /**
   * Float.MIN_VALUE marks the ratio as not yet known; onSurfaceChanged fills it once, from the
   * first size it sees.
   */
  private float aspectRatio = Float.MIN_VALUE;
  private float[] clearColor;
  /**
   * Set on every new surface and cleared after onGlReady, so setup runs once per GL surface.
   */
  private boolean needsSetup = true;
  private volatile boolean renderRequested = false;
  /**
   * Both flags are shared by requestRedraw and frameCallback. A false renderIdle means a render is
   * in flight and has not yet been released by frameCallback.
   */
  private volatile boolean renderIdle = true;
  private ContextFactory contextFactory;

  public GlGround(Context controller) {
    super(controller);
    setId(R.id.glGroundView);
    contextFactory = new ContextFactory(
        2 // GLES 2.0
    );
    // Opaque black RGBA until onStateAttached or setBackgroundColor replaces it with the
    // LayerListSettings color.
    clearColor = new float[4];
    clearColor[0] = 0f;
    clearColor[1] = 0f;
    clearColor[2] = 0f;
    clearColor[3] = 1f;

    setEGLConfigChooser(new ConfigChooser(
            false,
            2      // GLES 2.0
    ));
    setEGLContextFactory(contextFactory);
    setRenderer(this);
    // Frames are drawn only on requestRender, so nothing repaints unless requestRedraw runs.
    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

  }

  /**
   * We have actually no touch events for the GlGround.
   *
   * @param event         The touch event
   * @deprecated Never use this
   */
  @Override
  @Deprecated
  public final boolean onTouchEvent(MotionEvent event) {
    // Final and only delegating, so subclasses cannot take touch input here; motion arrives
    // through handleMotionEvent, which returns false.
    return super.onTouchEvent(event);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    surfaceRect.set(0,0, w, h);
  }

  /**
   * Also requests a new GL frame.
   *
   * @deprecated Never use this
   */
  @Override
  @Deprecated
  public final void invalidate() {
    // Plain view invalidation also leads into the GL redraw path.
    super.invalidate();
    requestRedraw();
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
    requestRedraw();
  }

  @Override
  protected void onStateAttached(StateHandler stateHandler) {
    super.onStateAttached(stateHandler);

    LayerListSettings editorConfig = getStateHandler().getStateModel(LayerListSettings.class);
    clearColor = editorConfig.getBackgroundColor();
  }

  void setBackgroundColor(LayerListSettings editorConfig) {
    clearColor = editorConfig.getBackgroundColor();
  }

  @Override
  @Deprecated
  public void setLayerContainerCallback(LayerView layerView) {
    this.layerContainer = layerView;
  }

  @Override
  public void setTransformation(Transformation transformation) {
    this.transformation = transformation;
    refresh();
  }

  private void refresh() {
    requestRedraw();
  }

  public void requestRedraw() {
    // If a render is already in flight, the request is only remembered for frameCallback;
    // otherwise a render starts now. For example, three calls before frameCallback runs give one
    // render plus one follow-up.
    this.renderRequested |= !this.renderIdle;

    if (this.renderIdle) {
      this.renderIdle = false;
      requestRender();
      if (hasStateListener) {
        updateEditorState();
      }
      post(frameCallback);
    }
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    needsSetup = true;
  }

  @Override
  public void onSurfaceChanged(GL10 gl, final int width, final int height) {
    runInGlThread(new Runnable() {
      @Override
      public void run() {
        GlObject.setViewport(0,0, width, height);
        GLES20.glDisable(GLES20.GL_DITHER);
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
      }
    });

    // Keeps the first ratio: a 1080x1920 surface gives 0.5625, and later size changes leave it as
    // it is.
    aspectRatio = this.aspectRatio == Float.MIN_VALUE ? width / ((float) height) : this.aspectRatio;

  }

  public abstract void onGlReady();

  public abstract void onDrawFrame2();

  @Override
  public void onDrawFrame(GL10 gl) {
    // The context is shared only once one exists. Until then the flag stays set, and the next
    // frame retries.
    if (GlWorker.isWaitingForContext) {
      ContextFactory.GlContext c = contextFactory.getLastContext();
      if (c != null) {
        GlWorker.isWaitingForContext = false;
        ThreadUtils.getWorker().shareContext(
            c.egl,
            c.display,
            c.surface,
            c.config,
            c.context
        );
      }
    }

    // Render a blank screen
    GLES20.glDisable(GLES20.GL_BLEND);
    GLES20.glDisable(GLES20.GL_CULL_FACE);
    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    GLES20.glClearColor(
        clearColor[0],
        clearColor[1],
        clearColor[2],
        clearColor[3]);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);


    // Render images, when available
    long oldLastFrameTime = lastFrameTime;
    // Frame time in milliseconds. The fps uses long division, so a 16 ms gap yields 62, and the
    // max keeps a zero gap from dividing by zero.
    lastFrameTime = System.nanoTime() / 1000L / 1000L;
    float fps = 1000L / Math.max(lastFrameTime - oldLastFrameTime, 1);
    editorShowState.setFps(fps);

    // Content draws only when the view is attached, the surface has both sides above zero and a
    // preview texture is available; otherwise the frame stays the clear color.
    if (attached && surfaceRect.width() > 0 && surfaceRect.height() > 0 && editorShowState.getPreviewTexture() != null) {

      if (needsSetup) {
        onGlReady();
        needsSetup = false;
      }

      onDrawFrame2();
    }

    // Blocks until every GL command of this frame has completed before onDrawFrame returns.
    GLES20.glFinish();
  }

  @Override
  public boolean isInteractive() {
    return false;
  }

  @Override
  public final View asView(Context context) {
    return this;
  }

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
