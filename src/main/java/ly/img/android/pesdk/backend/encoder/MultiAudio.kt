/*
 * Mixes any number of 16-bit stereo PCM input tracks into one streaming AudioTrack output and
 * reports playback timing for each input. Producers call Track.write to queue timestamped sample
 * arrays. When the first track starts playing, a mixer thread starts. It pulls one output buffer's
 * worth from each playing track through get16BitSamples, which resamples to the output rate, folds
 * each result into a running mix with mixSample, and writes the mix to the output. A fair
 * read-write lock guards the set of playing tracks: the mixer reads it while play and stop change
 * it, and when the last track stops the mixer thread is torn down and the output is stopped and
 * flushed.
 */
package ly.img.android.pesdk.backend.encoder

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread
import ly.img.android.pesdk.utils.clamp
import ly.img.android.pesdk.utils.convert

class MultiAudio(private val outputSampleRate: Int = 48000) {

    /**
     * Size in bytes from getMinBufferSize for stereo 16-bit at the output rate; the mixer uses
     * half of it as its count of shorts per write.
     */
    private val bufferSize: Int
    private val audioTrack: AudioTrack
    /**
     * Fair, so play and stop callers get the write lock even while the mixer keeps taking the read
     * lock.
     */
    private val trackLock = ReentrantReadWriteLock(true)
    private val tracks = HashSet<Track>()

    init {
        bufferSize = AudioTrack.getMinBufferSize(
            outputSampleRate,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            outputSampleRate,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize,
            AudioTrack.MODE_STREAM
        )
    }

    /**
     * Each pass builds one output buffer. audioData1 starts as silence, and mixing silence with x
     * returns x unchanged: a1 = 32768 and a2 = x + 32768 give m = a2 in either branch, so a single
     * track passes through as is.
     */
    private val mixerRunnable: (TerminableLoop) -> Unit = thread@{ loop ->

        while (loop.isAlive && tracks.isNotEmpty()) {

            // While the output is not playing, nothing is written and the loop just checks the
            // state again.
            if (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
                val audioData1 = ShortArray(bufferSize / 2)
                val audioData2 = ShortArray(audioData1.size)

                trackLock.read {

                    tracks.forEach { track ->

                        val gotData = track.get16BitSamples(audioData2, outputSampleRate)

                        if (gotData) {
                            mixSample(audioData1, audioData2)
                        }
                    }
                }

                // In stream mode this write blocks until the data fits in the output buffer, which
                // paces the loop to the output rate.
                audioTrack.write(audioData1, 0, audioData1.size)
            }
        }
    }

    /**
     * The output is put into play before the thread starts, so the loop's first state check finds
     * it playing.
     */
    private val mixerThread = SingletonReference<TerminableThread> {
        TerminableThread("audio mixer", mixerRunnable).also {
            audioTrack.play()
            it.start()
        }
    }

    val playbackHeadPosition: Int
        get() {

            return if (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.playbackHeadPosition
            } else {
                0
            }
        }

    /**
     * @return true if the track become playing
     */
    private fun playTrack(track: Track): Boolean {
        // Only a newly added track starts the mixer, and only when the output is not already
        // playing. Adding a track that is already present returns false.
        return trackLock.write {
            tracks.add(track).also {

                if (it && audioTrack.playState != AudioTrack.PLAYSTATE_PLAYING) {
                    mixerThread.acquireAndGenerate()
                }
            }
        }
    }

    private fun stopTrack(track: Track) {
        // The removal and the emptiness check share one write lock, so a concurrent play cannot
        // slip in between them.
        val stopOutput = trackLock.write {
            tracks.remove(track)

            tracks.size <= 0 && audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING
        }
        if (stopOutput) {

            mixerThread.destroy {
                it.terminateSync()
                audioTrack.stop()
                audioTrack.flush()
                audioTrack.reloadStaticData()
            }
        }
    }

    private fun internalCreateTrack(sampleRate: Int): Track {
        return Track(sampleRate)
    }

