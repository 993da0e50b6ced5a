package ly.img.android.sdk.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import ly.img.android.sdk.models.state.EditorShowState;
import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * A abstract class with easy to use features and a dependency injection with {@link StateHandler}.
 * This is the smallest unit to start a Project and build something with it.
 */
public abstract class ImgLyUIFrameContainer extends FrameLayout {

    /**
     * The display density of the device
     */
    protected float density = 1f;
    /**
     * instance of the state handler
     */
    private StateHandler stateHandler = getStateHandler();
    /** reference to the EditorShowState. Because this view need a lot of information from it and/or modifies it.
     * @see EditorShowState
     */
    protected EditorShowState editorShowState;

    /**
     * Constructor of the Class
     *
     * @param context Context of the App within this view is instantiated.
     */
    public ImgLyUIFrameContainer(Context context) {
        // Delegates to the three-argument constructor, so density and editorShowState are always
        // set there.
        this(context, null);
    }

    /**
     * Constructor of the Class
     *
     * @param context Context of the App within this view is instantiated.
     * @param attrs   the attribute of the view
     */
    public ImgLyUIFrameContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of the Class
     *
     * @param context  Context of the App within this view is instantiated.
     * @param attrs    the attribute of the view
     * @param defStyle the style of the view
     */
    public ImgLyUIFrameContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Cached so subclasses can turn dp into pixels without looking up display metrics each
        // time.
        density = getResources().getDisplayMetrics().density;
        // The field initializer has already resolved the state handler by now, because field
        // initializers run right after super() returns.
        editorShowState = stateHandler.getStateModel(EditorShowState.class);
    }

    /**
     * This loads the {@link StateHandler} and connects it inside this View.
     *
     * @return Returns the State handler instance of this Context
     */
    protected StateHandler getStateHandler() {
        // The handler is resolved once and then reused. The field initializer and any later calls
        // share the same instance.
        if (stateHandler == null) {
            // In the layout editor there is no hosting context with a handler, so a fresh
            // standalone handler is created for the preview.
            if (isInEditMode()) {
                stateHandler = new StateHandler();
            } else {
                try {
                    stateHandler = StateHandler.findInContext(getContext());
                } catch (StateHandler.StateHandlerNotFoundException e) {
                    // If the lookup fails, the exception is printed and swallowed, and the method
                    // returns null.
                    e.printStackTrace();
                }
            }
        }
        return stateHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subclasses get the handler before this view is registered, so their setup runs before
        // the handler knows about the view.
        onStateAttached(stateHandler);
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The reverse of attach: the view is unregistered first, then the subclass hook runs.
        stateHandler.unregister(this);
        onStateDetached(stateHandler);
    }

    /**
     * Called when this view is attached to the window.
     *
     * @param stateHandler the state handler with which this view is conected
     * @see #onStateDetached(StateHandler)
     */
    protected void onStateAttached(StateHandler stateHandler) {
    }

    /**
     * Called when this view is detached from the window.
     *
     * @param stateHandler the state handler with which this view is not more conected
     * @see #onStateAttached(StateHandler)
     */
    protected void onStateDetached(StateHandler stateHandler) {
    }
}
