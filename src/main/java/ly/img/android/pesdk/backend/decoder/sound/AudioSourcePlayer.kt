/*
 * Plays an audio source's PCM data through a streaming AudioTrack on a background decoder thread,
 * and wraps back to the start once playback passes the source's duration. The setters of
 * audioSource, isPlaying and appIsInForeground each recompute the doDecodeAndPlay gate that the
 * decoder loop waits on. Each pass through the loop reads one buffer at the current global time
 * and writes it to the track. The time it returns becomes the next start, unless a pending
 * seekTime overrides it once. play() creates and starts the thread on first use, and stop() tears
 * it down off the caller's thread.
 */
package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.kotlin_extension.AtomicSleep
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableLoop
import ly.img.android.pesdk.utils.TerminableThread

class AudioSourcePlayer(shouldPlay: Boolean = true) {


    var audioSource: AudioSource? = null
        set(value) {
            // Stores the result of AudioSource.create rather than the given object, and resets
            // seekTime to 0 so the loop restarts from the beginning of the new source.
            field = value?.let { AudioSource.create(it) }
            seekTime = 0
            updateShouldDecodeAndPlay()
        }


    private var currentGlobalTimeNanoseconds = 0L

    var isPlaying = false
        private set(value) {
            field = value
            updateShouldDecodeAndPlay()
        }

    private var appIsInForeground = true
        set(value) {
            field = value
            updateShouldDecodeAndPlay()
        }

    /**
     * The first lambda marks the cached PCMAudioData as stale once its source differs from
     * audioSource; a stale one is released and rebuilt, or left null when no source is set.
     */
    private val pcmPart = SingletonReference<PCMAudioData>({
        it?.source != audioSource
    }, {
        it.release()
    }, {
        audioSource?.let {
            PCMAudioData(it)
        }
    })

    private val startLock = ReentrantLock(true)

    /**
     * At construction audioSource is still null, so the gate starts closed until a source is
     * assigned while playing.
     */
    private var doDecodeAndPlay = AtomicSleep(appIsInForeground && shouldPlay && audioSource != null)

    /**
     * -1 means no pending seek; it is volatile because callers write it while the decoder thread
     * reads and clears it.
     */
    @Volatile
    private var seekTime = -1L

    private val audioDecoderRunnable: TerminableLoop.() -> Unit = {
        val audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize,
            AudioTrack.MODE_STREAM
        )

        while (isAlive) {
            doDecodeAndPlay.waitUntilTrue()

            // Rechecked because the gate can also be opened by the thread's destroy lambda, which
            // sets it true only so the loop can exit.
            if (appIsInForeground && isPlaying) {
                if (audioTrack.playState != AudioTrack.PLAYSTATE_PLAYING)
                    audioTrack.play()

                var seek = currentGlobalTimeNanoseconds
                // A pending seek is consumed once and then cleared, so later passes continue from
                // the returned time.
                if (seekTime >= 0) {
                    seek = seekTime
                    seekTime = -1
                }

                currentGlobalTimeNanoseconds = playAudioAt(audioTrack, seek)
            }

            synchronized(pauseLock) {
                if (isAlive && sleepEnacted) {
                    try {
                        pauseLock.wait(1000)
                    } catch (e: InterruptedException) {
                    }
                }
            }
        }
        audioTrack.flush()
        audioTrack.release()
    }

    /**
     * Destroy opens the gate first, so a thread blocked in waitUntilTrue can wake, see that it is
     * no longer alive and finish before terminateSync returns.
     */
    private var decoderThread: SingletonReference<out TerminableThread> = SingletonReference(destroy = {
        doDecodeAndPlay.set(true)
        it.terminateSync(true)
    }, create = {
        TerminableThread("audio mix decoder", audioDecoderRunnable).also { it.start() }
    })

    init {
        if (shouldPlay) play()
    }


    private fun updateShouldDecodeAndPlay() {
        doDecodeAndPlay.set(appIsInForeground && isPlaying && audioSource != null)
    }

    /**
     * Returns the time reported by readData, -1 when no PCM data exists, or the unchanged current
     * time if reading or writing throws.
     */
    private fun playAudioAt(audioTrack: AudioTrack, globalTimeInNanoseconds: Long = Long.MAX_VALUE): Long {
        try {
            // bufferSize counts bytes and each 16-bit sample is 2 bytes, so a 7680-byte buffer
            // gives 3840 shorts.
            val data = ShortArray(bufferSize / 2)
            val nano = pcmPart.value?.let { pcm ->
                val nanoTime = if (globalTimeInNanoseconds > pcm.source.durationInNanoseconds) 0L
                else globalTimeInNanoseconds
                pcm.readData(data, nanoTime, SAMPLE_RATE, CHANNEL_COUNT)
            } ?: -1L
            audioTrack.write(data, 0, data.size)
            return nano
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return currentGlobalTimeNanoseconds
    }

    fun play() {
        isPlaying = true
        // The fair lock serializes first access to decoderThread.value, whose create lambda starts
        // the thread.
        startLock.withLock {
            decoderThread.value
        }
    }

    fun pause() {
        isPlaying = false
    }

    fun stop() {
        // Runs on a new thread because terminateSync waits for the decoder thread to end.
        Thread(Runnable {
            isPlaying = false
            decoderThread.forceDestroy()
            audioSource?.release()
        }).start()
    }

    companion object {
        const val SAMPLE_RATE = 48000
        const val CHANNEL_COUNT = 2
        private val bufferSize = 2 * AudioTrack.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_CONFIGURATION_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
    }


    /**
     * Called to notify that the app is in the foreground again.
     */
    fun onAppResume() {
        appIsInForeground = true
    }

    /**
     * Called to notify that the app is just about to leave the foreground.
     */
    fun onAppPause() {
        appIsInForeground = false
    }

    /**
     * Called to notify that the app is about to be closed.
     * After calling this, this class won't be functional anymore.
     */
    fun onAppStop() {
        stop()
    }
}
