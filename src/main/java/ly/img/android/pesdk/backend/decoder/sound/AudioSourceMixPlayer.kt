/*
 * Plays the video composition's audio through a streaming AudioTrack on a background thread, mixes
 * in an optional overlay source, and keeps the audio close to the video's presentation time.
 * play() sets isPlaying and, under startLock, fetches decoderThread.value. Creating that value
 * starts a TerminableThread that runs audioDecoderRunnable. Each loop pass checks the foreground,
 * mute and playing flags, resyncs to the video time or applies a pending seek, and calls
 * playAudioAt. playAudioAt writes one buffer and returns the time actually reached, which is
 * stored in currentGlobalTimeNanoseconds for the next pass. stop() destroys the thread, and the
 * loop's exit then destroys the AudioTrack.
 */
package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.DelegateWrapperList
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerBindable
import ly.img.android.pesdk.kotlin_extension.AtomicSleep
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread

class AudioSourceMixPlayer(override var stateHandler: StateHandler) : StateHandlerBindable {

  private val trimSettings: TrimSettings by lazy { stateHandler.resolve<TrimSettings>() }
  private val videoPlayState: VideoState by lazy { stateHandler.resolve<VideoState>() }
  private val videoComposition: VideoCompositionSettings by lazy { stateHandler.resolve<VideoCompositionSettings>() }
  private val audioOverlay: AudioOverlaySettings by lazy { stateHandler.resolve<AudioOverlaySettings>() }

  /**
   * The track is 44100 Hz, stereo, 16-bit PCM in stream mode with bufferSize bytes. The reset
   * lambda returns true when the held track is not STATE_INITIALIZED, and onDestroy releases the
   * track.
   */
  private val audioTrack = SingletonReference(
      reset = { it?.state != AudioTrack.STATE_INITIALIZED },
      onDestroy = { it?.release() },
      onCreate = {
        AudioTrack(
            AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
            bufferSize, AudioTrack.MODE_STREAM
        )
      }
  )
  private var currentGlobalTimeNanoseconds: Long = 0


  /**
   * Starts from trimSettings and is refreshed only through onMuteChange.
   */
  private var isMuted: Boolean = trimSettings.isMuted
  private var appIsInForeground = true
  /**
   * The setter recomputes doDecodeAndPlay, so pause and play update that flag along with the
   * field.
   */
  var isPlaying: Boolean = false
    private set(value) {
      field = value
      updateShouldDecodeAndPlay()
    }

  /**
   * Holds the last video presentation time for which the loop wrote audio, so audio is written
   * once per distinct video time.
   */
  private var recentlyPlayedTime: Long = 0

  /**
   * Reset returns true when the held data's source differs from the current overlay source.
   * onCreate yields null when no overlay is set.
   */
  private val overlayPcmPart = SingletonReference(
      reset = { it?.source != audioOverlay.audioOverlay?.audioSource },
      onDestroy = { it?.release() },
      onCreate = { audioOverlay.audioOverlay?.audioSource?.let { it1 -> PCMAudioData(it1) } }
  )

  private val startLock = ReentrantLock(true)
  private var doDecodeAndPlay = AtomicSleep(!isMuted && appIsInForeground && isPlaying)
  /**
   * Starts at -1 so the first playAudioAt call never matches it.
   */
  private var lastPlayedTime: Long = -1
  /**
   * Written by seek() on the caller's thread and read and cleared by the decoder thread. A value
   * of -1 means no seek is pending.
   */
  @Volatile
  private var seekTime: Long = -1

