package com.talbemex.dms.readers.audio;

import android.util.Log;

import com.talbemex.dms.R;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;
import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import java.nio.ByteBuffer;

/**
 * The audio capture reader implementation that is used to read audio DMID watermarks.
 */
public abstract class AudioCaptureReader extends BaseCaptureReader {
    /**
     * Only the watermark reader's own log messages use this tag.
     */
    private static final String TAG = "AudioCaptureReader";
    private AudioNative mDetector;
    private int mSampleRate;
    private int mChannels;



    /**
     * Constructor for an audio capture reader.
     *
     * @param symbologies the symbologies to read, see {@link AudioReader.AudioSymbology}
     * @param options the options used to read the data, contains any settings that need to be applied for the read
     *                to function properly
     * @param sampleRate the samplerate that the audio capture reader will use
     * @param numChannels the number of channels that the audio capture reader will use
     * @throws ReaderException
     */
    public AudioCaptureReader(int symbologies, ReaderOptions options, int sampleRate, int numChannels ) throws ReaderException {
        super (symbologies, options);

        // The mask must hold at least one audio symbology and no image symbology. The image check
        // comes second so that an empty audio set reports the "no valid symbology" error first.
        if(!validateSymbologies(symbologies, BaseReader.ReaderType.AudioReader)) {
            throw new ReaderException(R.string.error_dms_reader_no_valid_symbology);
        }
        else if(validateSymbologies(symbologies, BaseReader.ReaderType.ImageReader)) {
            throw new ReaderException(R.string.error_dms_reader_invalid_symbology);
        }
        else if(sampleRate != 16000 || numChannels != 1) {
            throw new ReaderException(R.string.error_dms_reader_audio_unsupported_audio_config);
        }

        mSampleRate = sampleRate;
        mChannels = numChannels;

        // The native detector is built with this reader as its argument, so detected results go
        // back through this capture reader rather than being returned from each call.
        try {
            mDetector = new AudioNative(this);
            mDetector.start();
        }
        catch  (UnsatisfiedLinkError | SecurityException e) {
            Log.e(TAG, "Unable to load audio watermark module", e);
            throw new ReaderException(R.string.error_dms_reader_missing_module_audio);
        }
    }

    /**
     * Releases all data allocated in this instance of the class (audio handler, entire buffer manager etc).
     */
    @Override
    public void release() {
        // Holding the action lock makes release wait for any processAudioSamples call in progress.
        // Nulling the detector afterwards makes later calls into no-ops.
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

    /**
     * Flushes any internal data caches associated with the watermark processing.
     */
    @Override
    public void clearCache() {
        super.clearCache();
        // This may be called after release, so the detector is checked for null. It does not take
        // the action lock.
        if(mDetector != null)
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
     * Processes incoming audio data given as 16-bit samples.
     *
     * @param data the buffer of audio data
     * @param numShorts the number of audio samples in the buffer
     * @throws ReaderException
     */
    @SuppressWarnings("unused")
    public void processAudioSamples(byte[] data, int numShorts) throws ReaderException {
        // After release the detector is null and the samples are dropped without an error.
        mActionLock.lock();
        try {
            if (mDetector != null)
                mDetector.incomingAudioBuffer(data, 2 * numShorts);
        }
        finally {
            mActionLock.unlock();
        }
    }

    /**
     * Processes incoming audio data. The release method blocks until this method returns.
     *
     * @param buffer The filled buffer of audio data that has a position set to the number of bytes filled
     * @throws ReaderException
     */
    public void processAudioSamples(ByteBuffer buffer) throws ReaderException {
        mActionLock.lock();
        try {
            if (mDetector != null)
                mDetector.incomingAudioBuffer(buffer.array(), buffer.position());
        }
        finally {
            mActionLock.unlock();
        }
    }
}
