/*
 * Renders the current frame of a multi-part video composition into a framebuffer texture, both for
 * the editor preview and for frame-by-frame export. doOperation picks the composition part at the
 * current global presentation time and binds it to one of two VideoPartTexture decoders, current
 * and next, which swap roles by flipping currentTextureIndex. It then copies the requested region
 * of the decoded frame into resultTexture. In preview the global time is System.nanoTime relative
 * to presentationStartInNanoseconds; when paused or exporting it is
 * frozenPresentationTimeInNanoseconds, which export advances one frame per request. The on*
 * callbacks set flags that the next doOperation reads and drive the shared AudioSourceMixPlayer;
 * most of them do nothing before a pass with videos sets compositionLoaded, or while exporting.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Matrix
import android.opengl.GLES20
import android.os.Build
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.opengl.textures.GlVideoTexture
import ly.img.android.pesdk.backend.decoder.sound.AudioSourceMixPlayer
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.chunk.Transformation
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.convert

open class RoxVideoCompositionOperation : RoxGlOperation() {
    //region Helper Classes
    inner class VideoPartTexture: GlVideoTexture() {
        /**
         * Assigning a part binds this decoder to it: null stops decoding, otherwise the part's
         * video source is attached and the time range runs from its trim start (passed through
         * butMin with the part-internal time of startTimeInNanoseconds) to its trim end.
         * Reassigning the same value, as showEditor does, runs this setup again.
         */
        var source: VideoCompositionSettings.CompositionPart? = null
            set(value) {
                field = value
                if (value == null) {
                    stopVideoAndAudioDecoding()
                } else {
                    setSource(value.videoSource, false)
                    setTimeRageInNano(
                        value.trimStartInNanoseconds.butMin(
                            value.getInternalPresentationTimeInNano(startTimeInNanoseconds)
                        ), value.trimEndInNanoseconds
                    )
                }
            }

        /**
         * Tick time is driven from outside: in preview, doOperation sets it every frame from the
         * global clock.
         */
        init {
            setBehave(GLES20.GL_LINEAR)
            setEnabledExternalTickTime(true)
        }
    }
    //endregion

    private var frameDuration: Long = -1L
        get() {
            // A non-positive value means not yet known and is rederived on read: one frame of the
            // loaded source, else one second over exportFPS rounded up, e.g. ceil(1,000,000,000 /
            // 30) = 33,333,334 ns.
            if (field <= 0L) {
                field = loadState.videoSource?.framesDurationInNanoseconds(1) ?: ceil(
                    convert(
                        1,
                        TimeUnit.SECONDS, TimeUnit.NANOSECONDS
                    ).toDouble() / exportFPS
                ).toLong()
            }
            return field
        }

    private var exportFPS: Int = -1
        get() {
            // The frame rate falls back to 30 without a source; frameDuration is reset to -1 so
            // its next read uses this rate.
            if (field <= 0) {
                field = loadState.videoSource?.frameRate ?: 30
                frameDuration = -1L
            }
            return field
        }

    //region State access
    private val loadState by stateHandlerResolve<LoadState>()
    private val videoState by stateHandlerResolve<VideoState>()
    private val trimSettings by stateHandlerResolve<TrimSettings>()
    private val editorShowState by stateHandlerResolve<EditorShowState>()
    private val videoComposition by stateHandlerResolve<VideoCompositionSettings>()
    //endregion

    private val audioSourceMixPlayerInstance = SingletonReference<AudioSourceMixPlayer> {
        // The mixer is created on first use with the state handler; onReleaseOperator
        // force-destroys and stops it, onRelease destroys it through release().
        AudioSourceMixPlayer(stateHandler)
    }

    private val audioSourceMixPlayer: AudioSourceMixPlayer by audioSourceMixPlayerInstance

    private val resultTexture by SetupInit {
        // Starts at 1×1; doOperation resizes it to each request and returns null while either side
        // is still 1 pixel or less.
        GlFrameBufferTexture(1, 1).apply {
            setBehave(GLES20.GL_LINEAR, GLES20.GL_MIRRORED_REPEAT)
        }
    }

    // This is a buffer of 2 videoTextures that keeps the previous active texture.
    // A current texture index of even means that the even video texture "this.videoTextureBuffer[0]" handles the current video.
    // A current texture index of odd means that the odd video texture "this.videoTextureBuffer[1]" handles the current video.
    private val videoTextureBuffer by SetupInit { Array(2) { VideoPartTexture() } }
    /**
     * Slot of videoTextureBuffer holding the current part: 0 or 1, or -1 when
     * setCurrentTextureIndex sees no videos.
     */
    private var currentTextureIndex: Int = 0

    /**
     * The trim start applies only when no single part is selected; with a selected part, playback
     * starts at 0.
     */
    private val startTimeInNanoseconds: Long
        get() = trimSettings.startTimeInNanoseconds.takeIf {
            videoComposition.selectedVideo == null
        } ?: 0L

    /**
     * Without a selection the end is the positive trim end, else the composition stop time; a
     * selected part leaves the end unbounded.
     */
    private val endTimeInNanoseconds: Long
        get() = if (videoComposition.selectedVideo == null) {
            trimSettings.endTimeInNanoseconds.takeIf { it > 0L } ?: videoComposition.stopInNanoseconds
        } else {
            Long.MAX_VALUE
        }

    private var currentTexture: VideoPartTexture
        get() = videoTextureBuffer[currentTextureIndex]
        set(value) {
            videoTextureBuffer[currentTextureIndex] = value
        }

    private var currentVideo: VideoCompositionSettings.CompositionPart? = null

    /**
     * The other slot: (index + 1) and 1 maps 0 to 1 and 1 to 0.
     */
    private var nextTexture: VideoPartTexture
        get() = videoTextureBuffer[(currentTextureIndex + 1) and 1]
        set(value) {
            videoTextureBuffer[(currentTextureIndex + 1) and 1] = value
        }

    /**
     * Part most recently prepared in nextTexture, so preview starts preparing a given part only
     * once per change.
     */
    private var nextVideo: VideoCompositionSettings.CompositionPart? = null

    /**
     * -1 means the preview clock has not started; preview time is System.nanoTime minus this
     * value.
     */
    private var presentationStartInNanoseconds: Long = -1L
    /**
     * Clock used while paused or exporting; export advances it by frameDuration per requested
     * frame.
     */
    private var frozenPresentationTimeInNanoseconds: Long = 0

    /**
     * Export handshake: onVideoExportRequestNextFrame switches it from false to true and advances
     * the time, and doOperation switches it back, so each request yields at most one frame pass.
     */
    private val waitForNextVideoFrame: AtomicBoolean = AtomicBoolean(false)

    private var videoPlaying: Boolean = true

    private var compositionLoaded = false
    /**
     * Entering or leaving export also sets exportInitialStart, which makes the first export pass
     * rebind the current texture even if the part is unchanged.
     */
    private var isInExportMode = false
        set(value) {
            field = value
            exportInitialStart = value
        }

    /**
     * True between onVideoSeekStart and onVideoSeekStop; keeps doOperation from restarting audio
     * meanwhile.
     */
    private var isInSeekMode = false

    /**
     * Set when the timeline changed.
     * The time range of the current texture is updated on the next preview frame.
     */
    private var updateVideoInfo = false

    // Forces the current texture to seek into the current time on the next preview frame
    private var allowRewind: Boolean = false

    var exportInitialStart = false

    /**
     * Called when the operator itself goes away, so the mixer is torn down regardless of other
     * references.
     */
    override fun onReleaseOperator() {
        // Stop and destroy the current mixPlayer instance
        audioSourceMixPlayerInstance.forceDestroy()?.stop()
    }

    override fun onRelease() {
        super.onRelease()
        // Destroy the local auto release instance
        audioSourceMixPlayerInstance.destroy { it.release() }

        currentVideo?.videoSource?.release()
        nextVideo?.videoSource?.release()

        // Only when needSetup is false, the current texture is moved back to the current part's
        // global start; allowRewind then makes the next preview frame re-seek it.
        if (!needSetup) {
            currentTexture.seekTo(currentVideo?.globalStartInNanoseconds ?: 0L)
        }

        allowRewind = true
    }

    /**
     * Masking keeps the index to a slot, so current + 1 alternates: 1 stays 1, 2 becomes 0.
     */
    private fun setCurrentTextureIndex(value: Int) {
        // When there are no videos dont use any texture
        currentTextureIndex = when (videos.isEmpty()) {
            true -> -1
            else -> value and 0x1
        }
    }

    private val videos: List<VideoCompositionSettings.CompositionPart>
        get() = videoComposition.videos

    /**
     * Paused or exporting returns the frozen time. Otherwise, if the clock is unset or its reading
     * falls outside the playable range, it restarts at the range start and requests a rewind: with
     * trim 1 s to 4 s, a reading of 4.2 s sets the start so later readings resume at 1 s, and this
     * call returns 1 s.
     */
    private fun getGlobalPresentationTimeInNanoseconds(): Long {
        return if (!videoPlaying || isInExportMode) {
            frozenPresentationTimeInNanoseconds
        } else {
            var globalTimeNano = System.nanoTime() - presentationStartInNanoseconds
            val globalStartInNanoseconds = videoComposition.selectedVideo?.globalStartInNanoseconds
                ?: startTimeInNanoseconds
            val globalEndInNanoseconds =
                videoComposition.selectedVideo?.globalEndInNanoseconds  ?: endTimeInNanoseconds
            // Rewind if the time is not set yet or outside of the playable range
            if (presentationStartInNanoseconds < 0 || globalStartInNanoseconds > globalTimeNano || globalEndInNanoseconds < globalTimeNano) {
                presentationStartInNanoseconds = System.nanoTime() - globalStartInNanoseconds
                allowRewind = true
                globalTimeNano = startTimeInNanoseconds
            }

            globalTimeNano
        }
    }

    /**
     * Pausing snapshots the running time before videoPlaying turns false, since the getter would
     * otherwise return the old frozen value. Resuming shifts the start so the clock continues from
     * there: frozen at 3 s, the next reading is about 3 s.
     */
    private fun setVideoPlaying(value: Boolean) {
        if (!value) {
            frozenPresentationTimeInNanoseconds = getGlobalPresentationTimeInNanoseconds()
        } else {
            presentationStartInNanoseconds =
                System.nanoTime() - frozenPresentationTimeInNanoseconds
        }
        videoPlaying = value
    }

    override fun glSetup(): Boolean {
        val superResult = super.glSetup()
        // One-shot listener: on the texture's first update it starts the preview clock if unset,
        // requests a rewind, then unregisters itself.
        currentTexture.setOnUpdate {
            if (presentationStartInNanoseconds < 0) {
                presentationStartInNanoseconds = System.nanoTime()
                allowRewind = true
            }
            it.setOnUpdate(null)
        }
        videoState.setHasNextFrame(true)

        videoState.setPresentationTimeInNanoseconds(trimSettings.startTimeInNanoseconds)

        // Armed so the first export pass renders without waiting for a frame request.
        waitForNextVideoFrame.set(true)

        return superResult
    }

    /**
     * If nextTexture already holds this part, the slots swap, so the decoder prepared in advance
     * is reused instead of a new source being bound. A differing source is bound through the
     * setter; the same source only gets its time range refreshed. Playback then restarts at the
     * part's start point, and allowRewind is cleared.
     */
    private fun setActiveTexture(videoSource: VideoCompositionSettings.CompositionPart) {
        allowRewind = false
        val externalTickTime = videoSource.trimStartInNanoseconds.butMin(
            videoSource.getInternalPresentationTimeInNano(startTimeInNanoseconds)
        )

        //Do a swap if a texture was already assigned with that video
        if (currentTexture.source != videoSource && nextTexture.source == videoSource) {
            setCurrentTextureIndex(currentTextureIndex + 1)
        }

        //If the texture still hasnt a equal source, create a new texture
        if (currentTexture.source != videoSource) {
            currentTexture.apply {
                source = videoSource
                setExternalTickTime(externalTickTime)
            }
        } else {
            // Only update the time range
            currentTexture.setTimeRageInNano(
                videoSource.trimStartInNanoseconds.butMin(
                    videoSource.getInternalPresentationTimeInNano(startTimeInNanoseconds)
                ), videoSource.trimEndInNanoseconds
            )
        }
        // Restart video
        currentTexture.playVideoAndAudio(externalTickTime, true, false)

    }

    override fun doOperation(requested: Requested): GlTexture? {
        // Returns null below Jelly Bean, where no frame is produced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null
        }
        // With no parts, audio stops and compositionLoaded is cleared, which turns the preview
        // callbacks into no-ops.
        if (videos.isEmpty()) {
            if (audioSourceMixPlayer.isPlaying()) {
                audioSourceMixPlayer.stop()
            }
            compositionLoaded = false
            return null
        }

        var renderFrame = false

        if (!requested.isPreviewMode) {
            //Video Export
            val frameTimeInNanoseconds = getGlobalPresentationTimeInNanoseconds()
            val selectedVideo =
                videoComposition.getPartAtNanoTime(frameTimeInNanoseconds, checkEndTime = false)
            // No part at the export time ends the export: no next frame, and the handshake is
            // cleared.
            if (selectedVideo != null) {

                compositionLoaded = true

                // wait for the next video frame only if is allowed to render
                if (waitForNextVideoFrame.compareAndSet(true, false)) {
                    // On a part change or the first export frame, the part is bound and decoded
                    // frame by frame from its internal time.
                    if (selectedVideo != currentVideo || exportInitialStart) {
                        exportInitialStart = false

                        val externalTickTime =
                            selectedVideo.getInternalPresentationTimeInNano(getGlobalPresentationTimeInNanoseconds().butMin(startTimeInNanoseconds)).butMin(0L)

                        currentTexture.source = selectedVideo
                        currentTexture.startFrameByFrameMode(externalTickTime)
                        currentVideo = selectedVideo
                        renderFrame = true
                    } else {
                        // Otherwise a frame is rendered only once the decoder's next frame, in
                        // global time, is due. A frame at 1.040 s against a clock at 1.033 s is
                        // not rendered, and resultTexture keeps the previous frame.
                        renderFrame =
                            selectedVideo.getGlobalPresentationTimeInNano(currentTexture.nextPresentationTimeInNanoseconds) <= getGlobalPresentationTimeInNanoseconds()
                    }
                    if (renderFrame) {
                        val nextFrameIsreadyForRead = currentTexture.waitForNextFrame()
                        // More frames remain while this decoder has one ready or further parts
                        // follow.
                        videoState.setHasNextFrame(nextFrameIsreadyForRead || !selectedVideo.isLast)
                    }
                    videoState.setPresentationTimeInNanoseconds(getGlobalPresentationTimeInNanoseconds())
                }
            } else {
                videoState.setHasNextFrame(false)
                waitForNextVideoFrame.set(false)
            }
        } else {
            // Render in Editor mode
            val videoPlayer = audioSourceMixPlayer
            // Restarts audio that should be playing, except during a seek.
            if (!isInSeekMode && !videoPlayer.isPlaying() && videoPlaying) {
                videoPlayer.play()
            }

            compositionLoaded = true

            val globalTimeNano = getGlobalPresentationTimeInNanoseconds()

            val nextSelectedVideo = videoComposition.selectedVideo
            // A selected part always wins; otherwise the part at the current time is used, and no
            // part returns null with the texture untouched.
            val selectedVideo =
                nextSelectedVideo ?: videoComposition.getPartAtNanoTime(
                    globalTimeNano,
                    checkEndTime = true
                ) ?: return null

            // The part after the current one; falling back to selectedVideo means nothing is
            // preloaded.
            val nextVideo = nextSelectedVideo
                ?: videoComposition.getPartAtNanoTime(globalTimeNano, 1, checkEndTime = true)
                ?: selectedVideo

            // Always seek into a video when it changes
            // Since the video, trim or whatever isnt changing every frame, we dont need to check it every frame
            if (selectedVideo != currentVideo || allowRewind) {
                setActiveTexture(selectedVideo)
                currentVideo = selectedVideo
            } else {
                // Set by onTimelineUpdate; refreshing the time range alone keeps the decoder at
                // its position.
                if (updateVideoInfo) {
                    updateVideoInfo = false
                    // Only update the time range
                    currentTexture.setTimeRageInNano(
                        selectedVideo.trimStartInNanoseconds.butMin(
                            selectedVideo.getInternalPresentationTimeInNano(startTimeInNanoseconds)
                        ), selectedVideo.trimEndInNanoseconds
                    )
                }
            }

            // Prepare the following part in the next texture
            if (selectedVideo != nextVideo && nextVideo != this.nextVideo) {
                // Preloads the following part in the other slot at its start point, once per
                // change, so setActiveTexture can swap to it.
                if (nextTexture.source != nextVideo) {
                    nextTexture.source = nextVideo
                }
                nextTexture.startFrameByFrameMode(nextVideo.trimStartInNanoseconds.butMin(nextVideo.getInternalPresentationTimeInNano(startTimeInNanoseconds)))
                this.nextVideo = nextVideo
            }

            // The texture follows the global clock converted into the part's own time, set as its
            // external tick each frame.
            val internalPresentationTimeInNanoseconds = selectedVideo.getInternalPresentationTimeInNano(globalTimeNano)

            videoState.setPresentationTimeInNanoseconds(globalTimeNano)
            currentTexture.setExternalTickTime(internalPresentationTimeInNanoseconds)

            renderFrame = true
        }

        if (renderFrame) {
            // What size has our result
            resultTexture.changeSize(requested.width, requested.height)

            // The requested region, later mapped into the space of the video texture
            val textureOrientation = MultiRect.obtain(requested.region)

            val transformation = Transformation.obtain()

            // How fits the video texture into the source image
            val sourceRealImage = MultiRect.generateCenteredRect(
                MultiRect.obtain(),
                loadState.sourceSize.width.toDouble(),
                loadState.sourceSize.height.toDouble(),
                currentTexture.width.toDouble(),
                currentTexture.height.toDouble(),
                false
            )

            // Map the image rect of the editor onto the video texture
            transformation.setRectToRect(editorShowState.imageRectF, sourceRealImage, Matrix.ScaleToFit.CENTER)
            // Maps the requested region from editor image coordinates into the video frame,
            // centered within the source size.
            transformation.mapRect(textureOrientation)
            transformation.recycle()

            // Areas outside the video frame are cleared to opaque black.
            resultTexture.copyChunkOf(
                currentTexture,
                textureOrientation,
                clearColor = 0xFF000000.toInt()
            )

            textureOrientation.recycle()
        }
        // Marks the operation dirty on every pass, including export passes that rendered no new
        // frame.
        flagAsDirty()

        // Null while the result is still 1 pixel or less on a side.
        return resultTexture.takeIf { it.width > 1 && it.height > 1 }
    }

    fun onTimelineUpdate() {
        // Read and cleared by the next preview frame.
        updateVideoInfo = true
    }

    open fun onVideoReorder() {
        if (compositionLoaded && !isInExportMode) {
            // A reorder always requests a seek to the composition start.
            videoState.setSeekTimeInNanoseconds(0)
        }
    }

    open fun onVideoSeek() {
        if (compositionLoaded && !isInExportMode) {
            val nextTimeNano = videoState.seekTimeInNanoseconds
            // -1 means no seek is pending; a pending seek is cleared, applied to audio, and both
            // clocks move to it, so playing and paused readings give the target and allowRewind
            // re-seeks the texture.
            if (nextTimeNano > -1) {
                if (nextTimeNano == videoState.seekTimeInNanoseconds) {
                    videoState.setSeekTimeInNanoseconds(-1)

                    audioSourceMixPlayer.seek(nextTimeNano)
                }
                presentationStartInNanoseconds = System.nanoTime() - nextTimeNano
                frozenPresentationTimeInNanoseconds = nextTimeNano
                allowRewind = true
            }
        }
    }

    open fun onVideoSeekStart() {
        if (compositionLoaded && !isInExportMode) {
            // Audio is paused and the clock frozen for the duration of the seek.
            isInSeekMode = true
            // Pause the audio only if it is playing
            if (videoPlaying) {
                audioSourceMixPlayer.pause()
            }

            setVideoPlaying(false)
        }
    }

    open fun onVideoSeekStop() {
        if (compositionLoaded && !isInExportMode) {
            // Playback resumes only if the video state still reports playing.
            setVideoPlaying(videoState.isPlaying)

            isInSeekMode = false
            if (videoPlaying) {
                audioSourceMixPlayer.play()
            }
        }
    }

    open fun onVideoStart() {
        if (compositionLoaded && !isInExportMode) {
            audioSourceMixPlayer.play()
            setVideoPlaying(videoState.isPlaying)
        }
    }

    open fun onVideoStop() {
        if (compositionLoaded && !isInExportMode) {
            audioSourceMixPlayer.pause()
            setVideoPlaying(videoState.isPlaying)
        }
    }


    open fun onVideoExportStarts() {
        // Runs for headless rendering even before any preview pass; export time starts at the trim
        // start.
        if (isHeadlessRendered || compositionLoaded) {
            audioSourceMixPlayer.stop()
            frozenPresentationTimeInNanoseconds = trimSettings.startTimeInNanoseconds

            videoState.setHasNextFrame(true)
            videoState.setPresentationTimeInNanoseconds(trimSettings.startTimeInNanoseconds)

            isInExportMode = true
            allowRewind = true
            waitForNextVideoFrame.set(true)
            flagAsDirty()
        }
    }

    open fun showEditor() {
        if (compositionLoaded && !isInExportMode) {
            // Reassigning the same part reruns the setter's decoder setup.
            currentTexture.source = currentTexture.source
            allowRewind = true
        }
    }

    open fun onVideoExportDone(editorShowState: EditorShowState) {
        if (!compositionLoaded) {
            return
        }
        // Nothing is restored while the editor is finishing.
        if (editorShowState.isFinishingNow) {
            return
        }
        if (!isHeadlessRendered && videoPlaying) {
            audioSourceMixPlayer.play()
        }
        isInExportMode = false
        videoState.setHasNextFrame(true)
        flagAsDirty()
    }

    open fun onVideoExportRequestNextFrame() {
        if (!compositionLoaded) {
            return
        }
        // Time advances only once the previous frame was consumed, so repeated requests before the
        // next pass do not skip frames.
        if (waitForNextVideoFrame.compareAndSet(false, true)) {
            frozenPresentationTimeInNanoseconds += frameDuration
        }
        flagAsDirty()
    }

    open fun onVideoRangeChanged(){}

    /**
     * The factor is 1 for this operation's memory estimate.
     */
    override val estimatedMemoryConsumptionFactor = 1f
}