  private val audioDecoderRunnable = fun(loop: TerminableLoop) {
    while (loop.isAlive) {
      if (appIsInForeground && !isMuted && isPlaying) {

        // Audio can run ahead of the video, so resync to the video time
        // when it drifts further away than the buffer time

        val presentationTimeInNanoseconds = videoPlayState.getPresentationTimeInNanoseconds()
        // Keeps the audio clock unless it is more than bufferTime away from the video. For
        // example, with audio at 10 s and video at 10 s + 2 × bufferTime, playback jumps to the
        // video time.
        var nanoTimeToPlay = currentGlobalTimeNanoseconds
        if (nanoTimeToPlay < presentationTimeInNanoseconds - bufferTime
            || nanoTimeToPlay > presentationTimeInNanoseconds + bufferTime
        ) {
          nanoTimeToPlay = videoPlayState.getPresentationTimeInNanoseconds()
        }

        val audioTrack = audioTrack.value

        if (audioTrack.playState != AudioTrack.PLAYSTATE_PLAYING) {
          audioTrack.play()
        }

        // A pending seek overrides the resync, and it is cleared so it is applied only once.
        if (seekTime >= 0) {
          nanoTimeToPlay = seekTime
          seekTime = -1
        }

        if (presentationTimeInNanoseconds != recentlyPlayedTime) {
          recentlyPlayedTime = presentationTimeInNanoseconds
          currentGlobalTimeNanoseconds = playAudioAt(audioTrack, nanoTimeToPlay)
        }

      }
      loop.sleep()
    }
    // Runs after the loop ends, so the track is released with the thread.
    audioTrack.forceDestroy(true)
  }

  private val decoderThread = SingletonReference(
      onDestroy = {
        doDecodeAndPlay.set(true)
        it.terminateSync()
      },
      onCreate = { TerminableThread("audio mix decoder", audioDecoderRunnable).apply { start() } }
  )

  private fun setMuted(value: Boolean) {
    isMuted = value
    updateShouldDecodeAndPlay()
  }

  private fun setAppIsInForeground(value: Boolean) {
    appIsInForeground = value
    updateShouldDecodeAndPlay()
  }

  /**
   * True only when the player is unmuted, the app is in the foreground and playback is on.
   */
  private fun updateShouldDecodeAndPlay() {
    doDecodeAndPlay.set(!isMuted && appIsInForeground && isPlaying)
  }

  /**
   * Undoes the listener registration made in init.
   */
  protected fun finalize() {
    stateHandler.unregisterSettingsEventListener(this)
  }

  /**
   * Maps each composition video part to its editor PCMAudioData, in the same order as
   * videoComposition.videos.
   */
  private val audioSources = DelegateWrapperList<VideoCompositionSettings.CompositionPart, PCMAudioData>(
      videoComposition.videos
  ) { it.getEditorAudioSource<PCMAudioData>() }


  init {
    stateHandler.registerSettingsEventListener(this)
  }

  /**
   * Uses getOrNull, so an index with no matching source gives null, and playAudioAt then writes
   * nothing.
   */
  private fun getAudioPart(presentationTimeInNanoseconds: Long): PCMAudioData? {
    videoComposition.getPartIndexAtNanoTime(
        presentationTimeInNanoseconds
    ).let {
      return audioSources.getOrNull(it)
    }
  }

  private fun getCompositionPart(presentationTimeInNanoseconds: Long): VideoCompositionSettings.CompositionPart? {
    return videoComposition.getPartAtNanoTime(presentationTimeInNanoseconds)
  }

