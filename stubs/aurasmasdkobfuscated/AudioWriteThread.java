// Stand-in for aurasmasdkobfuscated.AudioWriteThread, a class of the obfuscated AR engine of the Rentatix (Aurasma) SDK that no
// registry serves (the engine and its native library are not available): writes the samples an augmentation's audio player is given to its AudioTrack, on its own thread.
package aurasmasdkobfuscated;

import android.media.AudioTrack;

import com.rentatix.aurasmasdk.jni.AudioPlayer;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioWriteThread extends Thread {
    private final AudioPlayer player;
    private final LinkedBlockingQueue<short[]> queue = new LinkedBlockingQueue<>();
    private volatile boolean playing;
    private volatile boolean stopped;

    public AudioWriteThread(AudioPlayer player) {
        super("AudioWriteThread");
        this.player = player;
        setDaemon(true);
    }

    public static void enqueueSamples(AudioWriteThread thread, short[] samples) {
        if (thread != null && samples != null) {
            thread.queue.offer(samples);
        }
    }

    public void resumePlayback() {
        playing = true;
        AudioTrack track = track();
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.play();
        }
    }

    public void pausePlayback() {
        playing = false;
        AudioTrack track = track();
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.pause();
        }
    }

    public void stopPlayback() {
        stopped = true;
        playing = false;
        interrupt();
        AudioTrack track = track();
        if (track != null && track.getState() == AudioTrack.STATE_INITIALIZED) {
            track.stop();
        }
    }

    @Override
    public void run() {
        while (!stopped) {
            short[] samples;
            try {
                samples = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            AudioTrack track = track();
            if (track != null && playing) {
                track.write(samples, 0, samples.length);
            }
        }
    }

    /** The player's track (the player keeps it to itself). */
    private AudioTrack track() {
        try {
            Field f = AudioPlayer.class.getDeclaredField("audioTrack");
            f.setAccessible(true);
            return (AudioTrack) f.get(player);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
