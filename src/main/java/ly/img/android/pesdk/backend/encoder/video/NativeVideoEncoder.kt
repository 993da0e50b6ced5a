/*
 * Writes a video file between startAtNanosecond and endAtNanosecond, either by encoding rendered
 * GL textures or, in fast-trim mode, by copying samples straight from a source video. Audio comes
 * from the source video's audio track through a second NativeCodecEncoder that shares the same
 * muxer, and it is present only when export is not muted and a source with audio is given. The
 * constructor opens the sources, creates the muxer and encoders, and starts them in either copy
 * mode or encode mode. Afterwards, callers use addFrame, which is ignored in fast-trim mode, or
 * copyRemainingFramesFromSource, and then call finalizeVideo once.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.opengl.GLES20
import java.io.IOException
import kotlin.math.roundToLong
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.opengl.programs.GlProgramShapeDraw
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.utils.MediaUtils
import ly.img.android.pesdk.kotlin_extension.butMin

/**
 * Implementation of the [VideoEncoder] interface
 *
 *
 * @param outputFileUri describes where the result file should be stored.
 * @param width              The width of the video
 * @param height             The height of the video
 * @param frameRate          The frame rate of the video
 * @param bitRate The bitRate of the video. If you do not give the optional params the default BARE_RATE
 * [.DEFAULT_BITRATE] is used.
 */
