// Stand-in for aurasmasdkobfuscated.AudioCaptureTask, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): records the microphone (16 kHz mono PCM) while the tracking
// controller's audio capture runs and hands each buffer to its audio tracker.
package aurasmasdkobfuscated;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.rentatix.aurasmasdk.TrackingController;
import com.rentatix.aurasmasdk.jni.AudioTrackerInterface;

public class AudioCaptureTask implements Runnable {
    private static final int SAMPLE_RATE = 16000;

    private final TrackingController controller;
    private final int bufferSize;
    private final byte[] buffer;

    public AudioCaptureTask(TrackingController controller, int bufferSize, byte[] buffer) {
        this.controller = controller;
        this.bufferSize = bufferSize;
        this.buffer = buffer;
    }

    @Override
    public void run() {
        AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            TrackingController.getLogger().warn("Cannot record audio", e);
            return;
        }
        try {
            AudioTrackerInterface tracker = TrackingController.getAudioTracker(controller);
            while (TrackingController.isAudioCapturing(controller)) {
                int read = recorder.read(buffer, 0, bufferSize);
                if (read > 0 && tracker != null) {
                    tracker.updateAudioTracker(buffer, read, SAMPLE_RATE);
                } else if (read < 0) {
                    break;
                }
            }
        } finally {
            recorder.stop();
            recorder.release();
        }
    }
}
