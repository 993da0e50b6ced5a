/*
 * Streams 16-bit PCM samples into an Android AudioTrack through an AudioWriteThread and changes
 * the volume as audio focus changes. The first writeSamples call creates the track and starts the
 * write thread; later calls only retune the sample rate before queueing samples. startPlaying and
 * pause use the write thread, so writeSamples must have run first.
 */
package com.rentatix.aurasmasdk.jni;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import aurasmasdkobfuscated.AudioWriteThread;
import aurasmasdkobfuscated.SdkLog;

import com.rentatix.aurasmasdk.annotations.JniObject;

@JniObject
public class AudioPlayer implements AudioManager.OnAudioFocusChangeListener {
    private static final int MUSIC_STREAM = AudioManager.STREAM_MUSIC;
    public static final String SOME_STRING = "someString";
    public static final SdkLog LOG = new SdkLog("animAud");
    /**
     * Null until the first writeSamples call; playbackPosition and the focus listener check for
     * this.
     */
    public AudioTrack audioTrack;
    private final AudioManager audioManager;
    private AudioWriteThread writeThread;
    private int sampleRate;

    public AudioPlayer(Context context) {
        this.sampleRate = 0;
        this.audioTrack = null;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void startPlaying() {
        this.writeThread.resumePlayback();
        // When focus is refused and a track exists, the track is muted instead of being stopped.
        if (this.audioManager.requestAudioFocus(this, MUSIC_STREAM, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED && this.audioTrack != null) {
            this.audioTrack.setStereoVolume(0.0f, 0.0f);
        }
    }

    public void pause() {
        this.writeThread.pausePlayback();
    }

    public void writeSamples(short[] samples, int sampleRate, int numberOfChannels) {
        if (this.audioTrack == null) {
            initializeAudioTrack(sampleRate, numberOfChannels);
            this.sampleRate = sampleRate;
        } else if (sampleRate != this.sampleRate) {
            this.audioTrack.setPlaybackRate(sampleRate);
            this.sampleRate = sampleRate;
        }
        AudioWriteThread.enqueueSamples(this.writeThread, samples);
    }

    public double playbackPosition() {
        if (this.audioTrack == null) {
            return 0.0d;
        }
        // Turns frames played into seconds: 88200 frames at a playback rate of 44100 Hz gives 2.0.
        return ((double) this.audioTrack.getPlaybackHeadPosition()) / ((double) this.audioTrack.getPlaybackRate());
    }

    private void initializeAudioTrack(int sampleRate, int numberOfChannels) {
        int channelConfig = AudioFormat.CHANNEL_OUT_DEFAULT;
        // A count with no matching layout, such as 3, keeps CHANNEL_OUT_DEFAULT; 5 and 6 map to
        // 5.1, and 7 and 8 map to 7.1.
        if (numberOfChannels == 1) {
            channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        } else if (numberOfChannels == 2) {
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        } else if (numberOfChannels == 4) {
            channelConfig = AudioFormat.CHANNEL_OUT_QUAD;
        } else if (numberOfChannels == 5 || numberOfChannels == 6) {
            channelConfig = AudioFormat.CHANNEL_OUT_5POINT1;
        } else if (numberOfChannels == 7 || numberOfChannels == 8) {
            channelConfig = AudioFormat.CHANNEL_OUT_7POINT1;
        }
        // The buffer is eight times the platform minimum for this rate, this layout and 16-bit
        // encoding.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT) * 8;
        this.audioTrack = new AudioTrack(MUSIC_STREAM, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        // The write thread is created only here, so it exists only once a track does.
        this.writeThread = new AudioWriteThread(this);
        this.writeThread.start();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Ducking sets both channels to 10% volume, a transient or full loss mutes them, and a
        // gain restores full volume; any other focus code changes nothing.
        if (this.audioTrack != null && (this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED || this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)) {
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                this.audioTrack.setStereoVolume(1.0f, 1.0f);
            } else {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        this.audioTrack.setStereoVolume(0.1f, 0.1f);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS:
                        this.audioTrack.setStereoVolume(0.0f, 0.0f);
                        break;
                }
            }
        }
    }

    public void reset() {
        // Gives up focus and stops the write thread if one was started; the AudioTrack stays
        // assigned.
        this.audioManager.abandonAudioFocus(this);
        if (this.writeThread != null) {
            this.writeThread.stopPlayback();
        }
    }
}
