package ly.img.android.pesdk.backend.layer.base

import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested

abstract class GlLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {

    private var glContextDestroyDetectionDummy: GlObject? = null
    var isIncomplete = false
        private set
    private var needBlocksInit = true
    protected var needSetup = true

    val isSetupDone: Boolean
        get() = !needSetup

    protected fun finalize() {
        glContextDestroyDetectionDummy = null
    }

    override fun onActivated() {
        super.onActivated()
        // A re-render is requested on both activation and deactivation so the change in state
        // shows up.
        render()
    }

    override fun onDeactivated() {
        super.onDeactivated()
        render()
    }

    /**
     * Marks the current draw as incomplete
     */
    fun flagAsIncomplete() {
        isIncomplete = true
    }

    /**
     * Draw the layer
     *
     * @return true if the layer was drawn complete
     */
    fun glDrawLayer(requested: Requested): Boolean {
        // Reset each draw so only flagAsIncomplete calls made during this draw affect the result.
        isIncomplete = false

        if (needBlocksInit) {
            needBlocksInit = false
            needSetup = true

            // Use a GlObject as destroy detector
            glContextDestroyDetectionDummy = object : GlObject() {
                override fun onRelease() {
                    needBlocksInit = true
                    needSetup = true
                }

                override fun onRebound() {
                    super.onRebound()
                    needBlocksInit = true
                    needSetup = true
                    this@GlLayer.onRebound()
                }
            }

            // Setup blocks run once per context, before glSetup.
            for (init in setupBlocks) {
                init.init()
            }
        }

        // Try to execute glSETUP step
        if (needSetup) {
            // A false return from glSetup leaves needSetup set, so setup is retried on the next
            // draw and nothing is drawn until then.
            needSetup = !glSetup()
            if (!needSetup) {
                afterGlSetupDone()
            }
        }

        if (!needSetup) {
            onDrawLayer(requested)
            // Returns false when onDrawLayer called flagAsIncomplete.
            return !isIncomplete
        }

        return false
    }

    /**
     * Will be called as soon the GlSetup is done on any kind of OpenGl Context
     */
    protected open fun afterGlSetupDone() {}

    /**
     * This method will be called every time the Layer needs to be redrawn
     */
    protected abstract fun onDrawLayer(requested: Requested)

    /**
     * This method will be called every time the current Context is reconnected
     */
    open fun onRebound() {}

}
