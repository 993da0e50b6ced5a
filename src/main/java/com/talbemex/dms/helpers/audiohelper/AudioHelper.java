/*
 * Captures 16-bit mono microphone PCM at 16 kHz on a dedicated thread. Each read is wrapped in a
 * new native-order direct ByteBuffer for the subclass's onAudioBuffer, and a copy of the samples
 * goes to a VisualizationView when one is set. start, stop and release are synchronized on the
 * helper, and the worker loop runs while the volatile running flag is set. stop clears the flag
 * and waits briefly for the thread. release also frees the AudioRecord, which start rebuilds on
 * every call.
 */
package com.talbemex.dms.helpers.audiohelper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.talbemex.dms.internal.SdkInitProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone (16 kHz, mono, 16-bit) on its own thread and hands each buffer to
 * {@link #onAudioBuffer}, and to a visualizer when one is set.
 */
public abstract class AudioHelper {
    private static final String TAG = "AudioHelper";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BUFFER_SAMPLES = 2048;

    private AudioRecord record;
    private Thread thread;
    private volatile boolean running;
    private volatile VisualizationView visualizer;

    public static boolean haveAudioPermission() {
        Context context = SdkInitProvider.getAppContext();
        return context != null && context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    public abstract void onAudioBuffer(ByteBuffer bytes);

    public void setVisualizer(VisualizationView view) {
        visualizer = view;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getNumChannels() {
        return CHANNELS;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        // A recorder left from an earlier start is released before a new one is built, so repeated
        // start/stop cycles do not pile up recorders.
        if (record != null) {
            record.release();
            record = null;
        }
        int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            // The record buffer is 2048 samples times 2 bytes (4096 bytes), or the platform
            // minimum when that is larger, so one full read always fits.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BUFFER_SAMPLES * 2));
            record.startRecording();
        } catch (RuntimeException e) {
            // If construction or startRecording fails, record stays null and running stays false,
            // so start returns without creating a thread.
            Log.e(TAG, "microphone not available", e);
            record = null;
            return;
        }
        // Set before the thread starts, so the loop condition is already true at its first check.
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] samples = new short[BUFFER_SAMPLES];
                while (running) {
                    int n = record.read(samples, 0, samples.length);
                    // Zero or negative counts are skipped, and the loop reads again while running
                    // is still set.
                    if (n <= 0) {
                        continue;
                    }
                    // n samples take n*2 bytes; a full read of 2048 samples gives a 4096-byte
                    // buffer.
                    ByteBuffer bytes = ByteBuffer.allocateDirect(n * 2).order(ByteOrder.nativeOrder());
                    bytes.asShortBuffer().put(samples, 0, n);
                    onAudioBuffer(bytes);
                    // Read once into a local, so a concurrent setVisualizer(null) cannot clear it
                    // between the check and the call.
                    VisualizationView v = visualizer;
                    if (v != null) {
                        short[] shown = new short[n];
                        System.arraycopy(samples, 0, shown, 0, n);
                        v.updateVisualizer(shown);
                    }
                }
            }
        }, TAG);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        if (thread != null) {
            try {
                // Waits at most 500 ms. The loop ends once its current read returns and it sees
                // running false.
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        // stop keeps the AudioRecord object, so the next start releases and rebuilds it; release
        // frees it for good.
        if (record != null) {
            record.stop();
        }
    }

    public synchronized void release() {
        stop();
        if (record != null) {
            record.release();
            record = null;
        }
    }
}
