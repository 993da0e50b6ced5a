/*
 * Streams 16-bit mono PCM audio from callers through a pool of fixed-size direct buffers to a
 * native watermark detector running on its own thread. Callers split incoming bytes into 4096-byte
 * buffers and queue each full one into an AudioFlow; the detector thread dequeues them, resets
 * native state when asked and hands the bytes to the native handle. The sync lock guards the
 * handle, the flow and the partly filled current buffer, while shouldReset carries reset requests
 * from callers to the detector. start must run before any audio arrives, since it creates the
 * performance tracker and native handle, and stop undoes both. In synchronous mode each call
 * blocks until the detector has finished its queued buffers, and any detections are kept for
 * incomingAudioBufferSync to return.
 */
package com.talbemex.dms.internal.readers.audioreader;

import android.util.Log;

import com.talbemex.dms.imported.audioflow.AudioBufferBase;
import com.talbemex.dms.imported.audioflow.AudioBufferFactory;
import com.talbemex.dms.imported.audioflow.AudioFlow;
import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.ReaderNotify;
import com.talbemex.dms.internal.scheduler.PerformanceTracker;
import com.talbemex.dms.internal.scheduler.Scheduler;
import com.talbemex.dms.internal.scheduler.TimeEntry;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.PayloadCache;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link ReaderNotify} class that implements the watermark detection using the AudioWatermark native library.
 */
public class AudioNative extends ReaderNotify {
    private static final String TAG = "AudioNative";

    /**
     * Each buffer holds 2048 samples, which is 128 ms at 16000 Hz, so 156 buffers can queue about
     * 20 seconds of audio before the producer runs out.
     */
    private static final int NUM_BUFFERS = 156;
    private static final int BUFFER_SIZE = 2048;
    private static final int SAMPLE_RATE = 16000;

    private long nativeHandle;
    private final Object sync = new Object();
    private final Object syncDetect = new Object();
    private AudioFlow flow;
    private DetectorThread detectorThread;
    private long totalSamples;
    private AudioBufferBase currentBuffer;

    private final PayloadCache mCache = new PayloadCache();
    private boolean synchronousMode = false;
    private ArrayList<ReadResult> resultsSync = new ArrayList<ReadResult>();
    private int pendingSync;    // full buffers queued in synchronous mode and not yet detected, guarded by syncDetect
    private String mDecoderName;
    private final AtomicBoolean shouldReset = new AtomicBoolean(false);    // to be set by the main and consumed by the decoder thread
    private final AtomicBoolean shouldIdle = new AtomicBoolean(false);
    private PerformanceTracker mPerformanceTracker;

    /**
     * Construct and performs preliminary initialization for the instance, can be called from any thread.
     *
     * @param reader the reader to run with
     * @throws UnsatisfiedLinkError when native library can't be loaded
     * @throws SecurityException    when requested native library is not accessible
     */
    @SuppressWarnings("SameParameterValue")
    public AudioNative(BaseCaptureReader reader) throws UnsatisfiedLinkError, SecurityException {
        super(reader);
        System.loadLibrary("AudioWatermark"); // May throw UnsatisfiedLinkError or SecurityException
    }

    /**
     * Construct and performs preliminary initialization for the instance, can be called from any thread.
     */
    public AudioNative(boolean synchronous) throws UnsatisfiedLinkError, SecurityException {
        synchronousMode = synchronous;
        System.loadLibrary("AudioWatermark"); // May throw UnsatisfiedLinkError or SecurityException
    }

    public boolean dispatchRead() {
        return true;
    }

    private ArrayList<ReadResult> getResults() {
        // Returns null rather than an empty list when the last call produced no detection.
        return (resultsSync.isEmpty() ? null : resultsSync);
    }

    /*
      * Stores the decoder name; the read type is not used.
      */
    public void configure(String decoder, int readType) {
        mDecoderName = decoder;
    }

