package com.hp.impulse.sprocket.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hp.impulse.sprocket.util.Log;

/**
 * Runs an endless ticker on its own thread and broadcasts locally every five minutes.
 */
public class TimerService extends IntentService {

    /**
     * FIVE_SECONDS, ONE_MINUTE and FIVE_MINUTES are not used by the tick loop, which works with
     * literal multiples of one-second ticks.
     */
    private static final int FIVE_SECONDS = 5 * 1000; //units of milliseconds
    private static final int ONE_MINUTE = 60 * 1000; //units of milliseconds
    private static final int FIVE_MINUTES = 5 * ONE_MINUTE; //units of milliseconds
    private static final int ONE_SECOND = 1000; //units of milliseconds

    private volatile Thread ticker;

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public TimerService() {
        super("TimerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // start a new thread to do the time measuring. Make sure we don't overflow. start counting from 1
        ticker = new Thread() {
           public void run() {

               int seconds = 1;
               while (true) {
                   try {
                       Thread.sleep(ONE_SECOND);

                       executeOneSecondTask();

                       if ((seconds % 5) == 0) {  //multiple of five
                           executeFiveSecondsTask();
                       }

                       if ((seconds % (5*60)) == 0) { //multiple of five minutes
                           executeFiveMinutesTask();
                       }

                       // Wraps to 1 before Integer.MAX_VALUE. A wrap breaks the modulo cadence:
                       // five-minute ticks fire at counts that are multiples of 300, so the
                       // spacing around the wrap changes.
                       if (seconds >= (Integer.MAX_VALUE - 10)) {
                        seconds = 1;
                       } else {
                        seconds++;
                       }
                   } catch (InterruptedException e) {
                       Log.e("SPROCKET_LOG", "TimerService:run:74 " + e.getMessage());
                       return;
                   }
               }
           }
        };
        ticker.start();
        try {
            ticker.join();
        } catch (InterruptedException e) {
            ticker.interrupt();
        }

    }

    @Override
    public void onDestroy() {
        Thread t = ticker;
        if (t != null) {
            t.interrupt();
        }
        super.onDestroy();
    }

    private void executeOneSecondTask() {
    }

    private void executeFiveSecondsTask() {
    }

    private void executeFiveMinutesTask() {
        broadcastEvent("broadcast_five_minutes");
    }

    private void broadcastEvent(String event) {
        Intent broadcastIntent = new Intent(event);
        // Setting a package has no effect on LocalBroadcastManager delivery, which stays within
        // this process.
        broadcastIntent.setPackage("com.hp.impulse.sprocket");
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }
}