    /**
     * A producer writes timestamped arrays into a bounded queue, and the mixer reads them back
     * sample by sample through two slots, so reads may cross buffer boundaries.
     */
    inner class Track internal constructor(var sampleRate: Int) {

        private val bufferSize: Int = AudioTrack.getMinBufferSize(
            sampleRate,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT
        )

        /**
         * Byte size times one second in nanoseconds, divided by the sample rate fixed at
         * construction; write uses it as a lateness margin.
         */
        private val bufferTime = bufferSize * 1L.convert(TimeUnit.SECONDS, TimeUnit.NANOSECONDS) / sampleRate
        /**
         * Holds at most five arrays; put blocks the producer while it is full.
         */
        private val combineBuffer = LinkedBlockingQueue<SampleInfo>(5)
        /**
         * One zero sample with timestamp -1. It stands in when the queue is empty, yielding
         * silence and marking the timing as unknown.
         */
        private var dummyBuffer: SampleInfo = SampleInfo(shortArrayOf(0), -1)
        /**
         * The current buffer and the one before it, which reads at negative positions use.
         */
        private val currentBuffers = arrayOf(dummyBuffer, dummyBuffer)

        /**
         * Added to a requested index to give a position in the current buffer. After an advance it
         * turns negative, so small indexes land in the previous buffer.
         */
        private var currentBufferOffset = 0
        private var currentBuffersIndex = 0
        private var lastBufferIndex = 0

        private var lastTakenTakeTime: Long = 0
        private var lastTakenPresentationTimeInNano: Long = -1

        /**
         * Changing this changes the resampling ratio and so the playback speed; bufferSize and
         * bufferTime keep their values from the initial rate.
         */
        var playbackRate: Int by this::sampleRate

        var muted: Boolean = false

        val playState: Int
            get() = trackLock.read {
                if (tracks.contains(this)) {
                    AudioTrack.PLAYSTATE_PLAYING
                } else {
                    AudioTrack.PLAYSTATE_STOPPED
                }
            }

        /**
         * Reports the shared output's state, so every track returns the same value.
         */
        val state: Int
            get() = audioTrack.state

        val remainingCapacity: Int
            get() = combineBuffer.remainingCapacity()


        fun play() {
            if (playTrack(this)) {
                // Prevents playbackPositionInNano from extrapolating from a take time recorded
                // before the track stopped.
                lastTakenTakeTime = -1
            }
        }

        fun stop() {
            stopTrack(this)
        }

        fun flush() {
            // Clears only queued arrays, not the two already in the slots.
            combineBuffer.clear()
        }

        fun release() {

        }

        fun reloadStaticData() {
            lastTakenTakeTime = -1
        }

        private fun take(index: Int): Short {

            var realIndex = index + currentBufferOffset

            // Example: the previous buffer holds 100 samples and the offset is -100 after
            // advancing, so index 99 gives realIndex -1 and reads previous[99].
            if (realIndex < 0) {
                val nextBuffer = currentBuffers[(currentBuffersIndex + 1) % 2]
                return nextBuffer[nextBuffer.size + realIndex]
            }

            var currentBuffer = currentBuffers[currentBuffersIndex]

            // Each advance polls without waiting. An empty queue yields the one-sample dummy, so
            // the loop may repeat once per missing sample.
            while (realIndex >= currentBuffer.size) {
                currentBufferOffset -= currentBuffer.size
                currentBuffersIndex = (currentBuffersIndex + 1) % 2

                currentBuffers[currentBuffersIndex] = combineBuffer
                    .poll(1, TimeUnit.NANOSECONDS) ?: dummyBuffer
                currentBuffer = currentBuffers[currentBuffersIndex]

                // A real buffer records its timestamp and when it was taken; a dummy clears the
                // take time.
                if (currentBuffer.presentationTimeUs >= 0) {
                    lastTakenPresentationTimeInNano = currentBuffer.presentationTimeUs * 1000
                    lastTakenTakeTime = System.nanoTime()
                } else {
                    lastTakenTakeTime = -1
                }

                realIndex = index + currentBufferOffset
            }

            lastBufferIndex = realIndex
            return currentBuffer[realIndex]
        }

        private fun startNewIndex() {
            // Indexes in the next call count from where the previous call's last read landed.
            currentBufferOffset = lastBufferIndex
        }

        internal fun get16BitSamples(buffer: ShortArray, destinationSampleRate: Int): Boolean {
            startNewIndex()

            // Example: a 24000 Hz track into 48000 Hz output gives 0.5, so each input sample
            // covers two output slots.
            val speedRatio = sampleRate / destinationSampleRate.toFloat()

            buffer.forEachIndexed { index, _ ->

                val resultValue: Short

                if (speedRatio == 1f) {
                    val realIndex = index

                    resultValue = take(realIndex)

                } else {
                    // Linear interpolation. With a ratio of 0.5, index 3 gives 1.5, floor 1, ceil
                    // 2 and weight 0.5, so the result is the average of those two samples.
                    val realIndex = index * speedRatio

                    val decimalPart = realIndex - floor(realIndex.toDouble()).toFloat()
                    val floorIndex = realIndex.toInt()
                    val ceilIndex = ceil(realIndex.toDouble()).toFloat().toInt()

                    resultValue = (
                            take(floorIndex) * (1 - decimalPart) +
                                    take(ceilIndex) * decimalPart
                            ).toInt().toShort()

                }

                buffer[index] = resultValue

                // if muted set all to 0
                if (muted) {
                    // Samples are taken before being zeroed, so a muted track still drains its
                    // queue and its timing keeps advancing.
                    buffer[index] = 0
                }
            }

            // Always true, so the mixer mixes every playing track.
            return true
        }

        var enableExternalTickTime = false
        var externalTickTime: Long = 0L

        fun write(audioData: ShortArray, presentationTimeUs: Long): Int {

            // Example: externalTickTime 5e9 ns and bufferTime 8e7 ns give a threshold of 4.92e9
            // ns, so an array at 4,900,000 µs is dropped. The size is returned either way.
            if (!enableExternalTickTime || presentationTimeUs * 1000 >= externalTickTime - bufferTime) {
                combineBuffer.put(SampleInfo(audioData, presentationTimeUs))
            }
            return audioData.size
        }

        // this time always gets updated
        val playbackPositionInNano: Long
            get() = if (lastTakenTakeTime >= 0) {
                // Example: timestamp 2,000,000 µs taken 5 ms ago gives 2.005e9 ns. The value stays
                // -1 until a timestamped buffer has been taken.
                val usedTime = System.nanoTime() - lastTakenTakeTime
                lastTakenPresentationTimeInNano + usedTime
            } else {
                lastTakenPresentationTimeInNano
            }

        // this time only set after audio track has written data to the speakers
        val presentationTimeInNanoseconds: Double
            get() {
                // The head position counts frames. Multiplying by 1e9 and dividing by the sample
                // rate gives nanoseconds.
                val notePositionInNanoSec = playbackHeadPosition * 1e9.toDouble()
                // Example: 24000 frames at 48000 Hz give 5e8 ns. It reads 0 whenever the output is
                // not playing.
                return notePositionInNanoSec / outputSampleRate
            }
    }

