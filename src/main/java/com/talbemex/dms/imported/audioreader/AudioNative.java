/*
 * Feeds 16-bit PCM audio to a native detector from the AudioWatermark library and turns its JSON
 * output into read results. start creates the native handle, an AudioFlow pool of direct buffers
 * and a detector thread; incomingAudioBuffer copies caller bytes into 4096-byte buffers and queues
 * each full one, which the detector thread dequeues, resets or idles as flagged, and passes to
 * native code. stop undoes this in order: end the thread, return the partial buffer, flush,
 * release the handle. In synchronous mode a counter guarded by syncDetect holds the caller until
 * every queued buffer is processed, and detections are saved rather than streamed.
 */
package com.talbemex.dms.imported.audioreader;

import android.util.Log;

import com.talbemex.dms.imported.audioflow.AudioBufferBase;
import com.talbemex.dms.imported.audioflow.AudioBufferFactory;
import com.talbemex.dms.imported.audioflow.AudioFlow;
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

public class AudioNative extends ReaderNotify
{
    private static final String TAG = "AudioNative";
    private static final int SAMPLE_RATE = 16000;
    /**
     * Each buffer holds 2048 samples, which is 128 ms at 16 kHz, so 156 buffers can queue roughly
     * 20 seconds of audio before the producer runs out of empty ones.
     */
    private static final int NUM_BUFFERS = 156;
    /**
     * Counted in samples per channel; NativeAudioBuffer doubles it to get bytes.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Created by start and ended by stop; a new one is made for each session.
     */
    private DetectorThread detectorThread;

    private class NativeAudioBuffer extends AudioBufferBase
    {
        ByteBuffer nativeBuffer;

        public NativeAudioBuffer(int numChannels, int bufferSize)
        {
            super(numChannels, bufferSize);
            // Two bytes per 16-bit sample, so one channel of 2048 samples takes 4096 bytes; a
            // direct buffer lets native code reach its memory without copying a Java array.
            nativeBuffer = ByteBuffer.allocateDirect(numChannels * bufferSize * 2);
        }

        @Override
        public Object getArray()
        {
            // Returns the ByteBuffer itself, which the producer side and runDetector cast back to
            // ByteBuffer.
            return nativeBuffer;
        }
    }

    private class BufferFactory implements AudioBufferFactory
    {
        @Override
        public AudioBufferBase newInstance()
        {
            return new NativeAudioBuffer(1, BUFFER_SIZE);
        }
    }

    /**
     * Zero means no session is running; start sets it and stop clears it, both under sync, and
     * incomingAudioBuffer drops data while it is zero.
     */
    private long nativeHandle;
    /**
     * Guards nativeHandle, flow, currentBuffer and totalSamples between start, stop, readerEnable
     * and incomingAudioBuffer.
     */
    private final Object sync = new Object();
    /**
     * Monitor for pendingSync, shared by the caller thread waiting in synchronous mode and the
     * detector thread that decrements and notifies.
     */
    private final Object syncDetect = new Object();
    private AudioFlow flow;                     // audio data queue stuff
    /**
     * Holds the partly filled buffer between calls, so audio split across calls lands in one
     * buffer.
     */
    private AudioBufferBase currentBuffer;      // the accumulator we hand buffers to
    private long totalSamples;                  // total number of samples this session
    private PayloadCache mCache = new PayloadCache();
    private String decoderName;
    private boolean synchronousMode = false;
    /**
     * Only filled in synchronous mode; replaced with a new empty list at the start of each
     * incomingAudioBuffer call.
     */
    private ArrayList<ReadResult> resultsSync = new ArrayList<>();
    private int pendingSync;                    // full buffers queued in synchronous mode and not yet detected, guarded by syncDetect

    /**
     * Set on the caller side when audio is discarded and cleared by the detector thread once it
     * has reset the native state; atomic because the detector reads it without holding sync.
     */
    private AtomicBoolean shouldReset = new AtomicBoolean(false);
    private AtomicBoolean shouldIdle = new AtomicBoolean(false);
    private PerformanceTracker mPerformanceTracker;

    /**
     * Streaming mode: detections are delivered through notifyOfReadResults as they are found.
     */
    public AudioNative(BaseCaptureReader captureReader) throws UnsatisfiedLinkError, SecurityException
    {
        super(captureReader);
        System.loadLibrary("AudioWatermark");
    }

