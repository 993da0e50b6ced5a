package ly.img.android.sdk.views.abstracts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ly.img.android.sdk.models.state.manager.StateHandler;

/**
 * A abstract class with easy to use features and a dependency injection with {@link StateHandler}.
 * This is the smallest unit to start a Project and build something with it.
 */
public abstract class ImgLyUIRelativeContainer extends RelativeLayout {
    /**
     * instance of the state handler
     */
    private StateHandler stateHandler = null;
    /**
     * The display density of the device
     */
    protected float density;

    /**
     * Constructor of the Class
     *
     * @param context Context of the App within this view is instantiated.
     */
    public ImgLyUIRelativeContainer(Context context) {
        // Delegates to the three-argument constructor, where the handler and density are resolved.
        this(context, null);
    }

    /**
     * Constructor of the Class
     *
     * @param context Context of the App within this view is instantiated.
     * @param attrs   the attribute of the view
     */
    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of the Class
     *
     * @param context  Context of the App within this view is instantiated.
     * @param attrs    the attribute of the view
     * @param defStyle the style of the view
     */
    public ImgLyUIRelativeContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Resolved eagerly during construction. A missing handler fails here rather than at attach
        // time.
        stateHandler = getStateHandler();
        density = getResources().getDisplayMetrics().density;
    }

    /**
     * This loads the {@link StateHandler} and connects it inside this View.
     *
     * @return Returns the State handler instance of this Context
     */
    protected StateHandler getStateHandler() {
        // Lazily resolved once. Later calls return the cached instance.
        if (stateHandler == null) {
            try {
                // In the layout editor a standalone handler stands in for the one found in the
                // hosting context.
                if (isInEditMode()) {
                    stateHandler = new StateHandler();
                } else {
                    stateHandler = StateHandler.findInContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                // Unlike the other base views, a missing handler is rethrown unchecked and
                // construction fails.
                throw new RuntimeException(e);
            }
        }
        return stateHandler;
    }

    @Override
    protected void onAttachedToWindow() {

        // The subclass hook runs before registration, matching the other base views.
        onStateAttached(stateHandler);
        stateHandler.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {

        // Unregistering happens before the detach hook, mirroring the attach order.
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
