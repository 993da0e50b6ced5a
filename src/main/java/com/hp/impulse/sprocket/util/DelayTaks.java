/*
 * Small fluent helper that posts a Runnable after a delay: build() creates a Builder, waitFor sets
 * the milliseconds and run schedules the task.
 */
package com.hp.impulse.sprocket.util;

import android.os.Handler;

public class DelayTaks {
    private DelayTaks(){

    }

    public static Builder build(){
        return new Builder();
    }

    public static class Builder{
        private long milliseconds = 0;

        private Builder(){

        }

        public Builder waitFor(long millis){
            this.milliseconds = millis;
            return this;
        }

        public void run(Runnable runnable){
            if(runnable != null){
                // The no-argument Handler binds to the calling thread's Looper; with no waitFor
                // call the delay is 0, and a null runnable is ignored.
                new Handler().postDelayed(runnable, milliseconds);
            }
        }
    }
}
