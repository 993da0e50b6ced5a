/*
 * Circulates a fixed pool of buffers between a producer and a consumer through two queues. Every
 * factory-made buffer starts in ready; the producer takes one, fills it, and queues it in waiting;
 * the consumer takes it from waiting and hands it back to ready.
 */
package com.talbemex.dms.imported.audioflow;

import java.util.concurrent.LinkedBlockingQueue;

// pool of buffers, linked up to producer & consumer

public class AudioFlow {

    private final Producer producer;
    private final Consumer consumer;
    private final int numBuffers;
    private final LinkedBlockingQueue<AudioBufferBase> ready;
    private final LinkedBlockingQueue<AudioBufferBase> waiting;

    public AudioFlow(int numBuffers, AudioBufferFactory factory) {
        producer = new Producer();
        consumer = new Consumer();
        this.numBuffers = numBuffers;
        ready = new LinkedBlockingQueue<AudioBufferBase>();
        for (int i = 0; i < this.numBuffers; ++i) {
            ready.add(factory.newInstance());
        }
        waiting = new LinkedBlockingQueue<AudioBufferBase>();
    }

    public Producer getProducerInterface() { return producer; }

    public Consumer getConsumerInterface() { return consumer; }

    public class Producer {
        public AudioBufferBase getBuffer() {
            // Does not block: yields null when no ready buffer is left, so callers must handle
            // that.
            return ready.poll();
        }

        public void putBuffer(AudioBufferBase buf) {
            waiting.add(buf);
        }
    }

    public class Consumer {
        public AudioBufferBase dequeueBuffer() throws InterruptedException {
            // Blocks until a buffer is queued; an interrupt ends the wait with
            // InterruptedException.
            return waiting.take();
        }

        public void returnBuffer(AudioBufferBase buf) {
            ready.add(buf);
        }

        public AudioBufferBase peek() {
            return waiting.peek();
        }
    }

    public void flush() {
        // Moves every waiting buffer back to ready, dropping data not yet consumed.
        waiting.drainTo(ready);
    }

    public int getNumReadyBuffers() {
        return ready.size();
    }

    public int getNumWaitingBuffers() {
        return waiting.size();
    }

    public int getNumBuffers() { return numBuffers; }
}
