/*
 * Base for drawables that render onto a Canvas; size is computed once from calculateSize, and
 * assets are resolved through the StateHandler found from the context.
 */
package ly.img.android.pesdk.backend.decoder.vector

import android.content.Context
import android.graphics.Canvas
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable

abstract class CanvasDecoderDrawable(val context: Context? = null): StateHandlerBindable {
    final override lateinit var stateHandler: StateHandler
    init {
        // Lookup failures are swallowed, so without a context or a successful lookup stateHandler
        // stays uninitialized and reading it throws.
        try {
            if(context != null)
                stateHandler = StateHandler.findInViewContext(context)
        } catch (e: Exception) {
        }
    }
    protected val assets: AssetConfig by stateHandlerResolve()

    /**
     * Computed on first access only, so later changes are not reflected.
     */
    val size by lazy { calculateSize() }

    abstract fun calculateSize(): ImageSize

    abstract fun draw(canvas: Canvas)
}