  /**
   * This Method will write audio to [audioTrack] at the given [globalTimeInNanoseconds]
   * or write a silent buffer if there is no composition part at that time.
   *
   * BEWARE: its blocking if the [audioTrack] has a small buffer.
   *
   * @param globalTimeInNanoseconds The requested NanoSecond
   * @return the nanoSecond of what was actually played.
   */
  private fun playAudioAt(audioTrack: AudioTrack, globalTimeInNanoseconds: Long = Long.MAX_VALUE): Long {
    // A repeated request for the same time writes nothing and returns the previous result.
    if (lastPlayedTime == globalTimeInNanoseconds) {
      return currentGlobalTimeNanoseconds
    }
    lastPlayedTime = globalTimeInNanoseconds
    val audioPart = getAudioPart(globalTimeInNanoseconds)
    if (audioPart != null) {
      val compositionPart = getCompositionPart(globalTimeInNanoseconds)
      val overlayPcmPart = overlayPcmPart.value
      var gNanosecond: Long? = null

      try {
        // Each 16-bit sample takes two bytes, so bufferSize / 2 shorts fill exactly bufferSize
        // bytes.
        val buffer = ShortArray(bufferSize / 2)

        var oBuffer = if (overlayPcmPart != null) ShortArray(bufferSize / 2) else null

        var playedNanosecond: Long = -1

        // Use the compositionPart and local time to access the audio
        if (compositionPart != null) {
          val internalPresentationTimeInNanoseconds = compositionPart.getInternalPresentationTimeInNano(
              globalTimeInNanoseconds
          )


          // Seeks only when switching to another part. Reads within the same part continue from
          // where the last read ended.
          if (audioPart != currentAudio) {
            audioPart.seek(internalPresentationTimeInNanoseconds)
            currentAudio = audioPart
          }

          val position = audioPart
              .readData(
                  buffer,
                  internalPresentationTimeInNanoseconds,
                  SAMPLE_RATE,
                  CHANNEL_COUNT
              )

          // If there if a overlay source we read the overlay buffer
          if (oBuffer != null && overlayPcmPart != null) {
            // The overlay is positioned relative to the trim start plus its own start offset. For
            // example, a global time of 5 s, a trim start of 2 s and an overlay start of 1 s read
            // the overlay at 4 s.
            val origin = (globalTimeInNanoseconds - trimSettings.getStartTimeInNanoseconds())
            val overlayPosition = origin + audioOverlay.getStartInNanoseconds()
            overlayPcmPart.readData(
                oBuffer,
                overlayPosition,
                SAMPLE_RATE,
                CHANNEL_COUNT
            )
          }

          // If there we have a overlay buffer we mix the data
          if (oBuffer != null) {
            // Combines the overlay samples with the main buffer at the overlay's audio level
            // before the buffer is written.
            MultiAudio.mixSample(buffer, oBuffer, audioOverlay.getAudioLevel())
          }

          // The returned time can differ from the requested one.
          playedNanosecond = compositionPart.getGlobalPresentationTimeInNano(position)
        }

        // Fill audioTrack buffer
        audioTrack.write(buffer, 0, buffer.size)

        // Reached only if the write did not throw. When compositionPart is null, the buffer
        // written was all zeros, which is silence.
        gNanosecond = playedNanosecond

      } catch (e: Exception) {
        e.printStackTrace()
      }
      // After an exception, gNanosecond is still null, so the previous audio time is kept.
      return gNanosecond ?: currentGlobalTimeNanoseconds
    }
    // With no audio part, nothing is written and the clock advances by 1000 ns past the requested
    // time.
    return 1000 + globalTimeInNanoseconds
  }


  private var currentAudio: PCMAudioData? = null


  /**
   * Only records the time. The decoder thread applies it on its next pass while playing.
   */
  fun seek(globalTimeInNanoseconds: Long = Long.MAX_VALUE) {
    seekTime = globalTimeInNanoseconds
  }


  /**
   * The lock serializes access to decoderThread.value, and that access creates and starts the
   * thread if it is absent.
   */
  fun play() {
    isPlaying = true
    startLock.withLock {
      decoderThread.value
    }
  }

  fun pause() {
    isPlaying = false
  }

  /**
   * Destroying the thread ends the loop, which releases the track. The cached audio sources are
   * released afterwards.
   */
  fun stop() {
    isPlaying = false
    decoderThread.forceDestroy()
    audioSources.releaseWrapperCache()
  }

  fun onAppPause() {
    setAppIsInForeground(false)
  }

  fun onAppResume() {
    setAppIsInForeground(true)
  }

  fun onAppStop() {
    stop()
  }

  fun onMuteChange() {
    setMuted(trimSettings.isMuted)
  }

  companion object {
    const val CHANNEL_COUNT = 2
    const val SAMPLE_RATE = 44100
    /**
     * Uses the minimum AudioTrack buffer size for this format. bufferTime is that buffer's
     * playback duration.
     */
    internal val bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
    private val bufferTime = PCMAudioData.bufferTimeInNanoseconds(bufferSize, SAMPLE_RATE, CHANNEL_COUNT)
  }
}
