/*
 * Wraps one video, taken from a raw resource id, an asset URI, a general URI with optional
 * headers, or a synthetic composition format, and gives lazily cached metadata, thumbnails and a
 * step-by-step decoding loop. The metadata retriever, extractor and codec each sit in a
 * SingletonReference holder that builds them on first access and tears them down in release().
 * Building the decoder runs initDecoder: it selects the video track, picks a codec through
 * findCodec, starts the codec and seeks. Callers then call pullNextFrame or pullNextRawData over
 * and over; each call feeds input through queueInput, drains output and updates the inputAvailable
 * and outputAvailable flags. seekTo, play and initDecoder reset those flags.
 */
package ly.img.android.pesdk.backend.decoder

import android.annotation.TargetApi
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.Surface
import androidx.annotation.RequiresApi
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.ceil
import kotlin.math.roundToInt
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.MediaCodecListCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.kotlin_extension.get
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.convert
import ly.img.android.pesdk.utils.getAssetResourceFileDescriptor
import ly.img.android.pesdk.utils.isAssetResource
import ly.img.android.pesdk.utils.paramInt

open class VideoSource : Parcelable, MediaSource {

  /**
   * Input buffers are wrapped when the decoder starts, in initDecoder or play. Output buffers are
   * set back to null there and wrapped again on the first output index that is dequeued.
   */
  private var decoderInputBuffers: InputBufferCompat? = null
  private var decoderOutputBuffers: OutputBufferCompat? = null

  /**
   * initDecoder configures the codec with the surface it reads at creation time, so a new surface
   * discards the current decoder. Assigning the same surface again leaves the running codec alone.
   */
  var surface: Surface? = null
    set(value) {
      if (field != value) {
        field = value
        decoderReference.forceDestroy()
      }
    }

  /**
   * Headers go to setDataSource for URI sources and are written to the parcel as key/value string
   * pairs.
   */
  private val headers = mutableMapOf<String, String>()

  /**
   * The same BufferInfo object is reused by every dequeue, so each call overwrites its contents.
   * Callbacks get this shared object, not a copy.
   */
  var bufferInfo = MediaCodec.BufferInfo()

  /**
   * queueInput returning 0 sets this to false, which means end of input was queued. seekTo and
   * decoder (re)creation set it back to true.
   */
  var inputAvailable = true
  /**
   * This becomes false after an end-of-stream buffer, or when drainOutput sees a frame past the
   * requested last frame. The pull loops then return false.
   */
  var outputAvailable = true

  /**
   * Holds the names of codecs that swapBrokenDecoder rejected, so findCodec skips them. getDecoder
   * empties the list when no named codec matches.
   */
  private val excludedCodecs = mutableListOf<String>()

  private var metadataRetrieverReference: SingletonReference<MediaMetadataRetriever> = SingletonReference<MediaMetadataRetriever>(null, { it.release() }) { createMetaDataRetriever() }
  private val metadataRetriever: MediaMetadataRetriever by metadataRetrieverReference
  /**
   * The extractor holder gets a check on trackCount <= 0, and its release step catches and prints
   * any exception.
   */
  var extractorReference: SingletonReference<MediaExtractor> = SingletonReference({ it.trackCount <= 0 }, { try { it.release() } catch (e: Exception) { e.printStackTrace() } }) { createMediaExtractor() }
  private val extractor: MediaExtractor by extractorReference
  /**
   * Each decoder this holder builds goes through initDecoder with the surface that is current at
   * that moment.
   */
  private val decoderReference = SingletonReference<MediaCodec>(null, { it.release() }) { initDecoder(surface) }

  /**
   * -1 means "not read yet". After the first read, the value comes from KEY_ROTATION, or 0 when
   * the key is missing, and stays cached.
   */
  var rotation: Int = -1
    get() {
      if (field == -1) {
        field = getVideoFormat().get(KEY_ROTATION, 0)
      }
      return field
    }

  /**
   * Describing the length of time between adjacent sync frames.
   */
  var keyFrameIntervalInMicroseconds: Long = -1L
    get() {
      if (field == -1L) {
        // The format gives the interval in whole seconds, default 1 and clamped to at least 1. For
        // example, 2 becomes 2,000,000 µs and 0 becomes 1,000,000 µs.
        field = getVideoFormat().get(MediaFormat.KEY_I_FRAME_INTERVAL, 1).butMin(1).convert(TimeUnit.SECONDS, TimeUnit.MICROSECONDS)
      }
      return field
    }

