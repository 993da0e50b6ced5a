/*
 * Connects the editor screen to the shared state handler, and drives opening, closing and saving
 * of an edit. onCreate reads the state handler before loadContentView applies the theme, inflates
 * the layout and registers this activity for settings events. At startup, openForceTool opens the
 * tools from the lazily built initialTools list, one per call. Save runs checkIfExportCanStart,
 * then a queued runnable calls internalStartExport, which either hands the source straight back or
 * exports. Results then pass through onResultReady to setResult, which either broadcasts them or
 * sets the activity result.
 */
package ly.img.android.pesdk.ui.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import java.util.concurrent.TimeUnit
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputMode
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.SmartStickerConfig
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.headless.RenderServiceDispatcher
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.ui.all.R
import ly.img.android.pesdk.ui.model.state.UiConfigAspect
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.utils.PermissionRequest
import ly.img.android.pesdk.ui.widgets.ConfirmPopupView
import ly.img.android.pesdk.ui.widgets.ErrorPopupView
import ly.img.android.pesdk.utils.OrientationSensor
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TimeUtils

/**
 * handel default editor activity callbacks
 * Open Tool, Close, Save, File I/O
 *
 */
open class EditorActivity : ImgLyActivity() {

    /**
     * Read in loadContentView, so a subclass override takes effect as long as it is in place
     * before onCreate runs.
     */
    protected open var layoutResource = R.layout.imgly_activity_photo_editor
    /**
     * Assigned only in loadContentView; every popup anchors to it, so showing a popup earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private lateinit var menuState: UiStateMenu

    /**
     * List tools which on startup should be opened round about the order
     */
    private val initialTools by lazy {
        // Built on first access from openForceTool, in this order: the trim or composition tool,
        // then the transform tool, then the configured initialTool. The list is not deduplicated,
        // so the same id can be queued twice.
        mutableListOf<String>().also { list ->
            try {
                // If the trim or composition classes are missing at runtime, the
                // NoClassDefFoundError is swallowed and no tool is added from this block.
                if (stateHandler.hasFeature(Feature.TRIM)) {
                    // Lazy, so the tool list is only queried when a force mode actually adds the
                    // tool. With COMPOSITION, the composition entry is preferred, then the trim
                    // entry, and the composition id is the fallback even when it is not in the
                    // list.
                    val initialToolId by lazy {
                        val uiConfigMainMenu = stateHandler.get(UiConfigMainMenu).toolList
                        if (stateHandler.hasFeature(Feature.COMPOSITION)) {
                            uiConfigMainMenu.findById("imgly_tool_composition")?.id
                                    ?: uiConfigMainMenu.findById("imgly_tool_trim")?.id
                                    ?: "imgly_tool_composition"
                        } else "imgly_tool_trim"
                    }

                    val trimSettings = stateHandler.get(TrimSettings)
                    when (trimSettings.forceTrimMode) {
                        TrimSettings.ForceTrim.ALWAYS -> list += initialToolId
                        TrimSettings.ForceTrim.IF_NEEDED -> {
                            val videoState = stateHandler.get(VideoState)
                            // Strict comparison: a 90 s video with a 60 s maximum opens the tool,
                            // while a video of exactly 60 s does not.
                            if (videoState.durationInNanoseconds > trimSettings.maximumVideoLengthInNanoseconds) {
                                list += initialToolId
                            }
                        }
                        else -> Unit
                    }
                }
            } catch (noClassDefException: NoClassDefFoundError) {
            }
            try {
                if (stateHandler.hasFeature(Feature.TRANSFORM)) {
                    when (stateHandler.get(UiConfigAspect).forceCropMode) {
                        UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS -> list += UiConfigMainMenu.TRANSFORM_TOOL_ID

                        // The transform tool opens only when TransformSettings reports that the
                        // current crop does not satisfy a forced aspect.
                        UiConfigAspect.ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED -> {
                            val transformSettings = stateHandler.get(TransformSettings::class.java)
                            if (transformSettings.needForceCrop()) {
                                list += UiConfigMainMenu.TRANSFORM_TOOL_ID
                            }
                        }
                        else -> Unit
                    }
                }
            } catch (noClassDefException: NoClassDefFoundError) {
            }

            // The configured initial tool always comes last, after any forced tools.
            stateHandler.get(UiConfigMainMenu).also {
                it.initialTool?.also { list += it }
            }
        }
    }
    /**
     * Index of the next entry in initialTools. It advances only when a tool was opened, so calls
     * made after the list is used up do nothing.
     */
    private var initialToolRound = 0

