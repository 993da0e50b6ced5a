/*
 * Abstract holder for an audio buffer's channel count and frame capacity; subclasses supply the
 * backing sample array.
 */
package com.talbemex.dms.imported.audioflow;

public abstract class AudioBufferBase {

    private final int numChannels;
    private final int bufferSize;      // capacity in "frames"

    public AudioBufferBase(int numChannels, int bufferSize) {
        this.numChannels = numChannels;
        this.bufferSize = bufferSize;
    }

    public int getNumChannels() {
        return numChannels;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Returned as Object so each subclass can choose its own sample type.
     */
    public abstract Object getArray();
}
