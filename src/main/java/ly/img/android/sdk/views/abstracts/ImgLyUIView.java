package ly.img.android.sdk.views.abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.manager.StateHandler;
import ly.img.android.sdk.views.UIOverlayDrawer;

/**
 * Base View for custom views. This is welcomed by the {@link ly.img.android.sdk.models.state.manager.StateHandler}.
 * Additional it has some features like automatically overlay drawing (to the top of the screen).
 *
 * @see ImgLyUIRelativeContainer
 */
public abstract class ImgLyUIView extends View implements UIOverlayDrawer {
    protected boolean willDrawUi = false;
    protected boolean attached = false;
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
    public ImgLyUIView(Context context) {
        // Delegates to the three-argument constructor, where the handler and state model are
        // resolved.
        this(context, null);
    }

    /**
     * Constructor of the Class
     *
     * @param context Context of the App within this view is instantiated.
     * @param attrs   the attribute of the view
     */
    public ImgLyUIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of the Class
     *
     * @param context  Context of the App within this view is instantiated.
     * @param attrs    the attribute of the view
     * @param defStyle the style of the view
     */
    public ImgLyUIView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        stateHandler = getStateHandler();
        // This needs a non-null handler. A failed context lookup only prints the exception and
        // leaves it null.
        editorShowState = stateHandler.getStateModel(EditorShowState.class);
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * Call this to change the state of this view in case it should be drawn over the whole screen.
     *
     * @param willDrawUi weather the view should be drawn over the whole screen
     */
    public void setWillDrawUi(boolean willDrawUi) {
        this.willDrawUi = willDrawUi;

        // While detached, only the flag is stored, and onStateAttached applies it on attach.
        if (attached) {
            if (willDrawUi) {
                editorShowState.addOverlayDrawer(this);
            } else {
                editorShowState.removeOverlayDrawer(this);
            }
        }
    }

    /**
     * Call this to redraw the overlay.
     */
    public void updateEditorState() {
        // Redraws the shared overlay, not just this view.
        editorShowState.invalidateOverlay();
    }

    /**
     * This loads the {@link StateHandler} and connects it inside this View.
     *
     * @return Returns the State handler instance of this Context
     */
    protected final StateHandler getStateHandler() {
        // Resolved once and then cached for later calls.
        if (stateHandler == null) {
            try {
                // The layout editor gets a standalone handler, because no hosting context provides
                // one.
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
     * Called when this view is attached to the window.
     *
     * @param stateHandler the state handler with which this view is conected
     * @see #onStateDetached(StateHandler)
     */
    protected void onStateAttached(StateHandler stateHandler) {
        // Brings overlay registration in line with the current flag. Removal handles a flag
        // cleared before attach.
        if (willDrawUi) {
            editorShowState.addOverlayDrawer(this);
        } else {
            editorShowState.removeOverlayDrawer(this);
        }
    }

    /**
     * Called when this view is detached from the window.
     *
     * @param stateHandler the state handler with which this view is not more conected
     * @see #onStateAttached(StateHandler)
     */
    protected void onStateDetached(StateHandler stateHandler) {
        // Removes unconditionally, so no overlay reference outlives the attachment.
        editorShowState.removeOverlayDrawer(this);
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();
        // Set before the hook, unlike the surface view. A setWillDrawUi call inside
        // onStateAttached therefore acts on the overlay list at once.
        attached = true;
        onStateAttached(stateHandler);
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cleared before unregistering, so later setWillDrawUi calls only store the flag.
        attached = false;
        stateHandler.unregister(this);
        onStateDetached(stateHandler);
    }

    @Override
    public void onDrawUi(Canvas canvas) {
    }
}