    /**
     * synchronousMode is fixed here; true makes incomingAudioBuffer block and collects results for
     * incomingAudioBufferSync.
     */
    public AudioNative(boolean synchronousMode) throws UnsatisfiedLinkError, SecurityException
    {
        this.synchronousMode = synchronousMode;
        System.loadLibrary("AudioWatermark");
    }

    private ArrayList<ReadResult> getResults()
    {
        // Returns null instead of an empty list when nothing was detected.
        return resultsSync.isEmpty() ? null : resultsSync;
    }

    public void configure(String configuration, int flags)
    {
        decoderName = configuration;
    }

    /**
     * Must run after start, since start creates mPerformanceTracker.
     */
    public void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy)
    {
        mPerformanceTracker.setPerformanceStrategy(strategy);
    }

    public void start()
    {
        mPerformanceTracker = Scheduler.getInstance().registerReader("AudioNative", Scheduler.ReaderType.Audio
                , BaseReader.PerformanceStrategy.Streaming_Managed, Scheduler.ReaderPriority.Realtime);

        synchronized (sync)
        {
            // A non-zero handle means a session is already running, so calling start again creates
            // no second native instance or thread.
            if (nativeHandle == 0)
            {
                totalSamples = 0;
                nativeHandle = nativeInitialize();
                // On failure neither queue nor thread is created and the handle stays zero, so
                // later audio is only logged as dropped.
                if (nativeHandle == 0)
                {
                    Log.e(TAG, "Native code initialization failed");
                }
                else
                {
                    // The queue survives stop, which only flushes it, so later sessions reuse the
                    // same buffers.
                    if (flow == null)
                    {
                        flow = new AudioFlow(NUM_BUFFERS, new BufferFactory()); // lazy alloc
                    }

                    // Started only after flow exists, because the thread's runnable fetches the
                    // consumer interface from flow first thing.
                    detectorThread = new DetectorThread(); // thread that runs detector...
                    detectorThread.setPriority(Thread.MAX_PRIORITY);
                    detectorThread.start();
                }
            }
        }
    }

    public void stop()
    {
        synchronized (sync)
        {
            if (nativeHandle != 0)
            {
                // terminate interrupts and joins the thread, so no detector call can be running
                // when the native handle is released below.
                detectorThread.terminate(); // first terminate
                if (currentBuffer != null)  // return any current buffer to queue system
                {
                    // Hands the partly filled buffer back to the producer side so it stays in the
                    // pool before the flush.
                    flow.getProducerInterface().putBuffer(currentBuffer);
                }
                currentBuffer = null;       // clear our flag
                flow.flush();               // flush the queue system
                nativeDeinitialize(nativeHandle);   // deinitialize native code
                nativeHandle = 0;           // clear our native state flag, done
                // Unregistered only when a session was running.
                Scheduler.getInstance().unregisterReader(mPerformanceTracker);
            }
        }
    }

    public boolean dispatchRead()
    {
        return true;
    }

    public void clearCache()
    {
        this.mCache.clearCache();
    }

    @Override
    protected void readerEnable(boolean enabled)
    {
        synchronized (sync)
        {
            super.readerEnable(enabled);    // enable/disable from caller pov
            if (!enabled)
            {
                // Disabling discards queued audio and flags a reset so that, once re-enabled, the
                // detector does not treat audio from before and after the gap as one stream.
                shouldReset.set(true);
                if (flow != null)
                {
                    flow.flush();
                }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Receive incoming raw PCM16-packed audio buffer and queue it for the detector thread.
    // In synchronous mode, waits for the detector to process the queued data.
    //----------------------------------------------------------------------------------------------
    public void incomingAudioBuffer(byte[] audioBytes, int numBytes)
    {
        TimeEntry recordingStopwatch = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Buffering, 0);

        synchronized (sync)
        {
            if (nativeHandle != 0)
            {
                if (synchronousMode)
                {
                    clearResults();
                }
                int offset = 0;                                         // start of bytes to copy
                int remaining = numBytes;
                AudioFlow.Producer producerInterface = flow.getProducerInterface(); // output view

                while (remaining > 0)
                {
                    if (currentBuffer == null)                              // no buffer: get an empty
                    {
                        // getBuffer can give null when no empty buffer is free; a fresh buffer is
                        // cleared so writing starts at position zero.
                        currentBuffer = producerInterface.getBuffer();
                        if (currentBuffer != null)
                        {
                            ((Buffer) (ByteBuffer) currentBuffer.getArray()).clear();
                        }
                    }

                    // With the pool exhausted, queued audio is thrown away and a reset flagged so
                    // the detector does not join audio across the gap; this repeats until the
                    // flush frees a buffer.
                    while (currentBuffer == null)
                    {
                        shouldReset.set(true);
                        flow.flush();
                        currentBuffer = producerInterface.getBuffer();
                    }

                    ByteBuffer dstBuffer = (ByteBuffer) currentBuffer.getArray();
                    // Copies at most the room left: with 3000 of 4096 bytes used and 5000
                    // incoming, 1096 bytes fill this buffer, it is queued, and the next pass takes
                    // a new buffer for the other 3904.
                    int numToCopy = dstBuffer.capacity() - dstBuffer.position(); // copy what we can
                    if (numToCopy > remaining)
                    {
                        numToCopy = remaining;
                    }

                    dstBuffer.put(audioBytes, offset, numToCopy);              // copy those bytes

                    if (dstBuffer.position() == dstBuffer.capacity())          // accumulated enough for detector
                    {
                        if (synchronousMode)
                        {
                            // Waits until the previously queued buffer is processed and counts
                            // this one before it is queued, so at most one full buffer is in
                            // flight and the detector's decrement cannot come before the
                            // increment.
                            waitForDetector(1);
                        }
                        producerInterface.putBuffer(currentBuffer);           // will go to detector
                        currentBuffer = null;                                       // cleared
                    }

                    offset += numToCopy;   // increment offset for next copy
                    remaining -= numToCopy;   // decrement remaining
                    // Counts 16-bit samples, so the 1096 bytes above add 548; an odd byte count
                    // drops the half sample.
                    totalSamples += (numToCopy / 2);            // 2 bytes per sample
                }

                // Only full buffers are counted in pendingSync; a trailing partial buffer stays in
                // currentBuffer and is detected in a later call.
                if (synchronousMode)
                {
                    synchronized (syncDetect)
                    {
                        try
                        {
                            // Waits until the detector has processed every buffer this call
                            // queued, so the results are complete when incomingAudioBufferSync
                            // returns.
                            while (pendingSync > 0)
                            {
                                // Woken by the notify in runDetector's finally block after each
                                // buffer has been processed.
                                syncDetect.wait();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                Log.e(TAG, "native code is not initialized!");
            }
        }

        mPerformanceTracker.endOperation(recordingStopwatch);
    }

    public List<ReadResult> incomingAudioBufferSync(byte[] audioBytes, int numBytes)
    {
        // Yields collected results only when synchronousMode is true; otherwise detections are
        // streamed, resultsSync stays empty and this returns null.
        incomingAudioBuffer(audioBytes, numBytes);
        return getResults();
    }

    //----------------------------------------------------------------------------------------------
    // Parse detector result string
    //----------------------------------------------------------------------------------------------
    private void parseResultString(String jsonResultsString)
    {
        try
        {
            // Expects an array of objects, each with an int "detect" and, when detect is non-zero,
            // a string "cpm_path" that becomes the payload.
            JSONArray jsonArray = new JSONArray(jsonResultsString);
            JSONObject resultObj;
            for (int i = 0; i < jsonArray.length(); i++)
            {
                resultObj = (JSONObject) jsonArray.get(i);
                if (resultObj.getInt("detect") != 0)
                {
                    Payload payload = new Payload(resultObj.getString("cpm_path"));

                    ArrayList<ReadResult> resultsList = new ArrayList<ReadResult>();
                    // The third argument is the cache's answer to whether this payload is a new
                    // read.
                    ReadResult readResult = new ReadResult(payload, null, mCache.isNewRead(payload));

                    resultsList.add(readResult);

                    // In synchronous mode each detection replaces the saved list, so
                    // incomingAudioBufferSync returns only the last one from a call; in streaming
                    // mode each is sent at once.
                    if (synchronousMode)
                        saveResults(resultsList);
                    else
                        notifyOfReadResults(resultsList); // stream the data
                }
            }
        }
        catch (JSONException e)
        {
            // Entries before a malformed one have already been delivered.
            Log.e(TAG, "Invalid JSON data returned from native detector");
        }
    }

    //----------------------------------------------------------------------------------------------
    // Handle detection, runs on detector thread.
    //----------------------------------------------------------------------------------------------
    private void runDetector(AudioFlow.Consumer consumerInterface) throws Exception
    {
        try
        {
            TimeEntry dequeueTimeEntry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Waiting, 0);

            AudioBufferBase buff = consumerInterface.dequeueBuffer();
            ByteBuffer bb = (ByteBuffer) buff.getArray(); // grab to convenience var
            ((Buffer) bb).rewind();                                // for correct remaining count

            // compareAndSet clears the flag as it reads it, so one request causes one reset, done
            // on this thread before the next data reaches native code.
            if (shouldReset.compareAndSet(true, false)) // handle reset
            {
                nativeReset(nativeHandle);
            }

            mPerformanceTracker.endOperation(dequeueTimeEntry);

            // Passes the buffer's audio duration, 128 ms for 4096 bytes, as the expected reading
            // time.
            TimeEntry receiveTimeEntry = mPerformanceTracker.startOperation(TimeEntry.TimeEntryType.Reading, bufferLengthToMilliseconds(bb.remaining()));

            nativeSetIdle(nativeHandle, shouldIdle.get() ? 1 : 0); // set idle mode

            nativeReceiveData(nativeHandle, bb, bb.remaining());   // detector

            mPerformanceTracker.endOperation(receiveTimeEntry);

            consumerInterface.returnBuffer(buff);        // gives back to flow manager
        }
        finally
        {
            // Runs even when detection throws, so a synchronous caller blocked on pendingSync is
            // still woken.
            if (synchronousMode)
            {
                synchronized (syncDetect)
                {
                    if (pendingSync > 0)
                    {
                        pendingSync--;
                    }
                    syncDetect.notify();
                }
            }
        }
    }

    private long bufferLengthToMilliseconds(int numBytes)
    {
        // Bytes divided by 32000 bytes per second (16000 samples of two bytes each), times 1000;
        // 4096 bytes gives 128, and fractions are truncated.
        return (long) (numBytes / (16000.0f * 2.0f) * 1000.0f);
    }

    //----------------------------------------------------------------------------------------------
    // Detector thread implementation
    //----------------------------------------------------------------------------------------------
    private class DetectorThread extends Thread
    {
        public DetectorThread()
        {
            super(new DetectorThreadRunnable());
        }

        public void terminate()                 // note: do NOT call from detector thread
        {
            // A detector thread calling this would join itself and never return.
            interrupt();                        // interrupt the thread
            while (true)
            {
                // Retries the join if the calling thread is interrupted, so terminate returns only
                // after the detector thread has ended, and that interrupt is not passed on.
                try { join(); } catch (InterruptedException e) { continue; }
                break;
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // runs the detector until interrupted by the terminate method or until the detector fails.
    //----------------------------------------------------------------------------------------------
    private class DetectorThreadRunnable implements Runnable
    {
        public void run()
        {
            // Fetched once; flow is only assigned while null, so the interface stays valid for
            // every buffer.
            AudioFlow.Consumer consumerInterface = flow.getConsumerInterface(); // input view

            while (true)
            {
                // The interrupt flag is checked only between buffers and is cleared by
                // Thread.interrupted.
                if (Thread.interrupted())
                {
                    return;
                }
                try { runDetector(consumerInterface); }
                catch (Exception e) { return; }
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Interface to native code library. An internal "long" value is used as a handle for
    // the detector. All accesses should be properly synchronized and with a non-zero handle value.
    //----------------------------------------------------------------------------------------------
    private native long nativeInitialize();                     // returns handle

    /**
     * length is the number of bytes from the buffer's current position, as computed by
     * runDetector.
     */
    private native void nativeReceiveData(long nativeHandle
            , ByteBuffer pcm16bb, int length);          // handle the data

    private native void nativeSetIdle(long nativeHandle, int idle); // 1 for idle

    private native void nativeReset(long nativeHandle);

    private native void nativeDeinitialize(long nativeHandle);  // clean up

    private native void nativeEnableDiagnostics(long nativeHandle);

    /**
     * A new list rather than clear(), so a list returned by an earlier call stays intact.
     */
    private void clearResults()
    {
        resultsSync = new ArrayList<>();
    }

    /**
     * Blocks until nothing is pending, then adds queued to the count; if interrupted it logs and
     * adds anyway.
     */
    private void waitForDetector(int queued)
    {
        synchronized (syncDetect)
        {
            try
            {
                while (pendingSync > 0)
                {
                    syncDetect.wait();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            pendingSync += queued;
        }
    }

    private void saveResults(ArrayList<ReadResult> resultsList)
    {
        // Replaces the list rather than appending to it.
        this.resultsSync = resultsList;
    }
}
