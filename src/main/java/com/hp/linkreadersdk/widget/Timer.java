/*
 * Measures elapsed time between start and stop with System.nanoTime; RichPayoffVideoView uses it
 * to time preview image and video loading.
 */
package com.hp.linkreadersdk.widget;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class Timer implements Serializable {
    private long initialTime;

    private long finalTime;

    public Timer() {
    }

    public void start() {
        initialTime = System.nanoTime();
    }

    public void stop() {
        finalTime = System.nanoTime();
    }

    /**
     * Difference between the latest stop and start marks. The millisecond form truncates, so
     * 2,999,999 ns gives 2 ms.
     */
    public long getIntervalInNano() {
        return finalTime - initialTime;
    }

    public long getIntervalInMilli() {
        return TimeUnit.MILLISECONDS.convert(getIntervalInNano(), TimeUnit.NANOSECONDS);
    }
}