    public void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy) {
        // The tracker is only created in start, so this needs start to have run first.
        mPerformanceTracker.setPerformanceStrategy(strategy);
    }

    public void start() {
        // Registration happens on every start call, before the native handle is checked.
        mPerformanceTracker =
                Scheduler.getInstance().registerReader(TAG, Scheduler.ReaderType.Audio, BaseReader.PerformanceStrategy.Streaming_Managed, Scheduler.ReaderPriority.Realtime);
        synchronized (sync) {
            if (nativeHandle == 0) {
                totalSamples = 0;
                // A zero handle means native setup failed; every other method treats zero as not
                // started.
                nativeHandle = nativeInitialize();
                if (nativeHandle != 0) {
                    // The flow is kept across stop and start cycles and only flushed, so its
                    // buffers are reused.
                    if (flow == null) {
                        flow = new AudioFlow(NUM_BUFFERS, new BufferFactory());
                    }
                    // A fresh thread is needed on each start because a Java thread can only be
                    // started once.
                    detectorThread = new DetectorThread();
                    detectorThread.setPriority(Thread.MAX_PRIORITY);
                    detectorThread.start();
                } else {
                    Log.e(TAG, "Native code initialization failed");
                }
            }
        }
    }

    public void stop() {
        synchronized (sync) {
            if (nativeHandle != 0) {
                // The detector is stopped and joined first so it no longer uses the native handle
                // when it is deinitialized below.
                detectorThread.terminate();
                if (currentBuffer != null) {
                    // A partly filled buffer is handed back to the flow, and the flush then drops
                    // all queued audio, so nothing stale is detected after a restart.
                    flow.getProducerInterface().putBuffer(currentBuffer);
                }
                currentBuffer = null;
                flow.flush();
                nativeDeinitialize(nativeHandle); // Close and deallocate native resources
                nativeHandle = 0;
                Scheduler.getInstance().unregisterReader(mPerformanceTracker);
            }
        }
    }

    public void clearCache() {
        mCache.clearCache();
    }


    @Override
    protected void readerEnable(boolean enable) {
        synchronized (sync) {
            super.readerEnable(enable);
            if (!enable) {
                // Disabling drops queued audio and asks the detector to reset native state, so
                // audio from before and after the pause is never analysed as one stream.
                shouldReset.set(true);
                if (flow != null) {
                    flow.flush();
                }
            }
        }
    }

    @SuppressWarnings({"RedundantThrows", "UnusedParameters"})
    public void incomingAudioBuffer(byte[] buffer, int readSize) {
        TimeEntry entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);
        synchronized (sync) {
            if (nativeHandle != 0) {
                if (synchronousMode) {
                    // A fresh list per call means the returned results come only from this call's
                    // audio.
                    clearResults();
                }
                int remaining = readSize;
                int startOffset = 0;
                AudioFlow.Producer producer = flow.getProducerInterface();
                // Copies readSize bytes across as many 4096-byte buffers as needed. For example,
                // 6000 bytes into an empty current buffer fills and queues one buffer with 4096
                // bytes, then puts the remaining 1904 into a new buffer that stays current for the
                // next call.
                while (remaining > 0) {
                    // Reuse the current audio buffer if we have one, or get a new one
                    if (currentBuffer == null) {
                        currentBuffer = producer.getBuffer();
                        if (currentBuffer != null) {
                            ((ByteBuffer) currentBuffer.getArray()).clear();
                        }
                    }
                    // If we still don't have a buffer, there were too many samples in the FIFO. Get rid of them.
                    while (currentBuffer == null) {
                        // Flushing discards audio the detector never saw, so the native state must
                        // also be reset to avoid joining two separate stretches of sound.
                        shouldReset.set(true);
                        flow.flush();
                        currentBuffer = producer.getBuffer();
                    }

                    ByteBuffer audioBuffer = (ByteBuffer) currentBuffer.getArray();
                    // This is the free space left in the current buffer, capped below to what the
                    // caller still has.
                    int consumedCount = audioBuffer.capacity() - audioBuffer.position();

                    if (consumedCount > remaining)
                        consumedCount = remaining;
                    audioBuffer.put(buffer, startOffset, consumedCount);
                    // Only full buffers are queued; a partial one stays current until later calls
                    // fill it.
                    if (audioBuffer.position() == audioBuffer.capacity()) {
                        if (synchronousMode) {
                            // Waits for the detector to finish the previous buffer, so at most one
                            // buffer is pending in synchronous mode.
                            waitForDetector(1);
                        }
                        producer.putBuffer(currentBuffer);
                        currentBuffer = null;
                    }

                    startOffset += consumedCount;
                    remaining -= consumedCount;
                    // Two bytes per 16-bit sample, so 4096 bytes count as 2048 samples; an odd
                    // byte count rounds down.
                    totalSamples += consumedCount / 2;    // size of 16-bit PCM
                }

                if (synchronousMode) {
                    synchronized (syncDetect) {
                        try {
                            // In synchronous mode the caller blocks until the detector finishes
                            // every queued buffer, so results are ready when incomingAudioBufferSync
                            // returns.
                            while (pendingSync > 0) {
                                syncDetect.wait();
                            }
                        } catch (Exception e) {
                            // Any interruption while waiting is only printed, and the call returns
                            // whatever results exist.
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                Log.e(TAG, "native code is not initialized!");
            }
        }
        mPerformanceTracker.endOperation(entry);
    }

    public List<ReadResult> incomingAudioBufferSync(byte[] buffer, int count) {
        incomingAudioBuffer(buffer, count);
        return getResults();
    }

    private class BufferFactory implements AudioBufferFactory {

        @Override
        public AudioBufferBase newInstance() {
            // One channel of 2048 samples gives a 4096-byte direct buffer.
            return new NativeAudioBuffer(1, AudioNative.BUFFER_SIZE);
        }
    }

    @Override
    public void notifyOfReadResults(List<ReadResult> results) {
        for (ReadResult result : results) {
            // A metric is reported for every result before the base class delivers them.
            Metrics.getInstance().reportReadMetric(result.getDecodedPayload());
        }
        super.notifyOfReadResults(results);
    }

    /**
     * Expects a JSON array of objects carrying an integer detect flag and a cpm_path string. Each
     * detected entry becomes its own one-element result list; in synchronous mode each one
     * replaces the saved list, so getResults returns the last detection of the call.
     */
    private void parseResultString(String resultString) {
        try {
            JSONArray resultList = new JSONArray(resultString);

            for (int i = 0; i < resultList.length(); i++) {
                JSONObject jResult = (JSONObject) resultList.get(i);
                int isDetected = jResult.getInt("detect");
                if (isDetected != 0) { // Found a detected result
                    String decoded = jResult.getString("cpm_path");
                    Payload p = new Payload(decoded);
                    ArrayList<ReadResult> results = new ArrayList<ReadResult>();
                    // mCache decides whether this payload counts as a new read; clearCache resets
                    // that memory.
                    ReadResult result = new ReadResult(p, null, mCache.isNewRead(p));
                    results.add(result);
                    if (synchronousMode) {
                        saveResults(results);
                    } else {
                        notifyOfReadResults(results);
                    }
                }
            }
        } catch (JSONException e) {
            // Entries before the malformed part have already been delivered or saved.
            Log.e(TAG, "Invalid JSON data returned from native detector");
        }
    }

    private class DetectorThread extends Thread {
        DetectorThread() {
            super(new DetectorThreadRunnable());
        }

        /**
         * Interrupts the detector, then keeps retrying join if the calling thread is itself
         * interrupted, so this only returns once the detector has exited.
         */
        public void terminate() {
            interrupt();
            do {
                try {
                    join();
                    break;
                } catch (InterruptedException e) {
                    // Loop and try again
                }
            } while (true);
        }
    }

    private class DetectorThreadRunnable implements Runnable {
        @Override
        public void run() {
            AudioFlow.Consumer consumer = flow.getConsumerInterface();
            while (!Thread.interrupted()) {
                try {
                    // Any exception thrown by runDetector ends the detector loop and the thread.
                    runDetector(consumer);
                } catch (Exception e) {
                    break;
                }
            }
        }
    }

    private void runDetector(AudioFlow.Consumer consumer) throws Exception {
        try {
            // The Waiting entry times how long the detector blocks for the next full buffer.
            TimeEntry entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Waiting, 0);
            AudioBufferBase bufferBase = consumer.dequeueBuffer();
            ByteBuffer buffer = (ByteBuffer) bufferBase.getArray();
            // Rewinding sets the position back to 0; the producer filled the buffer to capacity,
            // so remaining is the full 4096 bytes.
            buffer.rewind();
            // compareAndSet consumes a reset request exactly once, even if several arrive before
            // this buffer.
            if (shouldReset.compareAndSet(true, false)) {
                nativeReset(nativeHandle);
            }
            mPerformanceTracker.endOperation(entry);
            // A 4096-byte buffer is reported as 128 ms of audio to the Reading entry.
            entry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, bufferLengthToMilliseconds(buffer.remaining()));
            nativeSetIdle(nativeHandle, shouldIdle.get() ? 1 : 0);
            nativeReceiveData(nativeHandle, buffer, buffer.remaining());
            mPerformanceTracker.endOperation(entry);
            // Hands the buffer back to the flow so the producer can reuse it.
            consumer.returnBuffer(bufferBase);
        } finally {
            // Runs even when detection throws, so a caller waiting in synchronous mode is always
            // woken and the pending count cannot stay stuck above zero.
            if (synchronousMode) {
                synchronized (syncDetect) {
                    if (pendingSync > 0) {
                        pendingSync--;
                    }
                    syncDetect.notify();
                }
            }
        }
    }

    private void clearResults() {
        resultsSync = new ArrayList<ReadResult>();
    }

    /**
     * Blocks until every earlier queued buffer has been detected, then adds the new ones to the
     * pending count.
     */
    private void waitForDetector(int queued) {
        synchronized (syncDetect) {
            try {
                while (pendingSync > 0) {
                    syncDetect.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            pendingSync += queued;
        }
    }

    private void saveResults(ArrayList<ReadResult> results) {
        resultsSync = results;
    }

    private long bufferLengthToMilliseconds(int bytes) {
        // 16-bit mono at 16000 Hz is 32000 bytes per second, so 4096 bytes give 4096 / 32000 ×
        // 1000 = 128 ms.
        return (long) ((float) bytes / (SAMPLE_RATE * 2) * 1000.0f);
    }

    // Native methods

    private native long nativeInitialize();

    private native void nativeReceiveData(long handle, ByteBuffer data, int size);

    @SuppressWarnings("SameParameterValue")
    private native void nativeEnableDiagnostics(long handle);

    @SuppressWarnings("SameParameterValue")
    private native void nativeSetIdle(long handle, int isIdle);

    private native void nativeReset(long handle);

    private native void nativeDeinitialize(long handle);

    private class NativeAudioBuffer extends AudioBufferBase {

        final ByteBuffer nativeBuffer;

        NativeAudioBuffer(int channels, int samples) {
            super(channels, samples);
            // A direct buffer gives JNI code access to its memory without a copy.
            nativeBuffer = ByteBuffer.allocateDirect(channels * samples * 2);
        }

        @Override
        public Object getArray() {
            return nativeBuffer;
        }
    }

}
