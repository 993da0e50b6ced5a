package ly.img.android.opengl.textures

import android.graphics.SurfaceTexture
import android.media.MediaExtractor
import android.os.Build
import android.util.Log
import android.view.Surface

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.chunk.Recyclable
import ly.img.android.pesdk.backend.model.chunk.Recycler
import ly.img.android.pesdk.kotlin_extension.AtomicSleep
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread

open class GlVideoTexture(width: Int = 1, height: Int = 1)
  : GlSurfaceTexture(width, height), SurfaceTexture.OnFrameAvailableListener {

  private val seekLock = ReentrantLock(true)
  private val waitForFrameLock = ReentrantLock(true)
  private val isFrameRendered = AtomicSleep(false)
  private val isFrameRequested = AtomicBoolean(false)

  /**
   * Video Source to be displayed
   */
  private var videoSource: VideoSource? = null

  /**
   * Audio Source of the video, maybe null if there is no audio to playback
   */
  private var audioSource: AudioSource? = null

  private var currentVideoDecoderThread: TerminableThread? = null
  private var currentAudioDecoderThread: TerminableThread? = null
  /**
   * Represents if a new frame is available
   */
  @Volatile
  var nextFrameAvailable = false
    private set

  var nextPresentationTimeInNanoseconds = 0L

  /**
   * Represents if audio playback is requested,
   * but may not be played back.
   * If an audio Source will be set
   * this state will be recalculated.
   */
  var playAudio: Boolean = false
    /**
     * If the playback is allow the audio should be enabled
     */
    set(value) {
      // Without an audio source the request is ignored and the flag stays false.
      if (audioSource != null) {
        field = (value)
        setDecodeAudio(value)
        shouldPlayAudio = value
      } else {
        field = false
      }
    }

  private var shouldPlayAudio: Boolean = false

  var muted: Boolean = false

  /**
   * Represents if audio frames are extracted.
   */
  private var decodeAudio: Boolean = false

  /**
   * Set this to data to recalculate the next frame before the next [waitForNextFrame] gets executed.
   * This is non blocking and will inform the decoder to do its job
   */
  private var videoDecoderState = VideoDecoderState()

  /**
   * Is executed on the current [currentVideoDecoderThread]
   */
  private val videoDecoderRunnable = DoExtractVideoFrames()

  private val audioDecoderRunnable = DoExtractAudioFrames()
  private var shouldPause = AtomicBoolean(false)
  private var shouldPlay = AtomicBoolean(false)

  /**
   * When the rendering process started.
   * If external clock not enable this clock is used to calculate the current frame
   * in [DoExtractVideoFrames].
   * If [enabledExternalTickTime] is enabled [externalTickTime] will be used.
   */
  private var startTime = System.nanoTime()

  /**
   * Function that get executed every frame render.
   */
  var onUpdate: ((GlVideoTexture) -> Unit)? = null

  /**
   * Returns the rotation to this video source.
   * In some situation (especially android 4.x) the video is not rotated in the decoded
   * stream by the underlying SDK. In these cases this value will provide the rotation
   * and needs to be apply in rendering.
   */
  val rotation: Int get() = videoSource?.rotation ?: 0

  /**
   * Returns true if the current frame is a key frame.
   * Key frames are especially important for temporal rendering.
   */
  val isKeyFrame: Boolean get() = videoDecoderState.isKeyFrame

  /**
   * The current frame time stamp in Nanoseconds
   */
  open val presentationTimeInNanoseconds: Long
    get() = videoDecoderState.presentationTimeInNanoseconds

  /**
   * The start frame of decoding in nanoseconds
   * If trimming is not enable, the frame will return zero
   */
  var minFrameTimeInNanoseconds: Long
    get() = videoDecoderState.minFrameTimeInNanoseconds
    set(value) {
      with(VideoDecoderState.obtain(videoDecoderState)) {
        minFrameTimeInNanoseconds = value
        videoDecoderState = this
      }
      wakeUpThreadWhenNeeded()
    }

  /**
   * The end frame of decoding in nanoseconds
   * If trimming is not enable, the frame will return the length of the video
   */
  var maxFrameTimeInNanoseconds: Long
    get() = videoDecoderState.maxFrameTimeInNanoseconds
    set(value) {
      with(VideoDecoderState.obtain(videoDecoderState)) {
        maxFrameTimeInNanoseconds = value
        videoDecoderState = this
      }
      wakeUpThreadWhenNeeded()
    }

  var externalTickTime = 0L

  /**
   * If enabled the external tick time will used to calculate the next frame
   * if the caller calls [waitForNextFrame] or the video requests frames on his own.
   * The clock is only used in stream mode.
   */
  var enabledExternalTickTime: Boolean = false
    get() = field && videoDecoderState.isInStreamMode
    set(value) {
      field = value
    }

  /**
   * The current frame time in Nanoseconds.
   * If [enabledExternalTickTime] is active [externalTickTime] is given back,
   * in temporal paused mode the current presentation time,
   * while audio is decoded the audio play time,
   * otherwise the time since [startTime] based on [System.nanoTime].
   */
  private val currentTimeInNanoseconds: Long
    get() {
      val audioSource = audioSource
      // Order matters: the external clock overrides everything, a paused state freezes time at the
      // current frame, and audio is the master clock only while it is decoded.
      return when {
        enabledExternalTickTime -> externalTickTime
        videoDecoderState.isInTemporalPausedMode -> videoDecoderState.presentationTimeInNanoseconds
        decodeAudio && audioSource != null -> audioSource.getPlayTimeInNanoseconds()
        else -> System.nanoTime() - startTime
      }
    }

  /**
   * The decoder thread starts only when decoding switches on and none is running. It is stopped
   * only when decoding is already off and stays off.
   */
  private fun setDecodeAudio(shouldDecode: Boolean) {
    if (shouldDecode && decodeAudio.not() && isAudioDecoderRunning().not()) {
      currentAudioDecoderThread = TerminableThread("audio decoder", audioDecoderRunnable).apply { start() }
    }
    if (shouldDecode.not() && decodeAudio.not()) {
      currentAudioDecoderThread?.terminateAsync()
      currentAudioDecoderThread = null
    }
    this.decodeAudio = shouldDecode
  }

  private fun isVideoDecoderRunning() = currentVideoDecoderThread?.willStayRunning() == true
  private fun isAudioDecoderRunning() = currentAudioDecoderThread?.willStayRunning() == true

  /**
   * Sets the min and max playback time
   */
  fun setTimeRageInNano(minFrame: Long, maxFrame: Long) {
    with(VideoDecoderState.obtain(videoDecoderState)) {
      minFrameTimeInNanoseconds = minFrame
      maxFrameTimeInNanoseconds = maxFrame
      videoDecoderState = this

    }
    wakeUpThreadWhenNeeded()
  }

  /**
   * Registers onFrameAvailableListener and connect video source to surface
   */
  override fun onAttach(handle: Int) {
    super.onAttach(handle)
    if (videoSource != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      startDecoding()
    }
    surfaceTexture?.setOnFrameAvailableListener(this)
  }

  /**
   * If release, release the media codec in video Source
   * and disconnect listeners
   */
  override fun onRelease() {
    surfaceTexture?.setOnFrameAvailableListener(null)

    val videoSource = videoSource
    val audioSource = audioSource

    // Each thread's termination callback releases its own source, so both sources are released once
    // the threads have ended rather than while one is still reading; a source without a thread is
    // released at once.
    currentAudioDecoderThread?.terminateAsync {
      audioSource?.release()
    } ?: audioSource?.release()
    currentAudioDecoderThread = null

    currentVideoDecoderThread?.terminateAsync {
      videoSource?.release()
    } ?: videoSource?.release()
    currentVideoDecoderThread = null
    this.videoSource = null
    this.audioSource = null
    super.onRelease()
  }

  /**
   * Create + starts new decoding threads
   * Video + Audio thread
   */
  private fun startDecoding() {
    if (isVideoDecoderRunning().not()) {
      currentVideoDecoderThread = TerminableThread("video decoder", videoDecoderRunnable).apply {
        // A crash of the video thread swaps in the other decoder and restarts decoding, so a
        // device that fails with one decoder falls back to the other.
        uncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler {
          override fun uncaughtException(thread: Thread?, throwable: Throwable?) {
            Log.e(TAG, "Video thread crashed, retry decoding with other decoder", throwable)
            excludeCodecAndRestart()
          }
        }
        start()
      }
      if (decodeAudio && isAudioDecoderRunning().not()) {
        currentAudioDecoderThread = TerminableThread("audio decoder", audioDecoderRunnable).apply { start() }
      }
    }
  }

  /**
   * Configures a copy of the current video decoder state and sets it as the new state.
   * After the changes made [wakeUpThreadWhenNeeded] will tell the current video decoder
   */
  private inline fun setVideoState(changeValueBlock: VideoDecoderState.() -> Unit) {
    // The state is replaced by a modified copy, never changed in place, so the decoder thread
    // always reads a consistent snapshot.
    with(VideoDecoderState.obtain(videoDecoderState)) {
      apply(changeValueBlock)
      videoDecoderState = this
    }
    wakeUpThreadWhenNeeded()
  }


  /**
   * Whole nanoseconds per frame; e.g. 30 fps gives 33333333 ns. The video source must be set.
   */
  private fun frameTimeInNanoseconds(): Long = 1000000000L / videoSource!!.frameRate

  /**
   * Some devices can not decode some videos with the hardware decoders.
   * If an extracting thread crashed we will try to restart the decoding with the other decoder.
   */
  private fun excludeCodecAndRestart() {
    videoSource?.swapBrokenDecoder()
    startDecoding()
  }

  /**
   * Update or add VideoSource to the GlVideoTexture.
   */
  open fun setSource(videoSource: VideoSource, playAudio: Boolean = true) {
    // The old threads are stopped synchronously first, so no thread can still use a source that is
    // being replaced.
    stopVideoAndAudioDecoding(true)
    this@GlVideoTexture.videoSource = videoSource

    // A source without an audio track, or one that fails to open, leaves audio null, and playAudio
    // is then forced to false.
    val audioSource = try {
      AudioSource.create(videoSource).also {
        it.playAsOutput = playAudio
      }.takeIf { it.hasAudio() }
    } catch (e: Exception) {
      null
    }
    this.audioSource = audioSource
    this.playAudio = playAudio && audioSource != null

    if (isAttached()) {
      startDecoding()
    }
  }

  /**
   * Releases and removes the current video and audio source from the GlVideoTexture.
   */
  open fun releaseSource() {
    audioSource?.release()
    audioSource = null
    videoSource?.release()
    videoSource = null
  }

  /**
   * Invokes [onUpdate] when a new frame is available.
   */
  override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
    onUpdate?.invoke(this@GlVideoTexture)
  }

  /**
   * Returns true once the decoded frame may be shown. Seek, paused and seek-mode frames show at
   * once. Stream mode sleeps at most 10 ms per call until the clock reaches the frame time; e.g. a
   * frame 35 ms ahead needs four calls. Frame-by-frame mode blocks until a frame is requested and
   * consumes that request.
   */
  private fun videoFrameIsRepresentativeYet(state: VideoDecoderState, presentationTimeInNanoseconds: Long): Boolean = when {
    state.seekTimeInNanos >= 0 -> true
    state.isInTemporalPausedMode -> true
    state.isInSeekMode -> true
    state.isInStreamMode -> {
      val waitMs = (presentationTimeInNanoseconds - currentTimeInNanoseconds) / 1000000
      if (waitMs > 0) Thread.sleep(waitMs.butMax(10L))
      currentTimeInNanoseconds >= presentationTimeInNanoseconds
    }
    presentationTimeInNanoseconds >= state.startAtNanosecond -> {
      waitForFrameRequest()
      isFrameRequested.compareAndSet(true, false)
    }
    else -> true
  }


  /**
   * If the texture is not in video mode it means
   * that the clock can be controlled from outside like preview rendering.
   *
   * The [waitForNextFrame] function is reserved for doing this.
   *
   * @return true if in frame by frame mode
   */
  fun isFrameByFrameMode() = !videoDecoderState.isInStreamMode

  /**
   * Before entering frame by frame mode the [setSource] must have been executed
   *
   * Set the current decoder state to step by step frame mode.
   * After this you can use [waitForNextFrame] to render frame by frame.
   *
   * @param startAtNanosecond is in nanoseconds!
   */
  open fun startFrameByFrameMode(startAtNanosecond: Long) {
    with(VideoDecoderState.obtain(videoDecoderState)) {
      isInStreamMode = false
      seekTimeInNanos = startAtNanosecond
      this.startAtNanosecond = startAtNanosecond
      presentationTimeInNanoseconds = startAtNanosecond
      isInTemporalPausedMode = false
      videoDecoderState = this
    }
    wakeUpThreadWhenNeeded()
    setDecodeAudio(false)
    audioSource?.playAsOutput = false

    if (isAttached()) startDecoding()
  }

  /**
   * Blocks the current thread while the next frame is not rendered
   * Before enter frame by frame rendering mode [startFrameByFrameMode] needs to be executed
   *
   * @return true if the next frame can be render otherwise false
   */
  open fun waitForNextFrame(): Boolean {
    // When no further frame exists this returns false at once without blocking.
    when {
      nextFrameAvailable -> {
        // Set the render Frame to zero and wake up the thread to render the next frame
        isFrameRendered.set(false)

        // Request for one frame by the requestFrame() function
        requestFrame()

        //Wake up the video decoding thread and wait until the next frame is ready
        isFrameRendered.waitUntilTrue()
      }
    }
    return nextFrameAvailable
  }

  /**
   * is executed the the video decoding needs to die or revive
   */
  fun wakeUpThreadWhenNeeded() {
    waitForFrameLock.withLock {
      with(videoDecoderState) {
        // Frame-by-frame mode without a pending seek takes no wake-up here; there each frame is
        // requested through waitForNextFrame.
        if (!isInStreamMode && !isInTemporalPausedMode && !isInSeekMode && seekTimeInNanos < 0) return
      }

      isFrameRequested.set(true)
      currentVideoDecoderThread?.awakeIfSleeping()
    }
  }

  /**
   * Asks the current [currentVideoDecoderThread] if he can render the next frame
   */
  @Synchronized
  private fun requestFrame() {
    waitForFrameLock.withLock {
      isFrameRequested.set(true)
      currentVideoDecoderThread?.awakeIfSleeping()
    }
  }

  /**
   * Is executed evert time from [DoExtractVideoFrames] and waits until the next frame is requested
   */
  private fun waitForFrameRequest() {
    // The check and the sleep request share waitForFrameLock with requestFrame, so a request made
    // in between cannot be lost and leave the thread asleep.
    waitForFrameLock.withLock {
      currentVideoDecoderThread?.also {
        if (isFrameRequested.get().not()) {
          it.requestSleep()
        }
      }
    }
  }

  /**
   * Enables the temporal rendering modus and switches to the seek mode.
   * This will start a loop to give away key Frames which are nearly to the
   * [VideoDecoderState.seekTimeInNanos] until [seekStop] will be executed
   */
  open fun seekStart() {
    setVideoState {
      temporalWaitTime = SEEK_WAIT
      isInSeekMode = true
    }
  }

  /**
   * This will stop the seek loop without any change of the screen.
   * The [VideoDecoderState.seekTimeInNanos] will be hold to so after stop
   * the last key frame will be found and continue from this moment.
   */
  open fun seekStop() {
    setVideoState {
      isInSeekMode = false
    }
  }

  /**
   * This pauses the video and the audio at the next Frame
   */
  open fun stopVideo() {
    videoSource ?: return
    setVideoState {
      temporalWaitTime = SEEK_WAIT
      isInTemporalPausedMode = true
    }
  }

  /**
   * Continue the video if its paused
   */
  open fun startVideo() {
    setVideoState {
      temporalWaitTime = SEEK_WAIT
      isInSeekMode = false
      isInTemporalPausedMode = false
    }
    nextFrameAvailable = true
    requestFrame()
    startDecoding()
  }

  /**
   * Returns to infinity stream mode.
   * Can only used after [startFrameByFrameMode] or [stopVideo]
   */
  open fun startStreamMode() {
    setVideoState {
      isInSeekMode = false
      isInStreamMode = true
      seekTimeInNanos = 0
      temporalWaitTime = SEEK_WAIT
      isInTemporalPausedMode = false
    }
    setDecodeAudio(false)
    audioSource?.playAsOutput = decodeAudio
    startDecoding()
  }

  open fun seekTo(startAtNanosecond: Long) {
    setVideoState {
      seekTimeInNanos = startAtNanosecond
    }
    nextFrameAvailable = true
  }

  /**
   * Decoding of video and audio frame is stopping and the media codec is disconnected.
   * Decoding will reinitialize if [setSource] or [startFrameByFrameMode] will be executed
   */
  open fun stopVideoAndAudioDecoding(sync: Boolean = false) {
    // The flag is cleared so decoder loops leave on their next pass, then set again so a restarted
    // decoder can produce frames.
    seekLock.withLock {
      nextFrameAvailable = false
    }
    isFrameRendered.set(false)

    if (sync.not()) {
      val videoSource = videoSource
      val audioSource = audioSource

      currentAudioDecoderThread?.terminateAsync {
        audioSource?.release()
      } ?: audioSource?.release()
      currentAudioDecoderThread = null

      currentVideoDecoderThread?.terminateAsync {
        videoSource?.release()
      } ?: videoSource?.release()
      currentVideoDecoderThread = null
    } else {
      currentVideoDecoderThread?.terminateSync()
      currentVideoDecoderThread = null
      currentAudioDecoderThread?.terminateSync()
      currentAudioDecoderThread = null

      videoSource?.release()
      audioSource?.release()
    }

    seekLock.withLock {
      @Suppress("DEPRECATION")
      isFrameRendered.set(false)
      nextFrameAvailable = true
    }

    // Every decoder state setting returns to its default, so a new source starts in stream mode
    // with no trim.
    videoDecoderState = VideoDecoderState.obtain()
  }

  /**
   * Pause video audio playback.
   */
  open fun pauseVideoAndAudio() {
    shouldPlay.set(false)
    shouldPause.set(true)
  }

  /**
   * Start video and/or audio playback where is paused or stopped before.
   */
  open fun playVideoAndAudio(atNanosecond: Long = -1, isPlaying: Boolean, loopVideo: Boolean = true) {
    shouldPause.set(isPlaying.not())
    shouldPlay.set(isPlaying)
    videoSource?.also {
      externalTickTime = 0

      if (shouldPlayAudio) {
        setDecodeAudio(true)
        audioSource?.playAsOutput = true
      }

      with(VideoDecoderState.obtain(videoDecoderState)) {
        this.loopVideo = loopVideo
        isInStreamMode = true
        isInSeekMode = false
        isInTemporalPausedMode = false

        // A requested time within two frames of the current position skips the seek and avoids a
        // visible jump from a needless key frame seek.
        val tolerance = it.framesDurationInNanoseconds(2)

        if (atNanosecond >= 0) {
          // The requested time is raised to at least the trim start.
          val toSeek = atNanosecond.butMin(minFrameTimeInNanoseconds)
          // Only seek if the requested time is outside of the tolerance
          when {
            (toSeek - tolerance) > presentationTimeInNanoseconds,
            (toSeek + tolerance) < presentationTimeInNanoseconds -> {
              seekTimeInNanos = toSeek
              presentationTimeInNanoseconds = toSeek
            }
          }
        }

        videoDecoderState = this
      }

      wakeUpThreadWhenNeeded()

      startDecoding()

      // The stream clock restarts here, after the new state is set and decoding has started.
      startTime = System.nanoTime()
      nextFrameAvailable = true
    }
  }

  /**
   * Define time must be between minFrameTimeInNanoseconds and seekTimeInNanos
   * to pull the next frame.
   */
  private inner class DoExtractVideoFrames : Function1<TerminableLoop, Unit> {

    override fun invoke(loop: TerminableLoop) {
      videoSource?.run {
        setSize(width, height)

        // Wait for valid preview view
        var surface: Surface? = null
        // Polls every millisecond until the surface exists, so decoding never starts without an
        // output target.
        while (loop.isAlive && surface == null) {
          surface = getSurface()
          if (surface == null) {
            Thread.sleep(1L)
          }
        }

        // Init as first frame frame are available
        nextFrameAvailable = true
        startTime = System.nanoTime()

        while (loop.isAlive) {
          if (nextFrameAvailable.not()) return

          surface = getSurface()
          if (surface == null) {
            return
          }

          setSurface(surface)
          val state = videoDecoderState

          val curTime = externalTickTime
          val noTemporal = state.let {
            it.isInStreamMode || it.isInTemporalPausedMode
          }.not()
          // The seek time is read once per loop pass and then cleared unless seek mode is active,
          // so a one-shot seek is consumed here while seek mode keeps re-seeking to the same
          // position each pass.
          val seekTime = state.seekTimeInNanos.also {
            if (state.isInSeekMode.not()) {
              state.seekTimeInNanos = -1
            }
          }

          //
          // Seek the frame key frame
          //
          if (seekTime >= 0) {
            state.presentationTimeInNanoseconds = seekTime
            // Seeking runs under seekLock so the audio decoder thread never fills its buffer while
            // both extractors are being repositioned.
            seekLock.withLock {
              // The extractor expects microseconds, hence the division by 1000;
              // SEEK_TO_PREVIOUS_SYNC lands on the key frame at or before the target, so later
              // frames are decoded forward from there.
              seekTo(seekTime / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
              audioSource?.seekTo(seekTime / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            }
          }

          //
          // Render the video/audio frame
          //

          if (isDecoderRunning() && (state.isInTemporalPausedMode.not() or state.isInSeekMode or (seekTime >= 0))) {

            var playTime = -1L
            var minDecodeTime = state.currentMinDecodeTimeInNanoseconds
            var maxDecodeTime = state.currentMaxDecodeTimeInNanoseconds
            if (enabledExternalTickTime) {
              minDecodeTime = minDecodeTime.butMin(curTime - framesDurationInNanoseconds(2))
            }

            nextFrameAvailable = pullNextFrame(minDecodeTime / 1000, maxDecodeTime / 1000) { frame ->
              state.isKeyFrame = frame.isKeyFrame
              playTime = frame.presentationTimeInNanoseconds
            }

            // In frame by frame mode no decoded frame means that the end is reached
            if (noTemporal && playTime < 0) {
              nextFrameAvailable = false
              isFrameRendered.set(true)
              return
            }

            // Invalidate current frame only when the next one is ready
            invalidateSurface()
            nextPresentationTimeInNanoseconds = playTime
            while (true) {
              // This loop repeats until the frame is due. With the external clock on, a frame
              // within two frame durations of the tick time keeps waiting; otherwise a reseek to
              // the tick time is queued and the frame is released.
              if (loop.isAlive && videoFrameIsRepresentativeYet(videoDecoderState, playTime).not()) {
                if (enabledExternalTickTime.not()) continue
                // If the external clock and the video are not syncing we catch it here.
                val tolerance = framesDurationInNanoseconds(2)
                val tickTime = externalTickTime
                minDecodeTime = minDecodeTime.butMin(tickTime - tolerance)
                maxDecodeTime = maxDecodeTime.butMax(tolerance + tickTime)

                if (playTime in minDecodeTime..maxDecodeTime) continue

                // reseek when to far in future or in past
                videoDecoderState.seekTimeInNanos = tickTime
              }

              // A frame time below zero, meaning nothing was decoded, is reported as the trim end.
              state.presentationTimeInNanoseconds = playTime.takeIf { time -> time >= 0 } ?: state.maxFrameTimeInNanoseconds

              //Do a check if end of stream is reached
              if (state.isInStreamMode) {
                // At end of stream the extractors go back to the trim start; with looping on,
                // playback restarts from there, and otherwise the position stays at the trim end.
                if (nextFrameAvailable.not()) {
                  seekLock.withLock {
                    // reset video position
                    seekTo(state.minFrameTimeInNanoseconds / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                    audioSource?.seekTo(state.minFrameTimeInNanoseconds / 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                  }

                  if (state.loopVideo) {
                    shouldPlay.set(true)
                    state.presentationTimeInNanoseconds = state.minFrameTimeInNanoseconds
                    break
                  }
                  state.presentationTimeInNanoseconds = state.maxFrameTimeInNanoseconds
                }
                break
              }

              // If not in stream mode inform the waiting thread that the frame is rendered
              @Suppress("DEPRECATION")
              isFrameRendered.set(true)
              break
            }
          } else if (state.temporalWaitTime != 0L) {
            Thread.sleep(state.temporalWaitTime)
          }

          if (shouldPause.compareAndSet(true, false)) {
            seekLock.withLock {
              pause()
              audioSource?.pause()
            }
          }

          if (shouldPlay.compareAndSet(true, false)) {
            // Shifting startTime back by the trim start makes the clock read the trim start at
            // this moment, so the trimmed range plays from its first frame.
            startTime = System.nanoTime() - state.minFrameTimeInNanoseconds
            nextFrameAvailable = true
            seekLock.withLock {
              play()
              audioSource?.play()
            }
          }

          // A requested sleep waits at most one second on pauseLock, so the loop checks its state
          // again even if no wake-up arrives.
          synchronized(loop.pauseLock) {
            if (loop.isAlive && loop.sleepEnacted) {
              try {
                (loop.pauseLock as Object).wait(1000)
              } catch (e: InterruptedException) {
              }
            }
          }
        }
        // When the video loop ends, the audio thread is stopped with it.
        currentAudioDecoderThread?.terminateSync()
      }
    }
  }

  private inner class DoExtractAudioFrames : Function1<TerminableLoop, Unit> {
    override fun invoke(loop: TerminableLoop) {
      if (audioSource == null) {
        return
      }
      audioSource?.run {
        while (loop.isAlive && decodeAudio) {
          // Holding seekLock while filling keeps seeks, pause and play on the video thread from
          // overlapping a fill.
          seekLock.withLock {
            val state = videoDecoderState
            // Audio is filled only while video is actually playing; in pause or seek mode the
            // audio track is not fed.
            val isVideoDecodeRunning = (state.isInTemporalPausedMode || state.isInSeekMode).not() && nextFrameAvailable
            if (isVideoDecodeRunning && isDecoderRunning()) {
              fillAudioTrackBuffer(0, state.currentMaxDecodeTimeInNanoseconds)
            }
          }
        }
      }
    }
  }

  companion object {
    const val TAG = "PESDK-Video-Decoder"
    const val PAUSE_WAIT = 30L
    const val SEEK_WAIT = PAUSE_WAIT
    const val ONE_SECOND_IN_NANO = 1000000000

  }

  private class VideoDecoderState : Recyclable {

    override var alsoRecyclable: Recyclable? = null

    var loopVideo = true
    var isKeyFrame = false
    var isInSeekMode = false
    var isInStreamMode = true

    var seekTimeInNanos = -1L

    var temporalWaitTime: Long = PAUSE_WAIT

    var startAtNanosecond: Long = 0
    var isInTemporalPausedMode = false
    var minFrameTimeInNanoseconds = 0L
    var maxFrameTimeInNanoseconds = 0L
    var presentationTimeInNanoseconds = 0L

    /**
     * In paused or seek mode decoding starts at the seek time, so the next frame shown is the one
     * nearest that position; otherwise it starts at the trim start.
     */
    val currentMinDecodeTimeInNanoseconds get() = if (isInTemporalPausedMode) seekTimeInNanos else if (isInSeekMode) seekTimeInNanos else minFrameTimeInNanoseconds
    /**
     * Zero as the upper bound in paused or seek mode is what stops decoding past the sought frame;
     * in stream mode the trim end bounds decoding.
     */
    val currentMaxDecodeTimeInNanoseconds get() = if (isInTemporalPausedMode.not() && isInSeekMode.not()) maxFrameTimeInNanoseconds else 0

    override fun recycle() {
      Companion.recycle(this)
    }

    /**
     * Up to five states are pooled for reuse.
     */
    companion object : Recycler<VideoDecoderState>(5, ::VideoDecoderState) {
      fun obtain(decoderState: VideoDecoderState): VideoDecoderState {
        return obtain().also { it.set(decoderState) }
      }
    }

    /**
     * Copies every field, so a state obtained from the pool holds no values from its previous use.
     */
    fun set(decoderState: VideoDecoderState) {
      loopVideo = decoderState.loopVideo
      isKeyFrame = decoderState.isKeyFrame
      isInSeekMode = decoderState.isInSeekMode
      isInStreamMode = decoderState.isInStreamMode
      seekTimeInNanos = decoderState.seekTimeInNanos
      temporalWaitTime = decoderState.temporalWaitTime
      startAtNanosecond = decoderState.startAtNanosecond
      isInTemporalPausedMode = decoderState.isInTemporalPausedMode
      minFrameTimeInNanoseconds = decoderState.minFrameTimeInNanoseconds
      maxFrameTimeInNanoseconds = decoderState.maxFrameTimeInNanoseconds
      presentationTimeInNanoseconds = decoderState.presentationTimeInNanoseconds
    }
  }

}