    /**
     * A timestamp of -1 marks the dummy silence buffer.
     */
    private data class SampleInfo(val samples: ShortArray, val presentationTimeUs: Long) {
        val size: Int
            get() = samples.size

        operator fun get(index: Int): Short {
            return samples[index]
        }
    }

    val playState: State
        get() = State.get(audioTrack.playState)

    enum class State private constructor(val value: Int) {
        PAUSED(AudioTrack.PLAYSTATE_PAUSED),
        PLAYING(AudioTrack.PLAYSTATE_PLAYING),
        STOPPED(AudioTrack.PLAYSTATE_STOPPED);

        companion object {

            /**
             * Any value other than the three play states throws.
             */
            fun get(value: Int): State {
                return when (value) {
                    AudioTrack.PLAYSTATE_STOPPED -> STOPPED
                    AudioTrack.PLAYSTATE_PAUSED -> PAUSED
                    AudioTrack.PLAYSTATE_PLAYING -> PLAYING
                    else -> throw RuntimeException()
                }
            }
        }
    }

    companion object {
        /**
         * Shared output created with the companion; every track from createTrack feeds it.
         */
        val instance = MultiAudio()

        /**
         * @param level 0 means equal -> 1
         * @see [mixSample]
         */
        @JvmStatic
        fun mixSample(result: ShortArray, samplesToAdd: ShortArray, level: Float = 0f) {
            // Mixes in place into result, element by element.
            if (result.size != samplesToAdd.size) {
                throw IllegalArgumentException("array size must be equal")
            }

            result.forEachIndexed { index, _ ->

                result[index] = mixSample(result[index], samplesToAdd[index], level).toShort()
            }
        }

        @JvmStatic
        fun createTrack(sampleRate: Int): Track {

            return instance.internalCreateTrack(sampleRate)
        }

        @JvmStatic
        fun mixSample(firstSample: Short, secondSample: Short, level: Float = 0f): Int {
            // don't allow overflow

            val volA = (1f - level).butMax(1f)
            // Level 0 keeps both inputs at full volume. Level 0.5 gives volA 0.5 and volB 1, and
            // -0.5 does the reverse; neither volume exceeds 1.
            val volB = (1f + level).butMax(1f)

            val sa = firstSample * volA
            val sb = secondSample * volB

            // Shifts samples to 0..65535, so 32768 is silence.
            val a1 = sa.roundToInt() + 32768
            val a2 = sb.roundToInt() + 32768

            var m: Int
            // Examples: -16384 and -16384 give a values of 16384 and m = 8192, which yields
            // -24576. Two inputs of 16384 give 49152 each and m = 196608 - 73728 - 65536 = 57344,
            // which yields 24576. The product uses Long because 65535 × 65535 exceeds Int.
            if (a1 < 32768 || a2 < 32768) {
                // either a1 or a2 is negative, escape from overflow
                m = a1 * a2 / 32768
            } else {
                // scale result to get the real result
                m = (a1 + a2) * 2 - (a1.toLong() * a2 / 32768).toInt() - 65536
            }

            // Two inputs of 32767 give exactly 65536; capping it here returns 32767.
            if (m == 65536) {
                m = 65535
            }

            return (m - 32768).clamp(-32768, 32767)
        }

        const val MAX_POSSIBLE_SAMPLE_RATE = 384000
    }
}
