/*
 * Turns rendered GL textures into a video file and, unless muted, adds audio composed from the
 * StateHandler, with both tracks written through one shared NativeMediaMuxer. The constructor
 * creates the muxer, configures the video codec, wraps its input surface and starts the video
 * encoder and the optional audio encoder, so the object is already recording once it is built.
 * Callers call enable() to bind the encoder surface, then addFrame for each frame, then
 * finalizeVideo() once, which ends both streams and releases the muxer and surface. Fast trimming
 * is not offered: fastTrimMode is always false.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.AudioFormat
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
import ly.img.android.pesdk.backend.encoder.AudioCodec
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.utils.MediaUtils

/**
 * Encodes rendered frames together with the composed audio of the [StateHandler] into a video file.
 *
 * @param frameRate            The frame rate of the video
 * @param bitRate              The bitRate of the video. If you do not give the optional params the
 * default BARE_RATE [10485760] is used.
 */
class NativeCompositionVideoEncoder(
  private var stateHandler: StateHandler,
  private var outputFileUri: Uri,
  private var width: Int = 1280,
  private var height: Int = 720,
  private var frameRate: Int = 30,
  private var bitRate: Int = DEFAULT_BITRATE,
  private var mimeType: String = DEFAULT_MIME_TYPE,
  private var containerFormat: Int = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
  private var startAtNanosecond: Long,
  private var endAtNanosecond: Long,
  private var iFrameIntervalInSeconds: Int = DEFAULT_INTRA_FRAME_INTERVAL,
  private var exportMuted: Boolean = false,
  private var allowMetaTagRotation: Boolean = true
) : VideoEncoder {

  /**
   * Always throws, because this encoder only takes frames that are drawn through addFrame.
   */
  override fun copyRemainingFramesFromSource(): Long = throw IllegalAccessException("Video Composition do not support fast trim.")

  override val fastTrimMode: Boolean
    get() = false

  /**
   * These GL objects are created on first access; the viewport is already touched in init, while
   * the other two are first used in addFrame.
   */
  private val glProgramShapeDraw: GlProgramShapeDraw by lazy { GlProgramShapeDraw() }
  private val viewport: GlViewport by lazy { GlViewport() }
  private val glShape: GlRect by lazy { GlRect() }

  private val mediaFormat: MediaFormat
  private var muxer: NativeMediaMuxer
  private var inputSurface: VideoEncoderInputSurface
  private var videoEncoder: NativeCodecEncoder
  private var audioEncoder: CompositionAudioEncoder?
  private var rotation: Int = 0

  var presentationTimeNanoseconds: Long = 0
  private var encodedFrameCount = 0

  init {
    // Fixed AAC format for the composed audio, 48 kHz stereo at 128 kbit/s; it is only used when
    // export is not muted.
    mediaFormat = MediaFormat().apply {
      setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
      setInteger(MediaFormat.KEY_SAMPLE_RATE, 48000)
      setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
      setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_OUT_STEREO)
      setInteger(MediaFormat.KEY_BIT_RATE, 128000)
    }

    // The muxer is created first because both encoders below are given it as their output.
    try {
      muxer = NativeMediaMuxer(outputFileUri, containerFormat)
    } catch (e: IOException) {
      throw RuntimeException("MediaMuxer creation failed", e)
    }

    // The returned track info overrides the requested size, and the viewport is set from it so
    // that drawing covers exactly the codec surface.
    val videoTrackInfo = MediaUtils.Video.configureVideoEncoder(
        width, height, bitRate, frameRate, iFrameIntervalInSeconds, mimeType,
        allowMetaTagRotation = allowMetaTagRotation)

    val codec = videoTrackInfo.codec
    width = videoTrackInfo.width
    height = videoTrackInfo.height
    viewport.set(0, 0, videoTrackInfo.width, videoTrackInfo.height)
    // The codec's input surface is the render target; every frame drawn in addFrame reaches the
    // encoder through it.
    inputSurface = VideoEncoderInputSurface(codec.createInputSurface())
    videoEncoder = NativeCodecEncoder(muxer, codec, startAtNanosecond, endAtNanosecond)

    // When exportMuted is set, audioEncoder stays null and every later audio call is skipped by
    // the safe calls.
    audioEncoder = if (!exportMuted) {
      val audioCodec = AudioCodec(mediaFormat)
      CompositionAudioEncoder(stateHandler, muxer, audioCodec, startAtNanosecond, endAtNanosecond)
    } else {
      null
    }

    // The rotation from the track info is written as container metadata, and addFrame also reads
    // it to choose the rotated draw path.
    rotation = videoTrackInfo.rotation
    muxer.setOrientationHint(rotation)
    videoEncoder.start()
    audioEncoder?.start()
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

    // The frame is cleared to opaque black so that the rotated draw path leaves no pixels from the
    // previous frame.
    GLES20.glClearColor(0f, 0f, 0f, 1f)
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)


    //Adjust raw Presentation Time
    var currentTime = presentationTimeNanoseconds
    // A negative timestamp means the caller supplied none, so one is derived from the frame count;
    // for example, frame 30 at 30 fps gives about 1,000,000,000 ns, which is one second.
    if (currentTime < 0) {
      currentTime = (1000000000f / frameRate * encodedFrameCount).roundToLong()
    }
    this.presentationTimeNanoseconds = currentTime

    // Audio is advanced to the same timestamp before the video frame is drawn, so both tracks
    // progress together.
    audioEncoder?.decodeSource(currentTime)

    // Set input image texture
    // Draw texture
    if (rotation == 0) {
      // With no rotation, the texture is simply blitted over the whole viewport.
      glProgramShapeDraw.use()
      glProgramShapeDraw.setUniformImage(texture)
      glProgramShapeDraw.blitToViewPort()
    } else {
      // Otherwise a unit rect is drawn with the texture turned by the negative rotation value,
      // which counters the orientation hint written to the muxer.
      val shape = glShape
      shape.setTexture(MultiRect.obtain(0, 0, 1, 1), null, 1, 1, 0, -rotation.toFloat())
      shape.enable(glProgramShapeDraw)
      glProgramShapeDraw.setUniformImage(texture)
      shape.draw()
      shape.disable()
    }

    // The timestamp is applied before swapBuffers so it belongs to this frame; encodedFrameCount
    // only grows here, so synthetic timestamps count the frames actually drawn.
    inputSurface.setPresentationTime(this.presentationTimeNanoseconds)
    encodedFrameCount++
    inputSurface.swapBuffers()
  }

  /**
   * Must be called before addFrame, because drawing goes to whichever surface and viewport are
   * currently bound.
   */
  override fun enable() {
    inputSurface.enable()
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
     * 10 * 1048576 = 10,485,760 bits per second.
     */
    private const val DEFAULT_BITRATE = 10 * 1048576
    private const val DEFAULT_MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC
    private const val DEFAULT_INTRA_FRAME_INTERVAL = 2
  }
}
