package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Bitmap
import android.util.Log
import kotlin.math.max
import kotlin.reflect.KProperty
import ly.img.android.PESDK
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestI
import ly.img.android.pesdk.backend.operator.rox.models.RequestResult
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.backend.operator.rox.models.ResultI
import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

/**
 * Operator class for the rox framework.
 *
 * A rox Operation represents an image manipulation function in the pipeline.
 * It must implement [doOperation] to transform an image.
 */
abstract class RoxOperation protected constructor() : GlObject(), StateHandlerBindable {
  protected val uiDensity = PESDK.getAppResource().displayMetrics.density

  override lateinit var stateHandler: StateHandler

  var isHeadlessRendered = false

  /**
   * Setting a successor also links it back to this operation, so source requests can walk the
   * chain backwards.
   */
  var nextOperation: RoxOperation? = null
    set(value) {
      value?.prevOperation = this
      field = value
    }
  var nextExportOperation: RoxOperation? = null
    set(value) {
      value?.prevExportOperation = this
      field = value
    }

  private var prevOperation: RoxOperation? = null
  private var prevExportOperation: RoxOperation? = null

  /**
   * After a GL release the next render must run setup and doOperation again, because resources
   * built in setup are gone.
   */
  override fun onRelease() {
    needSetup = true
    isDirty = true
  }

  open fun onReleaseOperator() {
  }

  /** Return true if the Operator has a previous Operator in the Operator queue */
  protected fun hasPrevOperation(isExport: Boolean) = (!isExport && prevOperation != null)
      || (isExport && prevExportOperation != null)

  /** Listening to changes of a Operator parent. */
  interface Callback {
    /** This will be called if this Operator calls [flagAsDirty] */
    fun onDirtyFlag(operation: RoxOperation)
  }

  /** If true, the [doOperation] result will be cached and reused as long as the inputs are unchanged and the Operator is not [isDirty] */
  protected var canCache: Boolean = true
    // Caching also requires the previous operation, if any, to be able to cache
    get() = field && (prevOperation?.canCache ?: true)

  protected var isDirty = true
  protected var needSetup : Boolean = true
    private set
  private var callback: Callback? = null
  protected var cache: RequestResult = RequestResult.obtain()
  protected var cachedRequest: Request = Request.obtain()

  private val sourceTextureId = -1

  fun setCallback(callback: Callback) {
    this.callback = callback
  }

  /**
   * Renders the previous operation of the requested mode and returns its result as source.
   */
  protected open fun requestSourceAnswer(requestI: RequestI): SourceResultI {
    val requested = requestI.asRequested()
    val exportMode = !requested.isPreviewMode()

    // Export requests follow the export chain and preview requests follow the preview chain.
    val task = if (exportMode) prevExportOperation else prevOperation
    val sourceResultI = task?.render(requested)?.asSourceResult() ?:
        run {
          Log.e("Error", "Missing previous operation for \"${this.javaClass.simpleName}\", please specify a start operation e.g. a loader or a content generator")
          prevOperation!!.render(requested).asSourceResult()
        }

    return sourceResultI
  }

  /**
   * Same like [requestSourceAsTexture] but without [RequestI] and [RequestI.recycle] convenience helper.
   * [sourceTextureAsRequested] will request for the same type of source.
   */
  fun sourceTextureAsRequested(dependOn: Requested): GlTexture {
    // The request is recycled only after the texture is taken from it. The texture is still
    // returned to the caller.
    return Request.generateSourceRequest(dependOn).let { request ->
      requestSourceAsTexture(request).also {
        request.recycle()
      }
    }
  }

  /**
   * Same like [requestSourceAsTexture] but without [RequestI.recycle] convenience helper.
   */
  inline fun requestSourceAsTexture(dependOn: Requested, block: RequestI.() -> Unit): GlTexture {
    return Request.generateSourceRequest(dependOn).let { request ->
      request.block()
      requestSourceAsTexture(request).also {
        request.recycle()
      }
    }
  }

  /** Request the source and get a [GlTexture] */
  open fun requestSourceAsTexture(requestI: RequestI): GlTexture {
    val sourceResultI = requestSourceAnswer(requestI)
    // The source result is recycled, but the texture converted from it is handed to the caller.
    return sourceResultI.asGlTexture().also {
      sourceResultI.recycle()
    }
  }

  /** Request the source and get a [GlTexture] or null if there is non provided*/
  open fun requestSourceAsTextureOrNull(requestI: RequestI): GlTexture? {
    val sourceResultI = requestSourceAnswer(requestI)
    // Type.None means the predecessor supplied nothing, which is reported as null.
    val texture = if (sourceResultI.nativeType != SourceResultI.Type.None) {
      sourceResultI.asGlTexture()
    } else null
    sourceResultI.recycle()
    return texture
  }

  /** Request the source and get a [GlTexture] or null if the source is not complete. */
  open fun requestSourceAsTextureIfDone(requestI: RequestI): GlTexture? {
    val sourceResultI = requestSourceAnswer(requestI)
    val texture = if (sourceResultI.isComplete()) {
      sourceResultI.asGlTexture()
    } else null
    sourceResultI.recycle()
    return texture
  }