    /**
     * First method of inheritance.
     * Handle here the creating implementation
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before loadContentView, which reads theme, menu state and listeners from
        // stateHandler.
        readStateHandler()
        loadContentView()

    }

    open fun loadContentView() {
        val theme = stateHandler.get(UiConfigTheme).theme
        // The theme is set before setContentView so that the layout is inflated with it.
        setTheme(theme)
        setContentView(layoutResource)

        // Falls back to the window decor view when the layout has no view with id rootView.
        var v = findViewById<View>(R.id.rootView)
        if (v == null) {
            v = window.decorView
        }
        rootView = v

        menuState = stateHandler[UiStateMenu]

        // Registered after menuState is assigned, so event handlers that use the menu state find
        // it ready.
        stateHandler.registerSettingsEventListener(this)
    }

    /* ************************************************************************************************************** */
    /* ************************************************** ERROR HANDLING **************************************************** */
    /* ************************************************************************************************************** */


    open fun showLoadingErrorDialogIfNecessary() {
        // The editor closes only when the popup reports true.
        ErrorPopupView(this)
                .setListener { if (it) closeEditor() }
                .show(
                        getString(R.string.pesdk_editor_title_somethingWentWrongAlert),
                        getString(R.string.pesdk_editor_text_somethingWentWrongAlert),
                        rootView
                )
    }

    open fun onSourceInfoReady() {
        showContentToShortError(true)
    }

    /**
     * Returns true only when the product is VESDK, source info is ready, the video is shorter than
     * the minimum, and the composition tool is not allowed to add clips. In that case it also
     * shows a popup that closes the editor when confirmed. Example: a 2 s video with a 3 s minimum
     * and no composition gives true.
     */
    open fun showContentToShortError(closeEditor: Boolean): Boolean {
        if (product == IMGLYProduct.VESDK) {
            val loadState = stateHandler[LoadState]
            if (loadState.isSourceInfoReady) {

                val trimSettings = stateHandler.get(TrimSettings)
                if (stateHandler[VideoState].durationInNanoseconds < trimSettings.minimalVideoLengthInNanoseconds) {
                    // Composition rescues a short video only when the feature is present and
                    // adding clips is allowed; missing classes count as false.
                    val compositionFeature = try {
                        val uiCompModel = stateHandler.get(UiConfigComposition)
                        stateHandler.hasFeature(Feature.COMPOSITION) && uiCompModel.allowAddVideoClips
                    } catch (noClassDefException: NoClassDefFoundError) {
                        false
                    }

                    if (!compositionFeature) {
                        ErrorPopupView(this)
                                .setListener { if (it) closeEditor() }
                                .show(
                                        getString(R.string.pesdk_editor_title_videoTooShortAlert),
                                        getString(R.string.pesdk_editor_text_videoTooShortAlert,
                                                TimeUtils.convertDurationInText(trimSettings
                                                        .minimalVideoLengthInNanoseconds,
                                                        TimeUnit.NANOSECONDS)),
                                        rootView
                                )

                        return true
                    }

                }
            }
        }
        return false
    }

    /* ************************************************************************************************************** */
    /* ************************************************ OPEN / CLOSE EDITOR *************************************************** */
    /* ************************************************************************************************************** */


    private fun closeEditor() {
        val settings = stateHandler[LoadSettings]
        // The cancel result still carries the source and a settings dump, so the caller receives
        // the current settings.
        val resultBuilder = EditorSDKResult.Builder(EditorSDKResult.Status.CANCELED)
                .setProduct(stateHandler.product)
                .setSourceUri(settings.source)
                .setSettingsList(stateHandler.createSettingsListDump())

        setResult(resultBuilder)
        finish()
    }

