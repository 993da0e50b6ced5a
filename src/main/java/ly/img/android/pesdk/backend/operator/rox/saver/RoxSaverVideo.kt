/*
 * Exports the edited video: startExport picks and builds an encoder, processChunk feeds it,
 * interruptChunkBench pauses it and finishingExport finalizes it. The export size comes from a
 * fixed-size aspect, the crop region or the save settings, and the bit rate from bits per pixel or
 * a chain of fallbacks. A single clip with nothing to render onto it is copied in fast-trim mode;
 * otherwise each frame is requested as a tile and passed to the composition encoder. While
 * progressUpdateEnabled is true, progress is reposted to ProgressState on the main thread. A
 * failed fast trim restarts the export once with full re-encoding.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.encoder.video.NativeCompositionVideoEncoder
import ly.img.android.pesdk.backend.encoder.video.NativeVideoEncoder
import ly.img.android.pesdk.backend.encoder.video.VideoEncoder
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.ThreadUtils
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * This is an implementation of the abstract saver for specific use on videos
 */
class RoxSaverVideo(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
    /**
     * Length of the export in nanoseconds, recomputed on every progress tick and never below 1.
     */
    var progressDuration = 0L
    /**
     * Nanoseconds written so far, measured from the trim start and set by processChunk.
     */
    var progressTime = 0L

    /**
     * Switching from false to true starts the doUpdateProgress loop; the field is set first
     * because that loop checks the flag. Setting true again while already true does not start a
     * second loop.
     */
    var progressUpdateEnabled = false
        set(value) {
            if (value && !field) {
                field = true
                doUpdateProgress()
            } else {
                field = value
            }
        }

    /**
     * Assigned in startExport, so every other override depends on startExport having run first.
     */
    private lateinit var videoEncoder: VideoEncoder
    private val loadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val showState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    private val saveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val videoState by lazy { stateHandler.getStateModel(VideoState::class.java) }
    private val trimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }
    private val loadSettings by lazy { stateHandler.getStateModel(LoadSettings::class.java) }
    private val progressState by lazy { stateHandler.getStateModel(ProgressState::class.java) }
    private val transformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) }
    private val videoSaveSettings by lazy { stateHandler.getStateModel(VideoEditorSaveSettings::class.java) }
    private val videoCompositionSettings by lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }

    private var exportWidth = 0
    private var exportHeight = 0
    private var exportFPS = 0

    /**
     * Cleared after a fast-trim failure, which sends the next startExport to
     * NativeCompositionVideoEncoder.
     */
    private var allowFastTrim = true
    /**
     * Last rendered tile, passed to updatePreviewTexture when a chunk bench is interrupted.
     */
    private var previewTexture: GlTexture? = null

    override fun startExport() {
        when {
            // Size priority: a fixed crop size wins, then the crop region when no export size is
            // set, then the explicit export size.
            transformSettings.aspectConfig.isHasFixedSize -> {
                exportWidth = transformSettings.aspectConfig.cropWidth
                exportHeight = transformSettings.aspectConfig.cropHeight
            }
            videoSaveSettings.exportSize.isZero -> {
                // The MultiRect comes from a pool and is returned with recycle once its size has
                // been read.
                val recyclable = showState.getCropRegion(MultiRect.obtain())
                (recyclable as MultiRect).let {
                    exportWidth = it.width.roundToInt()
                    exportHeight = it.height.roundToInt()
                }
                recyclable.recycle()
            }
            else -> {
                exportWidth = videoSaveSettings.exportSize.width
                exportHeight = videoSaveSettings.exportSize.height
            }
        }
        // Falls back to 30 fps when no video source is loaded.
        exportFPS = loadState.videoSource?.frameRate ?: 30
        try {
            val videos = videoCompositionSettings.videos
            val outputUri = saveState.outputUri ?: throw RuntimeException("SaveState outputUri must be set")
            val startTimeInNanoseconds = trimSettings.startTimeInNanoseconds
            // End time is the trim end if positive, else the video duration if positive, else the
            // last clip's global end.
            val endTime = trimSettings.endTimeInNanoseconds?.takeIf { it > 0 } ?: videoState.durationInNanoseconds?.takeIf { it > 0 } ?: videos.last().globalEndInNanoseconds
            // For example, 0.1 bits per pixel at 1920x1080 and 30 fps gives 0.1*2073600*30 =
            // 6220800. Otherwise the explicit positive bit rate, the first clip's source rate, the
            // loaded source rate and finally 10000000 are tried in order.
            val intValue = videoSaveSettings.bitsPerPixel?.let { (it * exportWidth * exportHeight * exportFPS).roundToInt() }
                ?: videoSaveSettings.bitRate?.takeIf { it > 0 }
                ?: videos.firstOrNull()?.videoSource?.bitRate
                ?: loadState.videoSource?.bitRate
                ?: 10000000

            val mimeType = saveState.determineExportFormat().mimeType
            val iFrameIntervalInSeconds = videoSaveSettings.iFrameIntervalInSeconds
            // Frames can only be copied without re-encoding when nothing has to be rendered onto them
            val fastTrim = allowFastTrim && !saveState.hasOperations(videoSaveSettings.allowFastTrim) && loadState.videoSource?.sourceType != VideoSource.SOURCE_TYPE.EMPTY
            videoEncoder = when {
                // Fast trim narrows the output window to the overlap of the global trim and the
                // clip's own trim. With a global start of 2s and a clip trim start of 1s, the copy
                // starts at 2s.
                videos.size == 1 && fastTrim -> NativeVideoEncoder(
                    videoSource = videos[0].videoSource,
                    outputUri = outputUri,
                    rotationDegree = loadState.videoSource!!.rotation,
                    oWidth = exportWidth,
                    oHeight = exportHeight,
                    frameRate = exportFPS,
                    bitRate = intValue,
                    mimeType = mimeType,
                    outputTrimStartInNanoseconds = max(startTimeInNanoseconds, videos[0].trimStartInNanoseconds),
                    outputTrimEndInNanoseconds = min(endTime, videos[0].trimEndInNanoseconds),
                    iFrameIntervalInSeconds = iFrameIntervalInSeconds,
                    allowFastTrim = fastTrim,
                    isMuted = trimSettings.isMuted,
                    allowOrientationMatrixMetadata = videoSaveSettings.allowOrientationMatrixMetadata
                )
                else -> NativeCompositionVideoEncoder(
                    stateHandler = stateHandler,
                    outputUri = outputUri,
                    oWidth = exportWidth,
                    oHeight = exportHeight,
                    frameRate = exportFPS,
                    bitRate = intValue,
                    mimeType = mimeType,
                    exportStart = startTimeInNanoseconds,
                    exportEnd = endTime,
                    iFrameIntervalInSeconds = iFrameIntervalInSeconds,
                    isMuted = trimSettings.isMuted,
                    allowOrientationMatrixMetadata = videoSaveSettings.allowOrientationMatrixMetadata
                )
            }
        } catch (e: IllegalStateException) {
            // Retry once without fast trim, fully re-encoding the video
            if (allowFastTrim) {
                // Retries once without fast trim; the nested call sees allowFastTrim as false, so
                // a second failure is rethrown.
                allowFastTrim = false
                startExport()
            } else {
                throw e
            }
        }
        // Runs only after an encoder exists; after a retry, the nested call has already set this,
        // so the setter does nothing here.
        progressUpdateEnabled = true
    }

    override fun startChunkBench() {
        // In fast-trim mode the encoder copies frames itself, so it is not enabled or disabled
        // around chunk benches.
        if (!videoEncoder.fastTrimMode) {
            videoEncoder.enable()
        }
    }

    private fun doUpdateProgress() {
        if (progressUpdateEnabled) {
            // Each run posts itself again, so progress keeps updating until the flag is turned
            // off.
            ThreadUtils.postToMainThread {
                val startTimeInNanoseconds = trimSettings.startTimeInNanoseconds
                val endTime = trimSettings.endTimeInNanoseconds?.takeIf { it > 0 }
                // Unlike startExport, this falls back to the video duration and not to the last
                // clip's end.
                progressDuration = ((endTime ?: videoState.durationInNanoseconds) - startTimeInNanoseconds).butMin(1L)
                progressState.setExportProgress(0, progressDuration, progressTime)
                doUpdateProgress()
            }
        }
    }


    /**
     * Fast-trim mode copies every remaining frame in one call. Render mode handles one frame per
     * call and returns PROCESSING until no frames are left.
     */
    override fun processChunk(iterationStep: Int): AbstractRoxSaver.ProcessResult {
        val startTimeInNanoseconds = trimSettings.startTimeInNanoseconds
        if (videoEncoder.fastTrimMode) {
            try {
                while (true) {
                    // A negative return from the copy marks the end of the source.
                    progressTime = videoEncoder.copyRemainingFramesFromSource().takeIf { it >= 0 } ?: break
                }
            } catch (e: IllegalStateException) {
                // On a copy failure, the encoder is rebuilt with full re-encoding, and PROCESSING
                // makes the next call take the render path.
                allowFastTrim = false
                startExport()
                return AbstractRoxSaver.ProcessResult.PROCESSING
            }
            progressUpdateEnabled = false
            return AbstractRoxSaver.ProcessResult.DONE
        }

        if (videoState.hasNextFrame) {
            val recyclable = showState.getCropRegion(MultiRect.obtain())
            // A null tile returns INIT_PHASE without asking for the next frame, so the same frame
            // is requested again.
            val texture = requestTile(recyclable as MultiRect)
            recyclable.recycle()
            return if (texture != null) {
                previewTexture = texture
                progressTime = videoState.presentationTimeInNanoseconds - startTimeInNanoseconds
                videoEncoder.addFrame(texture)
                // The next frame is requested only after the current one has been handed to the
                // encoder.
                videoState.wantNextFrame()
                AbstractRoxSaver.ProcessResult.PROCESSING
            } else AbstractRoxSaver.ProcessResult.INIT_PHASE
        } else {
            // No frames are left, so the progress loop stops and the export reports DONE.
            progressUpdateEnabled = false
            return AbstractRoxSaver.ProcessResult.DONE
        }
    }

    override fun interruptChunkBench() {
        if (!videoEncoder.fastTrimMode) {
            videoEncoder.disable()
        }
        // Shows the last rendered tile in the preview, then clears it so the same tile is not
        // passed on twice.
        previewTexture?.let { updatePreviewTexture(it) }
        previewTexture = null
    }

    override fun finishingExport() {
        // Called after processChunk has returned DONE, to close the encoder output.
        videoEncoder.finalizeVideo()
    }

}
