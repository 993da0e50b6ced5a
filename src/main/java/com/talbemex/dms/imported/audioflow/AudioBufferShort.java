/*
 * Stores 16-bit samples in one interleaved array sized channels times frames, where all channels
 * of a frame sit side by side.
 */
package com.talbemex.dms.imported.audioflow;

public class AudioBufferShort extends AudioBufferBase {

    private final short[] buffer;

    public AudioBufferShort(int numChannels, int bufferSize) {
        super(numChannels, bufferSize);
        buffer = new short[numChannels * bufferSize];
    }

    @Override
    public Object getArray() {
        return buffer;
    }

    public short getSample(int channel, int frame) {
        // With 2 channels, channel 1 of frame 3 is at index 3*2+1 = 7.
        return buffer[frame * getNumChannels() + channel];
    }

    public void setSample(int channel, int frame, short sample) {
        buffer[frame * getNumChannels() + channel] = sample;
    }
}
