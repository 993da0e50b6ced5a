/*
 * Gives editor layers a shared lifecycle with enabled and attached flags, state-handler event
 * registration and the display density. Activation only toggles isEnabled. Attaching runs
 * onAttachedToUI and then registers for settings events, while detaching unregisters first and
 * then runs onDetachedFromUI. A repeated attach or detach returns false and skips the hooks.
 */
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas

import ly.img.android.PESDK
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.views.UIOverlayDrawer

abstract class LayerBase(
    override var stateHandler: StateHandler
) : UIOverlayDrawer, LayerI, StateHandlerBindable {
    protected var isEnabled: Boolean = false
    protected var isAttached: Boolean = false
    /**
     * The show state is resolved on first use, such as in postInvalidateUi.
     */
    protected val showState by lazy { stateHandler.retrieveInstance<EditorShowState>() }
    protected var uiDensity: Float
    override var willDrawUi: Boolean = false

    override fun bindStateHandler(stateHandler: StateHandler) {
        super.bindStateHandler(stateHandler)
    }

    override fun onActivated() {
        isEnabled = true
    }

    override fun onDeactivated() {
        isEnabled = false
    }

    fun postInvalidateUi() {
        showState.triggerUiOverlayRedraw()
    }

    override fun onSizeChanged(w: Int, h: Int) {
    }

    /**
     * The flag guard stops a second attach from registering the listener twice.
     */
    override fun onAttached(): Boolean {
        if (!isAttached) {
            isAttached = true

            onAttachedToUI(stateHandler)
            stateHandler.registerSettingsEventListener(this)
            return true
        }
        return false
    }

    /**
     * Detaches the layer from the UI
     *
     * @return returns true if detach worked otherwise false
     */
    override fun onDetached(): Boolean {
        // Unregistering before the subclass teardown keeps events from reaching a half-detached
        // layer.
        if (isAttached) {
            isAttached = false

            stateHandler.unregisterSettingsEventListener(this)
            onDetachedFromUI(stateHandler)
            return true
        }
        return false
    }

    protected open fun onAttachedToUI(stateHandler: StateHandler) {}
    protected open fun onDetachedFromUI(stateHandler: StateHandler) {}

    /**
     * Draw on the canvas
     */
    override fun onDrawUI(canvas: Canvas) {}
    init {
        // The not-null assertion throws if no app resource is available when a layer is
        // constructed.
        val metrix = PESDK.getAppResource()!!.displayMetrics
        this.uiDensity = metrix.density
    }
}
