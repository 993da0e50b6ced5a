package com.talbemex.dms.readers.audio;

import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Reader used to read audio DMID watermarks.
 */
@SuppressWarnings("unused")
public class AudioReader extends BaseReader {
    private static final String TAG = "AudioReader";
    private AudioNative mDetector;
    private int mSampleRate;
    private int mChannels;

    /**
     * Constructor for an audio reader.
     *
     * @param symbologies the symbologies to read
     * @param options the options used to read the data, contains any settings that need to be applied for the read
     *                to function properly
     * @param sampleRate the samplerate that the audio reader will use
     * @param numChannels the number of channels that the audio reader will use
     * @throws ReaderException
     */
    public AudioReader(int symbologies, ReaderOptions options, int sampleRate, int numChannels ) throws ReaderException {
        // Construction checks the same rules as the capture reader: at least one audio symbology,
        // no image symbology, and 16000 Hz mono only.
        super (symbologies, options);

        if(!validateSymbologies(symbologies, ReaderType.AudioReader)) {
            throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
        }
        else if(validateSymbologies(symbologies, ReaderType.ImageReader)) {
            throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
        }
        else if(sampleRate != 16000 || numChannels != 1) {
            throw new ReaderException(R.string.error_dms_reader_audio_unsupported_audio_config);
        }

        mSampleRate = sampleRate;
        mChannels = numChannels;

        try {
            // This detector is built with a boolean flag instead of a reader back-reference.
            // Results come back from the synchronous calls below.
            mDetector = new AudioNative(true);
            mDetector.start();
        }
        catch  (UnsatisfiedLinkError | SecurityException e) {
            Log.e(TAG, "Unable to load audio watermark module", e);
            throw new ReaderException(R.string.error_dms_reader_missing_module_audio);
        }
    }

    /**
     * Flushes any internal data caches associated with the watermark processing.
     */
    @Override
    public void clearCache() {
        super.clearCache();

        // The null check lets the cache be cleared safely after release.
        if (mDetector != null)
            mDetector.clearCache();
    }

    /**
     * Returns the audio sample rate that was set for this Reader instance.
     *
     * @return the sample rate that the audio data fed back to the Reader must be provided at
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Returns the number of audio channels that was set for for this Reader instance.
     *
     * @return the number of channels that the audio data fed back to the Reader must be provided as
     */
    public int getNumChannels() {
        return mChannels;
    }

    /**
     * Sets the performance strategy for the initialized reader instances.
     *
     * @param strategy performance strategy
     */
    @Override
    public void setPerformanceStrategy(PerformanceStrategy strategy) {
        super.setPerformanceStrategy(strategy);
        // Unlike clearCache, there is no null check here, so calling this after release throws a
        // NullPointerException.
        mDetector.setPerformanceStrategy(strategy);
    }

    /**
     * Processes incoming audio data.
     *
     * @param data The filled buffer of audio data
     * @param numShorts the number of audio samples in the provided buffer (buffer size divided by 2)
     * @return the read results, or null if the reader has been released
     * @throws ReaderException
     */
    public List<ReadResult> processAudioSamples(byte[] data, int numShorts) throws ReaderException {
        // The lock serialises processing with release. A null return means the reader has been
        // released.
        mActionLock.lock();
        try {
            if(mDetector == null){
                return null;
            }

            // The sample count is doubled to give bytes, so 800 samples is 1600 bytes. Results
            // from this overload are not reported to Metrics.
            return mDetector.incomingAudioBufferSync(data, 2 * numShorts);
        }
        finally {
            mActionLock.unlock();
        }
    }

    /**
     * Processes incoming audio data. The release method blocks until this method returns.
     *
     * @param buffer The filled buffer of audio data that has a position set to the number of bytes filled
     * @return the read results, or null if the reader has been released
     * @throws Exception
     */
    @SuppressWarnings("unused")
    public List<ReadResult> processAudioSamples(ByteBuffer buffer) throws Exception {
        // The position of the ByteBuffer gives the number of filled bytes. array() requires a heap
        // buffer.
        mActionLock.lock();
        try {
            List<ReadResult> results = null;

            if(mDetector == null){
                return results;
            }

            results = mDetector.incomingAudioBufferSync(buffer.array(), buffer.position());

            // Every returned payload is reported to Metrics. A null result list skips the
            // reporting.
            if (results != null) {
                for (ReadResult result : results) {
                    Metrics.getInstance().reportReadMetric(result.getDecodedPayload());
                }
            }
            return results;
        }
        finally {
            mActionLock.unlock();
        }
    }


    /**
     * Releases all data allocated in this instance of the class (audio handler, entire buffer manager etc).
     */
    @Override
    public void release() {
        // This waits for any processing in progress to finish before the native detector stops.
        // After that, processing calls return null.
        mActionLock.lock();
        try {
            if (mDetector != null)
                mDetector.stop();
            mDetector = null;
            super.release();
        }
        finally {
            mActionLock.unlock();
        }
    }



}
