package ly.img.android.sdk.views.abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import ly.img.android.opengl.GlThreadRunner;
import ly.img.android.opengl.canvas.GlObject;
import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.utils.ThreadUtils;
import ly.img.android.sdk.views.UIOverlayDrawer;

/**
 * This it the base class for any kind of SurfaceView. Including Gl surfaces.
 * This is welcomed by the {@link ly.img.android.sdk.models.state.manager.StateHandler}.
 * Additional it has some features like automatically overlay drawing (to the top of the screen).
 *
 * @see ImgLyUIFrameContainer
 */
public abstract class ImgLyUISurfaceView extends GLSurfaceView implements GlThreadRunner, UIOverlayDrawer {
    protected boolean willDrawUi = false;
    protected boolean attached = false;
    /**
     * This is the thread runOnGlThread treats as the GL thread. It is set on the GL thread itself
     * when the surface becomes ready.
     */
    private volatile Thread renderThread;
    /**
     * Volatile because it is written on the GL thread and spun on by other threads.
     */
    private volatile boolean surfaceReady = false;
    private volatile boolean destroyed = false;
    private StateHandler stateHandler = null;
    /**
     * reference to the EditorShowState. Because this view need a lot of information from it and/or modifies it.
     *
     * @see EditorShowState
     */
    protected EditorShowState editorShowState;
    /**
     * The display density of the device
     */
    protected float density;

    /**
     * Constructor of the Class
     *
     * @param context Context of the App within this view is instantiated.
     */
    public ImgLyUISurfaceView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of the Class
     *
     * @param context Context of the App within this view is instantiated.
     * @param attrs   the attribute of the view
     */
    public ImgLyUISurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of the Class
     *
     * @param context  Context of the App within this view is instantiated.
     * @param attrs    the attribute of the view
     * @param defStyle the style of the view
     */
    public ImgLyUISurfaceView(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on, since this superclass constructor takes only context and
        // attrs.
        super(context, attrs);
        stateHandler = getStateHandler();
        editorShowState = stateHandler.getStateModel(EditorShowState.class);
        density = getResources().getDisplayMetrics().density;
    }


    /**
     * This loads the {@link StateHandler} and connects it inside this View.
     *
     * @return Returns the State handler instance of this Context
     */
    protected final StateHandler getStateHandler() {
        if (stateHandler == null) {
            try {
                if (isInEditMode()) {
                    stateHandler = new StateHandler();
                } else {
                    stateHandler = StateHandler.findInContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                e.printStackTrace();
            }
        }
        return stateHandler;
    }

    /**
     * Call this to change the state of this view in case it should be drawn over the whole screen.
     *
     * @param willDrawUi weather the view should be drawn over the whole screen
     */
    public void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;
        // While attached, the overlay registration follows the flag immediately. Otherwise
        // onStateAttached applies it later.
        if (attached) {
            if (willDrawUi) {
                editorShowState.addOverlayDrawer(this);
            } else {
                editorShowState.removeOverlayDrawer(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void runOnGlThread(Runnable runnable) {
        // On the render thread the runnable runs inline once the surface is ready; before that it
        // is queued as from any other thread, since only the GL thread can make the surface ready.
        if (Thread.currentThread() == renderThread && surfaceReady) {
            runnable.run();
        } else {
            // Before the surface exists, a helper thread waits for readiness and then queues the
            // work, so the caller never blocks.
            if (!surfaceReady) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //noinspection StatementWithEmptyBody
                        while (!surfaceReady) ;
                        ImgLyUISurfaceView.this.queueEvent(runnable);
                        // Skips the render request if the surface was destroyed while waiting.
                        if (!destroyed) {
                            requestRender();
                        }
                    }
                }).start();
            } else {
                queueEvent(runnable);
                requestRender();
            }
        }
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Cleared so that queued runnables may request renders again after the surface is
        // recreated.
        destroyed = false;
        ThreadUtils.getInstance().onSurfaceCreated();
        // surfaceReady is set on the GL thread itself, after the GlObject runner is installed, so
        // waiters only proceed once GL calls can work.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                GlObject.setGlThreadRunner(ImgLyUISurfaceView.this);
                renderThread = Thread.currentThread();
                surfaceReady = true;
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, final int width, final int height) {
        super.surfaceChanged(holder, format, width, height);
        // The viewport must be set on the GL thread. The width and height are captured as final
        // for the runnable.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                GlObject.setViewport(0, 0, width, height);
            }
        });
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
        // Set right away so pending helper threads stop requesting renders.
        destroyed = true;
        ThreadUtils.getInstance().onSurfaceDestroyed();
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread so GL objects can drop their context state before
                // readiness is cleared.
                GlObject.onContextDestroyed();
                surfaceReady = false;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        onStateAttached(stateHandler);
        // Set after the hook, so a setWillDrawUi call from inside onStateAttached does not touch
        // the overlay list.
        attached = true;
        stateHandler.register(this);
        // Forces a first frame once the view is in the window.
        requestRender();
    }

    /**
     * Called when this view is attached to the window.
     *
     * @param stateHandler the state handler with which this view is conected
     * @see #onStateDetached(StateHandler)
     */
    protected void onStateAttached(StateHandler stateHandler) {
        // Syncs overlay registration with the flag set while detached. Removing covers a flag that
        // was cleared earlier.
        if (willDrawUi) {
            editorShowState.addOverlayDrawer(this);
        } else {
            editorShowState.removeOverlayDrawer(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared first, so setWillDrawUi no longer edits the overlay list after detach.
        attached = false;
        stateHandler.unregister(this);
        onStateDetached(stateHandler);
    }

    /**
     * Called when this view is detached from the window.
     *
     * @param stateHandler the state handler with which this view is not more conected
     * @see #onStateAttached(StateHandler)
     */
    protected void onStateDetached(StateHandler stateHandler) {
        // Always removes, whatever the flag, so a detached view never stays an overlay drawer.
        editorShowState.removeOverlayDrawer(this);
    }

    /**
     * Call this to redraw the overlay.
     */
    public void updateEditorState() {
        editorShowState.invalidateOverlay();
    }

    @Override
    public void onDrawUi(Canvas canvas) {
    }
}