    open fun setResult(result: EditorSDKResult.Builder) {
        // A broadcast action takes precedence: the result goes out as a broadcast, guarded by the
        // optional permission, and no activity result is set.
        if (resultBroadcastAction != null) {
            val intent = result.intent
            intent.action = resultBroadcastAction
            sendBroadcast(intent,
                    resultBroadcastPermission)
        } else when (result.status) {
            EditorSDKResult.Status.CANCELED -> setResult(Activity.RESULT_CANCELED, result.intent)
            EditorSDKResult.Status.EXPORT_DONE,
            EditorSDKResult.Status.DONE_WITHOUT_EXPORT -> setResult(Activity.RESULT_OK, result.intent)
            // These statuses leave the activity result unchanged.
            EditorSDKResult.Status.CANCELED_BY_SYSTEM,
            EditorSDKResult.Status.EXPORT_STARTED -> Unit
        }
    }


    /* ************************************************************************************************************** */
    /* ************************************************** OPEN  TOOL **************************************************** */
    /* ************************************************************************************************************** */


    protected open fun openForceTool() {
        // Opens the next forced tool, if any, and advances the index.
        initialTools.getOrNull(initialToolRound)?.also {
            menuState.openMainTool(it)
            initialToolRound++
        }
    }

    protected open fun onEnterMainMenu(layerListSettings: LayerListSettings) {
        // Clears the layer selection whenever the main menu is entered.
        layerListSettings.selected = null
    }

    protected open fun onAcceptClicked() {
        menuState.goBackwards(cancel = false)
    }

    protected open fun onCancelClicked() {
        menuState.goBackwards(cancel = true)
    }

    protected open fun onCloseClicked() {
        // Asks for confirmation only when the state has changes; otherwise the editor closes
        // immediately with a cancel result.
        if (stateHandler.hasChanges()) {
            ConfirmPopupView(this)
                    .setListener { if (it) closeEditor() }
                    .show(rootView)
        } else closeEditor()
    }


    /* ************************************************************************************************************** */
    /* ************************************************ SAVE EDITOR *************************************************** */
    /* ************************************************************************************************************** */


    protected open fun onExportRenderingStarts() {
        finish()
    }

    internal fun internalStartExport(stateHandler: StateHandler) {
        // Without a broadcast action, the output mode decides whether to export. Example:
        // EXPORT_IF_NECESSARY with no operations gives needExport false, so the source is returned
        // as both input and result with hasExported false, and no output URI is prepared.
        var needExport = false
        val editorSaveState = stateHandler[EditorSaveState]

        if (resultBroadcastAction == null) {
            // Hook for subclasses, called before the output mode is read; it is skipped when a
            // broadcast action is set.
            onExportStart(stateHandler)

            needExport = when (stateHandler[SaveSettings::class].outputMode) {
                OutputMode.EXPORT_ALWAYS -> true
                OutputMode.EXPORT_ONLY_SETTINGS_LIST -> false
                OutputMode.EXPORT_IF_NECESSARY -> editorSaveState.hasOperations(skipVideo = false)
            }

            if (!needExport) {
                val loadSettings = stateHandler[LoadSettings]
                onResultReady(loadSettings.source,
                        loadSettings.source, false)
            }
        }
        // With a broadcast action, needExport stays false, so the two branches inside the callback
        // never both run. The broadcast case goes to the render service dispatcher, and the local
        // case saves here.
        if (resultBroadcastAction != null || needExport) {

            editorSaveState.prepareOutputUri(this) {
                if (!needExport) RenderServiceDispatcher.startExport(this, stateHandler, resultBroadcastAction, resultBroadcastPermission)
                if (needExport) {
                    // Progress is notified before saveResult starts, and the result callback then
                    // reports hasExported as true.
                    stateHandler[ProgressState].notifyExportStart()
                    editorSaveState.saveResult(this) { _, inputUri, resultUri ->
                        onResultReady(inputUri, resultUri, true)
                    }
                }
            }
        }
    }

    /**
     * Called from the runnable queued on ThreadUtils.worker, not directly from the click.
     */
    open fun onExportStart(stateHandler: StateHandler) {}

    protected open fun onSaveClicked() {
        // A NoClassDefFoundError here is swallowed, so the save click does nothing.
        try {
            if (checkIfExportCanStart())
                ThreadUtils.worker.addTask(startExportRunnable)
        } catch (noClassDefException: NoClassDefFoundError) {
        }
    }