class NativeVideoEncoder(
  sourceVideo: VideoSource? = null,
  private var outputFileUri: Uri,
  private var rotation: Int = 0,
  private var width: Int = 1280,
  private var height: Int = 720,
  private var frameRate: Int = 30,
  private var bitRate: Int = DEFAULT_BITRATE,
  private var mimeType: String = DEFAULT_MIME_TYPE,
  private val containerFormat: Int = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
  private val startAtNanosecond: Long,
  private var endAtNanosecond: Long,
  private val iFrameIntervalInSeconds: Int = DEFAULT_INTRA_FRAME_INTERVAL,
  override val fastTrimMode: Boolean = false,
  exportMuted: Boolean = false,
  private var allowMetaTagRotation: Boolean = false
) : VideoEncoder {

  /**
   * These GL objects are created on first access; only the encode path draws with them, while the
   * viewport is set in init.
   */
  private val glProgramShapeDraw: GlProgramShapeDraw by lazy { GlProgramShapeDraw() }
  private val viewport: GlViewport by lazy { GlViewport() }
  private val glShape: GlRect by lazy { GlRect() }

  private var muxer: NativeMediaMuxer

  private var inputSurface: VideoEncoderInputSurface

  private var videoEncoder: NativeCodecEncoder
  /**
   * This stays null when export is muted, when there is no source, when opening the audio source
   * fails, or when the source has no audio.
   */
  private var audioEncoder: NativeCodecEncoder? = null

  var presentationTimeNanoseconds: Long = 0
  private var encodedFrameCount = 0

  init {

    // Audio
    var audioSource: AudioSource? = null
    // A failure to open the audio source is only printed, and export continues without an audio
    // track.
    if (!exportMuted && sourceVideo != null) {
      try {
        val source = AudioSource.create(sourceVideo)

        // Wait for format
        var waitTries = 30
        // Raw data is pulled and discarded until the stream format is known; after 30 tries the
        // code continues regardless.
        while (!source.streamFormatAvailable && waitTries-- > 0) {
          source.pullNextRawData { _, _ -> }
        }
        // The nanosecond start is divided by 1000 for the seek; for example, 2,500,000,000 ns
        // becomes 2,500,000.
        source.seekTo(startAtNanosecond / 1000L, 0)
        audioSource = source
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }

    // Check/Update parts
    var videoSource: VideoSource? = null
    // A video source is opened only in fast-trim mode, the only mode that copies samples from it;
    // any failure is printed and videoSource stays null.
    if (fastTrimMode && sourceVideo != null) {
      try {
        val source = VideoSource.create(sourceVideo)
        source.seekTo(startAtNanosecond / 1000L, 0)
        videoSource = source
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }

    try {
      muxer = NativeMediaMuxer(outputFileUri, containerFormat)
    } catch (e: IOException) {
      throw RuntimeException("MediaMuxer creation failed", e)
    }

    val videoTrackInfo = MediaUtils.Video.configureVideoEncoder(
        width, height, bitRate, frameRate, iFrameIntervalInSeconds, mimeType,
        allowMetaTagRotation)

    val codec = videoTrackInfo.codec
    width = videoTrackInfo.width
    height = videoTrackInfo.height
    viewport.set(0, 0, videoTrackInfo.width, videoTrackInfo.height)
    inputSurface = VideoEncoderInputSurface(codec.createInputSurface())
    // videoSource is null unless fast-trim mode opened it successfully.
    videoEncoder = NativeCodecEncoder(muxer, codec, startAtNanosecond, endAtNanosecond, videoSource)

    // An audio encoder is built only when a source exists and reports an audio track.
    if (audioSource != null && audioSource.hasAudio()) {
      val audioCodec = AudioCodec(audioSource)
      audioEncoder = NativeCodecEncoder(muxer, audioCodec.native, startAtNanosecond, endAtNanosecond, audioSource)
    }
    // In fast-trim mode, the constructor's rotation is kept as the orientation hint and both
    // encoders copy samples; otherwise the track info's rotation replaces it and both encoders
    // encode.
    if (fastTrimMode) {
      muxer.setOrientationHint(rotation)
      videoEncoder.startCopyMode()
      audioEncoder?.startCopyMode()
    } else {
      rotation = videoTrackInfo.rotation
      muxer.setOrientationHint(rotation)
      videoEncoder.start()
      audioEncoder?.start()
    }
  }

  /**
   * Renders the given texture into encode space and set the given [presentationTimeNanoseconds] to
   * the packaged frame.
   *
   * @param texture
   * The texture to render from.
   * @param presentationTimeNanoseconds
   * The time stamp of the packaged frame.
   */
  override fun addFrame(texture: GlTexture, presentationTimeNanoseconds: Long) {
    // In fast-trim mode nothing is drawn; output comes from copyRemainingFramesFromSource instead.
    if (fastTrimMode) {
      return
    }

    //Adjust raw Presentation Time
    var currentTime = presentationTimeNanoseconds
    // A negative timestamp is replaced by frame count times the frame length; for example, frame
    // 15 at 30 fps gives about 500,000,000 ns.
    if (currentTime < 0) {
      currentTime = (1000000000f / frameRate * encodedFrameCount).roundToLong()
    }
    this.presentationTimeNanoseconds = currentTime

    // Audio is advanced to the frame's timestamp before the frame is drawn.
    audioEncoder?.decodeSource(currentTime)

    // Set input image texture
    // Draw texture
    if (rotation == 0) {
      // With no rotation, the texture is blitted over the whole viewport; otherwise a unit rect is
      // drawn, counter-rotated by the negative rotation value.
      glProgramShapeDraw.use()
      glProgramShapeDraw.setUniformImage(texture)
      glProgramShapeDraw.blitToViewPort()
    } else {
      val shape = glShape
      shape.setTexture(MultiRect.obtain(0, 0, 1, 1), null, 1, 1, 0, -rotation.toFloat())
      shape.enable(glProgramShapeDraw)
      glProgramShapeDraw.setUniformImage(texture)
      shape.draw()
      shape.disable()
    }

    // The timestamp is set before swapBuffers so it belongs to this frame; encodedFrameCount grows
    // only here.
    inputSurface.setPresentationTime(this.presentationTimeNanoseconds)
    encodedFrameCount++
    inputSurface.swapBuffers()
  }

  /**
   * Video samples are copied up to endAtNanosecond, and audio samples up to 100,000 ns beyond it.
   * A missing audio encoder counts as -1, so the video time alone then decides the maximum; for
   * example, video 500 and audio -1 give 500 before butMin is applied with -1.
   */
  override fun copyRemainingFramesFromSource(): Long {
    return try {
      val videoTime = videoEncoder.copySourceSample(endAtNanosecond)
      val audioTime = audioEncoder?.copySourceSample(endAtNanosecond + 100000) ?: -1L
      butMin(Math.max(videoTime, audioTime), -1L)
    } catch (e: IllegalStateException) {
      throw IllegalStateException()
    }

  }

  /**
   * addFrame here never clears the surface, so the surface is cleared to black once each time it
   * is bound.
   */
  override fun enable() {
    inputSurface.enable()
    GLES20.glClearColor(0f, 0f, 0f, 1f)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
    viewport.enable()
  }

  override fun disable() {
    inputSurface.disable()
    viewport.disable()
  }

  /**
   * Both streams are ended and then everything is released, so the encoder cannot be used after
   * this call.
   */
  override fun finalizeVideo() {
    videoEncoder.signalEndOfInputStream()
    audioEncoder?.signalEndOfInputStream()

    releaseEncoder()
  }

  /**
   * The encoders are stopped before the muxer they write into is released, and the input surface
   * is released last.
   */
  private fun releaseEncoder() {
    videoEncoder.stop()
    audioEncoder?.stop()
    muxer.release()
    inputSurface.release()
  }

  companion object {
    /**
     * 10,000,000 bits per second; unlike the other constants, this one is public.
     */
    const val DEFAULT_BITRATE = 10000000
    private const val DEFAULT_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
    private const val DEFAULT_INTRA_FRAME_INTERVAL = 2
  }
}