  /**
   * return the videos duration in nanoseconds.
   */
  var durationInNanoseconds: Long = -2L
    get() {
      // -2 means "not computed yet". A missing KEY_DURATION gives -1, which triggers the scan
      // below.
      if (field == -2L) {
        var duration = getVideoFormat().get(MediaFormat.KEY_DURATION, -1L)
        // With no duration in the format, every sample from the start is stepped through and the
        // largest sample time is kept. The extractor is then rewound to 0, so any earlier read
        // position is lost.
        if (duration < 0) {
          extractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
          with(extractor) {
            duration = sampleTime
            while (advance()) {
              if (sampleTrackIndex < 0) break
              duration = sampleTime.butMin(duration)
            }
            seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
          }
        }
        // Container durations are in microseconds; for example, 5,000,000 µs becomes 5,000,000,000
        // ns.
        field = duration.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS)
      }
      return field
    }

  /**
   * Returns the video bit rate.
   */
  var bitRate: Int = -1
    get() {
      if (field == -1) {
        val videoFormat = getVideoFormat()
        // The lookup order is the format key, then the retriever's bitrate string (a string that
        // won't parse counts as absent), then an estimate. For example, 0.08 × 1920 × 1080 × 30
        // fps rounds to 4,976,640.
        field = if (videoFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
          videoFormat.getInteger(MediaFormat.KEY_BIT_RATE)
        } else {
          metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.let {
            try {
              it.toInt()
            } catch (e: Exception) {
              null
            }
          } ?: (FALLBACK_BBP * width * height * frameRate).roundToInt()
        }
      }
      return field
    }

  /**
   * Returns the video frame per second
   */
  var frameRate: Int = -1
    get() {
      if (field == -1) {
        // Falls back to 30 when the format has no frame rate.
        field = getVideoFormat().get(MediaFormat.KEY_FRAME_RATE, 30)
      }
      return field
    }

  /**
   * Computed once and never refreshed. For a rotation of 90 or 270, the sides are swapped: a
   * 1920×1080 track reports 1080×1920. Any failure gives 0×0, which isSupportedVideoContainer
   * treats as unsupported.
   */
  val size: ImageSize by lazy {
    try {
      val format = getVideoFormat()
      val formatWidth = format.get(MediaFormat.KEY_WIDTH, 0)
      val formatHeight = format.get(MediaFormat.KEY_HEIGHT, 0)
      // Rotated videos are displayed with swapped sides
      if (rotation % 180 == 0) ImageSize(formatWidth, formatHeight) else ImageSize(formatHeight, formatWidth)
    } catch (e: Exception) {
      ImageSize(0, 0)
    }
  }

  var bufferSize: Int = -1
    get() {
      if (field == -1) {
        // Falls back to 262144 bytes when the format lacks KEY_MAX_INPUT_SIZE. createSampleBuffer
        // allocates this many bytes.
        field = getVideoFormat().get(MediaFormat.KEY_MAX_INPUT_SIZE, 262144)
      }
      return field
    }

  /**
   * Index of the first video track of the extractor or -1 if there is no video track
   */
  var videoTrackIndex = -2
    get() {
      if (field == -2) {
        field = findFirstVideoTrack(extractor)
      }
      return field
    }
    private set

  /**
   * A composition source gets its format from the constructor. Other sources start with an empty
   * format that getVideoFormat fills in from the extractor.
   */
  private var videoFormat: MediaFormat = MediaFormat()

  private var mimeType: String = ""

  /**
   * drainOutput updates this for every dequeued output buffer, whether or not it was rendered.
   */
  var lastFramePresentationTimeInMicroseconds = -1L

  /**
   * Starts true. initDecoder clears it, and pause/play flip it with compareAndSet, so calling
   * either of them twice does nothing the second time.
   */
  private val isStoppedAtomic = AtomicBoolean(true)

  var sourceType: SOURCE_TYPE
    private set
  internal var resourceId: Int = 0
  internal var uri: Uri? = null

  val width
    get() = size.width

  val height
    get() = size.height

  val aspect
    get() = size.aspect

  /**
   * Create a new MediaMetadataRetriever and set the source
   */
  private fun createMetaDataRetriever() = MediaMetadataRetriever().apply {
    when (sourceType) {
      SOURCE_TYPE.RESOURCE -> {
        val descriptor = resources.openRawResourceFd(resourceId)
        setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
      }
      SOURCE_TYPE.ASSET ->
        uri?.getAssetResourceFileDescriptor()?.run {
          setDataSource(this.fileDescriptor, this.startOffset, this.length)
        }
      SOURCE_TYPE.URI -> {
        if (uri?.scheme?.toLowerCase(Locale.ROOT) in externalSchemes) {
          setDataSource(uri?.toString(), headers)
        } else {
          setDataSource(IMGLY.getAppContext(), uri!!)
        }
      }
      else -> {}
    }
  }

  /**
   * This function create a new Extractor for a given video
   */
  private fun createMediaExtractor(): MediaExtractor {
    // Every URI, local or remote, goes through the context overload with headers here. If a video
    // track exists, it is selected right away and its index is recorded.
    val mediaExtractor = MediaExtractor().apply {
      when (sourceType) {
        SOURCE_TYPE.RESOURCE -> {
          val descriptor = resources.openRawResourceFd(resourceId)
          setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
        }
        SOURCE_TYPE.ASSET ->
          uri?.getAssetResourceFileDescriptor()?.run {
            setDataSource(this.fileDescriptor, this.startOffset, this.length)
          }
        SOURCE_TYPE.URI -> setDataSource(IMGLY.getAppContext(), uri!!, headers)
        else -> {}
      }
    }
    val trackIndex = findFirstVideoTrack(mediaExtractor)
    if (trackIndex >= 0) mediaExtractor.selectTrack(trackIndex)
    videoTrackIndex = trackIndex
    return mediaExtractor
  }

  protected fun finalize() {
    // Passes ignoreSync = true through to each holder's forceDestroy.
    release(true)
  }

  private constructor(resourceId: Int) {
    // A resource id of 0 marks the source as NONE instead of RESOURCE.
    this.sourceType = if (resourceId == 0) SOURCE_TYPE.NONE else SOURCE_TYPE.RESOURCE
    this.resourceId = resourceId
  }

  private constructor(videoFormat: MediaFormat) {
    // A composition: no file behind it, only the given format, which already carries a MIME key.
    this.sourceType = SOURCE_TYPE.EMPTY
    this.videoFormat = videoFormat
  }

  private constructor(uri: Uri, headers: Map<String, String>? = null) {
    this.sourceType = if (uri.isAssetResource()) SOURCE_TYPE.ASSET else SOURCE_TYPE.URI
    this.uri = uri
    headers?.let { this.headers.putAll(it) }
  }

  protected constructor(parcel: Parcel) {
    // Fields are read in the same order writeToParcel writes them: type ordinal, resource id, uri,
    // header count, then key/value pairs. The ordinal indexes SOURCE_TYPE.values(), so reordering
    // the enum breaks parcels written before the change.
    val foo = parcel.readInt()
    this.sourceType = SOURCE_TYPE.values()[foo]
    this.resourceId = parcel.readInt()
    val parcelUri: Uri? = parcel.readParcelable(Uri::class.java.classLoader)
    // For EMPTY, the uri slot holds whatever getSourceAsUri returned. The format is copied from a
    // source created from that URI, and uri stays null.
    if (sourceType == SOURCE_TYPE.EMPTY && parcelUri != null) {
      this.videoFormat = create(parcelUri).videoFormat
    } else {
      this.uri = parcelUri
    }
    val headers = parcel.readInt()
    for (i in 0 until headers) {
      this.headers[parcel.readString()!!] = parcel.readString()!!
    }
  }

  /**
   * Converts whole frames to nanoseconds at frameRate, rounding up. For example, 1 frame at 30 fps
   * gives 1,000,000,000 / 30 = 33,333,333.3, which becomes 33,333,334 ns.
   */
  fun framesDurationInNanoseconds(frames: Int): Long =
    ceil(frames.convert(TimeUnit.SECONDS, TimeUnit.NANOSECONDS).toDouble() / frameRate).toLong()

  /**
   * A missing KEY_MIME marks the format as not loaded. Compositions always carry one, so they
   * never touch the extractor.
   */
  private fun getVideoFormat(): MediaFormat {
    if (!videoFormat.containsKey(MediaFormat.KEY_MIME)) {
      videoFormat = extractor.getTrackFormat(videoTrackIndex)
    }
    return videoFormat
  }

  private fun getMimeType(): String {
    if (mimeType.isEmpty()) {
      // Falls back to "UNKNOWN" when the format has no MIME type.
      mimeType = getVideoFormat().get(MediaFormat.KEY_MIME, "UNKNOWN")
    }
    return mimeType
  }

  /**
   * Select the track of this videoSource in the extractor
   */
  fun selectVideoTrack() {
    extractor.selectTrack(videoTrackIndex)
  }

  fun isSupportedVideoContainer(): Boolean {
    // size is 0×0 when the format couldn't be read or has no dimensions.
    return !size.isZero
  }

  /**
   * Returns the stored media format, otherwise reads it from the video.
   */
  override val format: MediaFormat
    get() = getVideoFormat()

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // The field order here must match the Parcel constructor.
    parcel.writeInt(sourceType.ordinal)
    parcel.writeInt(resourceId)
    // A composition has no uri, so it writes its synthetic URI from getSourceAsUri.
    parcel.writeParcelable(if (sourceType == SOURCE_TYPE.EMPTY) getSourceAsUri() else uri, flags)
    parcel.writeInt(headers.size)
    for (entry in headers) {
      parcel.writeString(entry.key)
      parcel.writeString(entry.value)
    }
  }

  override fun describeContents() = 0

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || javaClass != other.javaClass) return false

    other as VideoSource

    // Only resourceId and uri are compared. Type, headers and format are ignored, so any two
    // compositions (uri null, id 0) count as equal.
    if (resourceId != other.resourceId) return false
    if (uri != other.uri) return false

    return true
  }

  override fun hashCode(): Int {
    // Uses the same two fields as equals, so equal objects hash alike.
    var result = resourceId
    result = 31 * result + (uri?.hashCode() ?: 0)
    return result
  }

  fun hasResourceId(): Boolean {
    return sourceType == SOURCE_TYPE.RESOURCE
  }

  /**
   * Loop over all available so called CODECS to find out witch ones is working fine.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  private fun findCodec(mimeType: String, requiredWidth: Int, requiredHeight: Int, excludedCodecs: List<String>?): String? {
    // Scans the platform codec list and skips encoders and excluded names. The `return` inside the
    // forEach lambdas leaves findCodec itself, because forEach is inline.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) throw RuntimeException("API 21 method called in lower API level")
    var safetyNet: String? = null

    (0 until MediaCodecListCompat.getCodecCount()).forEach { index ->
      val info = MediaCodecListCompat.get(index)
      if (!info.isEncoder && (excludedCodecs == null || !excludedCodecs.contains(info.name))) {
        val supportedTypes = info.getSupportedTypes()
        supportedTypes.forEach { type ->
          if (type.equals(mimeType, ignoreCase = true)) {
            val capabilities = info.getCapabilitiesForType(mimeType)
            val videoCapabilities = capabilities.videoCapabilities
            // Both orientations are tried because width and height are the display size, which is
            // swapped after rotation.
            if (videoCapabilities.areSizeAndRateSupported(requiredWidth, requiredHeight, frameRate) ||
                videoCapabilities.areSizeAndRateSupported(requiredHeight, requiredWidth, frameRate)) {
              return info.name
            } else {
              // The first matching decoder becomes the fallback. A later decoder whose width and
              // height ranges contain the size in either orientation replaces it, so the last such
              // codec wins.
              if (safetyNet == null
                  || (videoCapabilities.supportedWidths.contains(requiredWidth) && videoCapabilities.supportedHeights.contains(requiredHeight))
                  || (videoCapabilities.supportedWidths.contains(requiredHeight) && videoCapabilities.supportedHeights.contains(requiredWidth))) {
                safetyNet = info.name
              }
            }
          }
        } // end for
      }
    } // end for

    return safetyNet
  }

  /**
   * Get and Drain the current Decoder output. The decoder need to be feast before.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  fun drainOutput(firstFrameAfterMicroseconds: Long, lastFrameBeforeMicroseconds: Long, decoder: MediaCodec, onFrameReached: (MediaCodec.BufferInfo) -> Unit): Boolean {
    var hasOutputAvailable = true
    // Waits up to DECODER_OUTPUT_TIMEOUT for one output buffer. A negative index (timeout or
    // format change) falls through and returns true.
    val outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
    if (outputBufferIndex >= 0) {
      // When pulling for a first we frame eliminate all frames between
      lastFramePresentationTimeInMicroseconds = bufferInfo.presentationTimeUs

      // Negative or non-positive bounds mean "no limit". For example, with first 1,000,000 and
      // last 2,000,000: a buffer at 500,000 is released without rendering and returns true; one at
      // 1,033,000 is rendered and triggers the callback; one at 2,033,000 is dropped and returns
      // false.
      val first = firstFrameAfterMicroseconds < 0 || bufferInfo.presentationTimeUs >= firstFrameAfterMicroseconds
      val last = lastFrameBeforeMicroseconds <= 0 || bufferInfo.presentationTimeUs <= lastFrameBeforeMicroseconds
      val render = bufferInfo.size != 0 && first && last
      val partial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (bufferInfo.flags and MediaCodec.BUFFER_FLAG_PARTIAL_FRAME) != 0

      // true sends the buffer to the configured surface; false just discards it.
      decoder.releaseOutputBuffer(outputBufferIndex, render)
      // Partial frames (API 26+) are still rendered, but they don't count as a reached frame.
      if (render && !partial) {
        onFrameReached(bufferInfo)
      }
      if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0 || !last) { // End of stream or past the last wanted frame, no more output
        hasOutputAvailable = false
      }

    }

    return hasOutputAvailable
  }

  /**
   * Get and Drain the current Decoder output. The decoder need to be feast before.
   *
   * This function is for getting the raw buffer data in ANY_API
   */
  @Throws(IOException::class)
  private fun drainOutputRaw(decoder: MediaCodec, onFrameReached: (MediaCodec.BufferInfo, ByteArray) -> Unit): Boolean {
    // Output is copied into a new heap array sized to bufferInfo.size. The callback also runs for
    // the end-of-stream buffer, which may be empty.
    val outputBufferIndex = decoder.dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
    if (outputBufferIndex >= 0) {
      var decoderOutputBuffers = this.decoderOutputBuffers
      if (decoderOutputBuffers == null) {
        decoderOutputBuffers = OutputBufferCompat(decoder)
        this.decoderOutputBuffers = decoderOutputBuffers
      }
      val byteArray = ByteArray(bufferInfo.size)
      decoderOutputBuffers[outputBufferIndex]?.let {
        it.get(byteArray) // copy the buffer from native to java
        it.clear()
      }
      decoder.releaseOutputBuffer(outputBufferIndex, false)

      onFrameReached(bufferInfo, byteArray)

      return bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0
    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
      // Output buffers must be fetched again after INFO_OUTPUT_BUFFERS_CHANGED, or indexes would
      // point at stale buffers.
      decoderOutputBuffers?.refresh()
    }

    return true
  }

  /**
   * Get the next Sample Data form the Extractor and advance the extractor.
   */
  override fun pullNextSampleData(buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
    // Reads into the buffer from offset 0, then moves the extractor on, so the next call returns
    // the next sample.
    buffer.clear()

    val sampleCount = extractor.readSampleData(buffer, 0)
    if (sampleCount < 0) {
      info.flags = info.flags or MediaCodec.BUFFER_FLAG_END_OF_STREAM
    }

    // Negative counts (no more samples) are clamped to a size of 0.
    info.set(0, sampleCount.butMin(0), extractor.sampleTime, extractor.sampleFlags)

    extractor.advance()
  }

  /**
   * Create a sample ByteBuffer with the size for the current video format.
   */
  override fun createSampleBuffer(): ByteBuffer {
    return ByteBuffer.allocate(bufferSize)
  }

  /**
   * Read a next Packet from  the video and queue this to the decoder.
   */
  fun queueInput(decoder: MediaCodec): Int {
    val inputIndex = decoder.dequeueInputBuffer(DECODER_INPUT_TIMEOUT)
    if (inputIndex >= 0) {
      val inputBuffer = decoderInputBuffers?.get(inputIndex) ?: return 0 // if decoderInputBuffers is null we are not ready
      val sampleSize = extractor.readSampleData(inputBuffer, 0)
      return if (sampleSize >= 0) {
        decoder.queueInputBuffer(inputIndex, 0, sampleSize, extractor.sampleTime, 0)
        extractor.advance()
        1
      } else {
        decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        0
      }
    }

    return 2
  }

  private fun initDecoder(surface: Surface?): MediaCodec {
    // The track must be selected before the codec is configured and fed. Wrapping the input
    // buffers lets queueInput run. Dropping the old output wrapper forces it to be built again for
    // this codec. The final seek lines the extractor up on the previous sync frame.
    extractor.selectTrack(videoTrackIndex)
    val decoder = getDecoder(surface, excludedCodecs)
    decoder.start()
    isStoppedAtomic.set(false)
    // get only the input buffers from the decoder
    decoderInputBuffers = InputBufferCompat(decoder)
    decoderOutputBuffers = null
    inputAvailable = true
    outputAvailable = true
    seekTo(extractor.sampleTime)
    return decoder
  }

  fun swapBrokenDecoder() {
    // MediaCodec.getName needs API 18. On older levels the codec is only discarded, not excluded.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      decoderReference.ifExists?.name?.also {
        excludedCodecs += it
      }
    }
    // The next access to decoderReference rebuilds the decoder through initDecoder and findCodec,
    // skipping the excluded names.
    decoderReference.forceDestroy()
  }

  @Throws(IOException::class)
  override fun pullNextRawData(onFrameReached: (MediaCodec.BufferInfo, ByteArray) -> Unit): Boolean {
    // A paused decoder does no work and returns true. When no decoder exists,
    // decoderReference.value below builds one.
    if (!isDecoderRunning()) return true
    // Each call does one step: at most one queued input and one dequeued output. It returns false
    // once input is over and output is finished, or after end of stream; otherwise it returns
    // true, meaning "call again".
    with(decoderReference.value) {
      if (inputAvailable) {
        inputAvailable = queueInput(this) != 0
      } else if (!outputAvailable) {
        return false
      }

      if (outputAvailable) {
        val outputBufferIndex = dequeueOutputBuffer(bufferInfo, DECODER_OUTPUT_TIMEOUT)
        if (outputBufferIndex >= 0) {
          var decoderOutputBuffers = this@VideoSource.decoderOutputBuffers
          if (decoderOutputBuffers == null) {
            decoderOutputBuffers = OutputBufferCompat(this)
            this@VideoSource.decoderOutputBuffers = decoderOutputBuffers
          }
          val byteArray = ByteArray(bufferInfo.size)
          decoderOutputBuffers[outputBufferIndex]?.let {
            it.get(byteArray)
            it.clear()
          }
          releaseOutputBuffer(outputBufferIndex, false)

          onFrameReached(bufferInfo, byteArray)

          outputAvailable = bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0
          return outputAvailable
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
          decoderOutputBuffers?.refresh()
        }
      } else {
        return false
      }

      return true
    }
  }

  /**
   * This Method pulls frames until the next frame in the requested range is reached and drops all previous.
   */
  @Throws(IOException::class)
  fun pullNextFrame(firstFrameAfterMicroseconds: Long = -1, lastFrameBeforeMicroseconds: Long = -1, onFrameReached: (MediaCodec.BufferInfo) -> Unit): Boolean {
    if (!isDecoderRunning()) return true
    with(decoderReference.value) {

      // if this decoder is at a time that is much earlier than this we lookup for the next keyframe
      if (sampleTimeInMicroseconds > -1 && firstFrameAfterMicroseconds > sampleTimeInMicroseconds + keyFrameIntervalInMicroseconds) {
        seekTo(firstFrameAfterMicroseconds)
      }

      var isFrameReached = false
      while (!isFrameReached) {
        if (inputAvailable) {
          inputAvailable = queueInput(this) != 0
        } else if (!outputAvailable) {
          return false
        }

        if (outputAvailable) {

          // Caps the last frame at the duration in µs. The default of -1 stays -1, which
          // drainOutput reads as "no upper limit".
          val lastFrameAt = lastFrameBeforeMicroseconds.butMax(durationInNanoseconds / 1000)

          outputAvailable = drainOutput(firstFrameAfterMicroseconds, lastFrameAt, this, onFrameReached = {
            isFrameReached = true
            onFrameReached.invoke(it)
          })

          if (!outputAvailable || isFrameReached) {
            return outputAvailable
          }
        } else {
          return false
        }
      }
    }

    return true
  }

  companion object {
    /**
     * MediaCodec dequeue timeouts are in microseconds, so each wait lasts at most 1 ms.
     */
    const val DECODER_INPUT_TIMEOUT = 1000L
    const val DECODER_OUTPUT_TIMEOUT = 1000L

    private val resources: Resources
      get() = IMGLY.getAppResource()

    /**
     * The bits-per-pixel factor used by bitRate when neither the format nor the retriever gives a
     * bit rate.
     */
    @Deprecated("Please use VideoEditorSaveSettings.bitsPerPixel instead")
    @JvmField
    var FALLBACK_BBP = 0.08

    /**
     * Format key for the rotation of the video in degrees.
     */
    const val KEY_ROTATION = "rotation-degrees"
    val externalSchemes = arrayOf("http", "https", "ftp")

    @JvmField
    val CREATOR = object : Parcelable.Creator<VideoSource> {
      override fun createFromParcel(source: Parcel) = VideoSource(source)

      override fun newArray(size: Int) = arrayOfNulls<VideoSource>(size)
    }

    /**
     * This function find the first video track form extractor
     *
     * @param extractor a initialized MediaExtractor
     *
     * @return the video track index or -1 if there is no video track
     */
    private fun findFirstVideoTrack(extractor: MediaExtractor) = (0 until extractor.trackCount).firstOrNull {
      // The first track whose MIME starts with "video/" wins; if none does, the result is -1.
      extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
    } ?: -1

    @JvmStatic
    fun create(source: VideoSource) = when (source.sourceType) {
      SOURCE_TYPE.RESOURCE -> VideoSource(source.resourceId)
      SOURCE_TYPE.EMPTY -> createComposition(source.width, source.height, source.frameRate)
      SOURCE_TYPE.ASSET -> VideoSource(source.uri!!)
      SOURCE_TYPE.URI -> VideoSource(source.uri!!, source.headers)
      SOURCE_TYPE.NONE -> VideoSource(source.resourceId)
    }

    @JvmStatic
    fun create(file: File) = VideoSource(Uri.fromFile(file))

    @JvmStatic
    fun create(resourceId: Int) = VideoSource(resourceId)

    @JvmStatic
    @JvmOverloads
    fun create(uri: Uri, headers: Map<String, String>? = null) =
        if (uri.scheme?.toUpperCase(Locale.ROOT) == "VESDK") {
          val width = uri.paramInt("width") ?: throw RuntimeException("Empty Source URI has not width parameter")
          val height = uri.paramInt("height") ?: throw RuntimeException("Empty Source URI has not height parameter")
          val fps = uri.paramInt("fps") ?: throw RuntimeException("Empty Source URI has not fps parameter")
          createComposition(width, height, fps)
        } else {
          VideoSource(uri, headers)
        }

    @JvmStatic
    fun createComposition(width: Int, height: Int, framesPerSecond: Int) = VideoSource(MediaFormat.createVideoFormat("video/composition", width, height).apply {
      setInteger(MediaFormat.KEY_FRAME_RATE, framesPerSecond)
      setInteger(KEY_ROTATION, 0)
    })
  }

  /**
   * Ordinals are written to parcels, so the order of these constants matters.
   */
  enum class SOURCE_TYPE {
    RESOURCE,
    EMPTY,
    ASSET,
    URI,
    NONE
  }

  /**
   * False only when a decoder exists and is paused. When no decoder exists this is true, so
   * callers go on and create one.
   */
  fun isDecoderRunning() = !isStoppedAtomic.get() || !decoderReference.exists()

  val sampleTimeInMicroseconds: Long
    get() {
      // The extractor reports -1 once no sample is left.
      return extractor.sampleTime
    }

  val sampleTimeInNanoseconds: Long
    get() = if (sampleTimeInMicroseconds > -1) sampleTimeInMicroseconds.convert(TimeUnit.MICROSECONDS, TimeUnit.NANOSECONDS) else -1

  fun getSourceAsUri(): Uri = when (sourceType) {
    SOURCE_TYPE.RESOURCE -> Decoder.resourceToUri(IMGLY.getAppResource(), resourceId)
    SOURCE_TYPE.EMPTY -> LoadSettings.compositionSource(width, height, frameRate)
    SOURCE_TYPE.URI -> uri!!
    SOURCE_TYPE.ASSET -> uri!!
    SOURCE_TYPE.NONE -> Uri.EMPTY
  }

  /**
   * The default is half the duration: nanoseconds / 2000 gives microseconds at the midpoint. For
   * example, 10 s becomes 5,000,000 µs, and then 5000 ms is passed on.
   */
  fun getThumbnailImageSource(atTimeInMicroseconds: Long = (durationInNanoseconds / 2000)) =
    ImageSource.create(this, atTimeInMicroseconds.convert(TimeUnit.MICROSECONDS, TimeUnit.MILLISECONDS).toInt())

  @JvmOverloads
  fun getThumbnail(atTimeInMicroseconds: Long = (durationInNanoseconds / 2000), thumbnailSize: Int = 512, thumbnailHeight: Int = thumbnailSize): Bitmap? {
    var bitmap: Bitmap? = null
    // Compositions have no frames to grab, so they always get null.
    if (sourceType != SOURCE_TYPE.EMPTY) {
      try {
        // API 27+ scales within thumbnailSize × thumbnailHeight. Older levels scale so the height
        // equals thumbnailSize and ignore thumbnailHeight: a 1920×1080 frame at 512 becomes
        // 910×512, and the full-size bitmap is recycled.
        bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
          metadataRetriever.getScaledFrameAtTime(atTimeInMicroseconds, MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
              thumbnailSize,
              thumbnailHeight)
        } else {
          val temp = metadataRetriever.getFrameAtTime(atTimeInMicroseconds, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
          if (temp != null) {
            val scale = thumbnailSize.toFloat() / temp.height
            val scaled = Bitmap.createScaledBitmap(temp, (temp.width * scale).roundToInt(), (temp.height * scale).roundToInt(), true)
            temp.recycle()
            scaled
          } else {
            null
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    return bitmap
  }

  fun getDecoder(surface: Surface?, excludedCodecs: List<String>? = null): MediaCodec {
    val codec = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The search uses the display size; findCodec tries both orientations.
      val codecName = findCodec(getMimeType(), width, height, excludedCodecs)

      if (codecName != null) {
        Log.i("VESDK", "Used codec is $codecName")
        MediaCodec.createByCodecName(codecName)
      } else {
        // No named codec fits even with exclusions, so the exclusion list is emptied and the
        // platform picks a decoder by MIME type.
        this.excludedCodecs.clear()
        MediaCodec.createDecoderByType(getMimeType())
      }
    } else {
      MediaCodec.createDecoderByType(getMimeType())
    }

    // The codec is configured here but not started; initDecoder starts it.
    codec.configure(getVideoFormat(), surface, null, 0)
    return codec
  }

  /**
   * Pause playback.
   */
  fun pause() {
    decoderReference.ifExists?.run {
      // After stop() the codec must be configured again before it can restart, which play does.
      if (isStoppedAtomic.compareAndSet(false, true)) {
        stop()
      }
    }
  }

  /**
   * Start/resume playback.
   */
  fun play() {
    decoderReference.ifExists?.run {
      // Configure, then start, then wrap the input buffers again and drop the output ones; the
      // codec's buffers are fetched again after a restart. The seek aligns input to the previous
      // sync frame.
      if (isStoppedAtomic.compareAndSet(true, false)) {
        configure(getVideoFormat(), surface, null, 0)
        start()
        decoderInputBuffers = InputBufferCompat(this)
        decoderOutputBuffers = null
        seekTo(extractor.sampleTime)
      }
    }
  }

  /**
   * This function seeks the video to the given position in the unit what the platform provided
   * as [MediaExtractor.getSampleTime].
   *
   * @param timeUs(sampleTime) the position in the video
   * @param mode the seek mode of the [MediaExtractor]
   */
  fun seekTo(timeUs: Long, mode: Int = MediaExtractor.SEEK_TO_PREVIOUS_SYNC) {
    try {
      // Flushing drops buffers still queued for the old position. Resetting the flags lets the
      // pull loops feed again after end of stream.
      extractor.seekTo(timeUs, mode)
      decoderReference.ifExists?.flush()
      inputAvailable = true
      outputAvailable = true
    } catch (e: Exception) {
      // A failed seek is only printed, and the flags stay as they were.
      e.printStackTrace()
    }
  }

  override fun release() {
    release(false)
  }

  private fun release(ignoreSync: Boolean = false) {
    // The decoder goes first, then the extractor that feeds it, then the retriever. Each holder
    // rebuilds on its next access.
    decoderReference.forceDestroy(ignoreSync)
    extractorReference.forceDestroy(ignoreSync)
    metadataRetrieverReference.forceDestroy(ignoreSync)
  }
}