    private fun checkIfExportCanStart(): Boolean {
        // Only video sources are checked; every other source can always be exported.
        if (stateHandler[LoadState].sourceType == LoadState.SourceType.VIDEO) {
            val trimSettings = stateHandler[TrimSettings]
            // Example: a 1.5 s trim with a 2 s minimum blocks the export. If the fatal too-short
            // popup was not shown, the user is offered the composition tool instead.
            if (trimSettings.trimDurationInNanoseconds < trimSettings.minimalVideoLengthInNanoseconds) {
                if (!showContentToShortError(false)) {

                    ConfirmPopupView(this)
                            .setListener {
                                if (it) menuState.openMainTool("imgly_tool_composition")
                            }
                            .show(
                                    rootView,
                                    getString(R.string.pesdk_editor_title_compositionTooShort),
                                    getString(R.string.pesdk_editor_text_compositionTooShort, TimeUtils.convertDurationInText(trimSettings.minimalVideoLengthInNanoseconds, TimeUnit.NANOSECONDS)),
                                    getString(R.string.pesdk_editor_compositionToShort_ok),
                                    getString(R.string.pesdk_editor_compositionToShort_cancel)
                            )
                }
                return false
            }
        }
        return true
    }

    /**
     * One shared runnable instance is reused for every save click queued on the worker.
     */
    private val startExportRunnable = object : ThreadUtils.SequencedThreadRunnable("startExport${System.identityHashCode(null)}") {
        override fun run() {
            val stateHandler = stateHandler
            stateHandler[EditorSaveState].also {
                // Refuses to start a second export while EditorSaveState is still in export mode,
                // and only logs instead.
                if (!it.isInExportMode) {
                    internalStartExport(stateHandler)
                } else Log.e("IMGLY", "Still in export")
            }
        }
    }

    /* ************************************************************************************************************** */
    /* ************************************************ LIFECYCLE **************************************************** */
    /* ************************************************************************************************************** */


    override fun onBackPressed() {
        // An open confirm popup consumes the back press first. Otherwise the main menu triggers
        // the close flow, a cancelable tool is cancelled, and any other tool is accepted.
        if (!ConfirmPopupView.onBackPressed(rootView)) {
            with(menuState) {
                if (currentTool is MenuToolPanel) {
                    notifyCloseClicked()
                } else if (currentTool.isCancelable) notifyCancelClicked()
                else notifyAcceptClicked()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the release in onPause, so acquire and release stay balanced across resume
        // and pause cycles.
        RoxSaveOperation.acquireLowPriorityBackgroundEncoding()
        try {
            // Any failure to start the sticker provider, including missing classes, is ignored so
            // that resuming is never interrupted.
            stateHandler[SmartStickerConfig].startProvider()
        } catch (noClassDefException: NoClassDefFoundError) {
        } catch (e: Exception) {
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onPause() {
        super.onPause()

        try {
            stateHandler[SmartStickerConfig].stopProvider()
        } catch (noClassDefException: NoClassDefFoundError) {
        } catch (e: Exception) {
        }
        RoxSaveOperation.releaseLowPriorityBackgroundEncoding()
        // Stops the orientation sensor while the activity is not in the foreground.
        OrientationSensor.getInstance().stop()
    }

    open fun onResultReady(inputUri: Uri?, resultUri: Uri?, hasExported: Boolean) {
        // The runnable is created and invoked right away. It builds the result, lets onExportDone
        // decide whether to finish, and then delivers the result.
        object : ThreadUtils.SequencedThreadRunnable("OnResultSaving${System.identityHashCode(null)}") {
            override fun run() {
                val status = if (hasExported) EditorSDKResult.Status.EXPORT_DONE else EditorSDKResult.Status.DONE_WITHOUT_EXPORT
                val resultBuilder = EditorSDKResult.Builder(status)
                        .setSettingsList(stateHandler.createSettingsListDump())
                        .setSourceUri(inputUri)
                        .setResultUri(resultUri)

                val needFinish = onExportDone(resultBuilder.result)
                if (needFinish) {
                    // The show state is told to finish before the result is posted to the main
                    // thread.
                    stateHandler[EditorShowState].finishNow()
                }
                // setResult and finish run on the main thread, in that order, so the result is set
                // before the activity closes.
                ThreadUtils.postToMainThread {
                    setResult(resultBuilder)
                    if (needFinish) finish()
                }
            }

        }.invoke()
    }

    /**
     * The default true closes the editor after every result. An override that returns false keeps
     * the editor open, but setResult still runs.
     */
    open fun onExportDone(result: EditorSDKResult) = true
}