  /**
   * Same like [requestSourceAsTextureOrNull] but without [RequestI] and [RequestI.recycle] convenience helper.
   * sourceTextureAsRequestedOrNull will request for the same type of source and returns null if there is no previous operation.
   */
  protected fun sourceTextureAsRequestedOrNull(dependOn: Requested): GlTexture? {
    // Checking for a predecessor first means a missing source returns null instead of logging and
    // throwing in requestSourceAnswer.
    return if (hasPrevOperation(!dependOn.isPreviewMode())) {
      Request.generateSourceRequest(dependOn).let { request ->
        requestSourceAsTextureOrNull(request).also {
          request.recycle()
        }
      }
    } else {
      null
    }
  }

  /** Request the source and get a [Bitmap] */
  open fun requestSourceAsBitmap(requestI: RequestI): Bitmap {
    val sourceResultI = requestSourceAnswer(requestI)
    return sourceResultI.asBitmap().also {
      sourceResultI.recycle()
    }
  }

  /**
   * The cache is reused only for a preview request equal to the cached one, with a non-empty cache
   * and nothing dirty from here back to the start of the chain. Export requests always render
   * anew.
   */
  protected open fun isDirtyFor(requested: Requested): Boolean {
    return !(canCache
        && !isDirty
        && requested.isPreviewMode()
        && !cache.isEmpty()
        && cachedRequest == requested
        && !(prevOperation?.isDirtyFor(requested) ?: false)
        )
  }

  /**
   * This is the largest factor along this operation and its preview predecessors. For factors 1.0,
   * 2.5 and 1.5 it is 2.5. Export links are not followed.
   */
  protected val necessaryMemory : Float
    get() {
      var localMem = 0f
      var localOperator =  this
      while (true) {
        localMem = max(localMem, localOperator.getEstimatedMemoryConsumptionFactor())
        localOperator = localOperator.prevOperation ?: return localMem
      }
    }

  protected abstract fun getEstimatedMemoryConsumptionFactor(): Float

  fun render(isPreview: Boolean) {

    // With a successor, rendering starts at the chain's last operation, which pulls its sources
    // back through this one.
    val task = if (isPreview) nextOperation else nextExportOperation
    if (task != null) {
      (if (isPreview) last() else lastAtExport()).render(isPreview)
    } else {
      val request = Request.obtain().apply {
        setIsPreviewMode(isPreview)
      }
      // Both the result and the request come from a pool and are recycled once the chain has run.
      render(request).recycle()
      request.recycle()
    }

  }

  protected open fun render(requested: Requested): ResultI {
    // Setup runs once until onRelease sets needSetup again. SetupInit values are created before
    // setup(), so setup() can read them.
    if (needSetup) {
      needSetup = false
      setupBlocks.forEach {
        it.init()
      }
      setup()
    }

    val result = RequestResult.obtain()

    if (isDirtyFor(requested)) {
      // Clearing the flag before doOperation keeps a flagAsDirty raised during the operation, so
      // the next render runs it again.
      isDirty = false

      doOperation(requested, result)

      // Only preview results are cached. Export results are never stored.
      if (canCache && requested.isPreviewMode()) {
        cache.set(result)
        cachedRequest.set(requested)
      }
    } else {
      result.set(cache)
    }
    return result
  }

  /** Flags this Operator as dirty and notifies the [Callback]. */
  open fun flagAsDirty() {
    isDirty = true
    callback?.onDirtyFlag(this)
  }

  protected abstract fun doOperation(requested: Requested, result: ResultI)

  override fun toString() = "RoxOperation{id=${javaClass.name}}"

  /**
   * Follows nextOperation to the end. The chain must not loop back on itself, or this never
   * returns.
   */
  fun last(): RoxOperation {
    var currentOperation = this
    while (true) {
      currentOperation = currentOperation.nextOperation ?: break
    }
    return currentOperation
  }

  fun lastAtExport(): RoxOperation {
    var currentOperation = this
    while (true) {
      currentOperation = currentOperation.nextExportOperation ?: break
    }
    return currentOperation
  }

  private val setupBlocks = mutableListOf<SetupInit<*>>()

  protected abstract fun setup()

  /**
   * Property delegate whose value is created by [initializer] when the Operator runs its setup.
   */
  protected inner class SetupInit<T : Any>(internal var initializer: () -> T) {
    init {
      // Registers this initializer at the enclosing Operator
      setupBlocks.add(this)
    }

    private var _value: Any? = UNINITIALIZED_VALUE
    // The value is valid only after the enclosing Operator's setup has called init().
    val value: T
      get() {
        val currentValue = _value
        @Suppress("UNCHECKED_CAST")
        return currentValue as T
      }

    override fun toString(): String = value.toString()

    fun init() {
      _value = initializer()
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>) = value
  }

  object UNINITIALIZED_VALUE
}
