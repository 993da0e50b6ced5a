package ly.img.android.pesdk.backend.decoder.media

import android.media.MediaCodec
import android.os.Build
import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.encoder.AudioCodec

/**
 * Replacement for MediaCodec.getInputBuffer
 *
 * There is a difference between buffers in API < 21 and >= 21
 */
class InputBufferCompat(var currentDecoder: MediaCodec) {

  /**
   * Below Lollipop the buffer array is fetched once here; on newer versions it stays null and each
   * lookup asks the codec directly.
   */
  private val decoderInputBuffers: Array<ByteBuffer?>? =
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        currentDecoder.inputBuffers
      } else null

  constructor(audioCodec: AudioCodec) : this(audioCodec.native)

  /**
   * Returns the ByteBuffer for an input buffer at a destination
   *
   * @param index Destination
   * @return ByteBuffer or null
   */
  operator fun get(index: Int): ByteBuffer? {
    // A negative index, such as a timed-out dequeue, yields null instead of indexing.
    return if (index >= 0) {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        decoderInputBuffers!![index]
      } else currentDecoder.getInputBuffer(index)
    } else null
  }

}
