/*
 * Supplies a fresh AudioBufferBase through its single factory method.
 */
package com.talbemex.dms.imported.audioflow;

/**
 * Makes the audio buffers that an AudioFlow cycles between recorder and detector.
 */
public interface AudioBufferFactory {
    AudioBufferBase newInstance();
}
