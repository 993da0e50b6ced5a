package ly.img.android.pesdk.backend.operator.rox

import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.egl.GLThread
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * A rox Operator is a chained [RoxOperation] trunk, so every [RoxOperation] will get the output of
 * the previous [RoxOperation] and provides it's execution result to the next [RoxOperation].
 *
 * At least a Operator can contain a single [RoxOperation].
 */
class RoxOperator @JvmOverloads constructor(val stateHandler: StateHandler, val isHeadlessRenderer: Boolean = false) : GlObject(), RoxOperation.Callback {
  /** Listening to changes in a RoxOperator. */
  interface Callback {
    /** This will called if a Operator is changed */
    fun onResultDirty()
  }

  private var callback: Callback? = null

  private var first: RoxOperation? = null
  private var firstAtExport: RoxOperation? = null

  private val instances = mutableMapOf<Class<out RoxOperation>, RoxOperation>()

  fun setCallback(callback: Callback?) {
    this.callback = callback
  }

  public override fun onRelease() {
    // GL objects must be released on the GL thread. Elsewhere this is queued on the render thread,
    // and skipped if none exists.
    if (Thread.currentThread() is GLThread) {
      instances.values.forEach {
        it.releaseGlContext()
      }
    } else {
      ThreadUtils.getGlRenderIfExists()?.queueEvent {
        instances.values.forEach {
          it.releaseGlContext()
        }
      }
    }
    // This runs immediately, so it can happen before the queued GL release.
    instances.values.forEach {
      it.onReleaseOperator()
      stateHandler.unregisterSettingsEventListener(it)
    }
  }

  override fun onRebound() {
    super.onRebound()
    // Re-registers the listeners that onRelease unregistered.
    instances.forEach{
      stateHandler.registerSettingsEventListener(it.value)
    }
  }

  /**
   * Rendering starts at the head of the chain for the mode, and throws if that chain is empty.
   */
  fun render(isPreview: Boolean) = (if (isPreview) first else firstAtExport)?.let {
    it.render(isPreview)
  } ?: throw RuntimeException("Operator can't render, because it has no Operations")

  private fun setOperations(operations: Array<out Class<out RoxOperation>>, isForExport: Boolean) {
    // Only the chain head is reset. Instances stay in the map, so a class listed again, or listed
    // in both chains, reuses one operation.
    if (isForExport) firstAtExport = null else first = null

    operations.forEach {
      add(getOrCreateOperationInstance(it), isForExport)
    }
  }

  private fun getOrCreateOperationInstance(operationClass: Class<out RoxOperation>): RoxOperation {
    return instances[operationClass] ?: run {
      // Creating the instance needs a no-argument constructor. It is bound, wired and registered
      // before being cached, so every instance in the map is already registered.
      operationClass.newInstance().let {
        it.bindStateHandler(stateHandler)
        it.setCallback(this)
        it.isHeadlessRendered = isHeadlessRenderer
        stateHandler.registerSettingsEventListener(it)
        instances[operationClass] = it
        it
      }
    }
  }

  /**
   * Setup a line of data processors like [RoxOperation]s which are chained together to
   * create or modify one or multiple images.
   */
  fun setOperations(vararg operations: Class<out RoxOperation>) {
    setOperations(operations, false)
  }

  /**
   * Setup a line of processors like [RoxOperation]s which will only render for export
   */
  fun setExportOperations(vararg operations: Class<out RoxOperation>) {
    setOperations(operations, true)
  }

  /** Same like [setExportOperations] but takes the operations as an array. */
  fun setExportOperationArray(operations: Array<out Class<out RoxOperation>>) {
    setOperations(operations, true)
  }

  /** Append a operation to the end of the Operator line. */
  private fun add(operation: RoxOperation, isExportOperation: Boolean) {
    if (isExportOperation) {
      // Each append walks to the current end of the chain. An empty chain takes the operation as
      // its head.
      firstAtExport?.also { firstAtExport ->
        firstAtExport.lastAtExport().nextExportOperation = operation
      }
      if (firstAtExport == null) firstAtExport = operation
    } else {
      first?.also { first ->
        first.last().nextOperation = operation
      }
      if (first == null) first = operation
    }
  }

  override fun onDirtyFlag(operation: RoxOperation) {
    // Any operation's dirty flag, in either chain, becomes one undifferentiated result-dirty
    // notification.
    callback?.onResultDirty()
  }
}
