/*
 * Gives a task one-time access to SprocketService: run binds with BIND_AUTO_CREATE, passes the
 * service from the connected binder to the task, and unbinds as soon as the task returns.
 */
package com.hp.impulselib.action;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.hp.impulselib.SprocketService;

/**
 * Runs one piece of work on SprocketService: binds to it, hands it to the task once connected,
 * then unbinds.
 */
public class ServiceRunner {

    public interface Task {
        void run(SprocketService service);
    }

    private final Context mContext;
    private final Task mTask;

    public ServiceRunner(Context context, Task task) {
        mContext = context.getApplicationContext();
        mTask = task;
    }

    public void run() {
        mContext.bindService(new Intent(mContext, SprocketService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                try {
                    // The binder is cast to the in-process service binder; any other binder throws
                    // ClassCastException before the task runs.
                    mTask.run(((SprocketService.SprocketPrinterServiceBinder) binder).getService());
                } finally {
                    // Unbinding sits in finally so the binding is released even when the task
                    // throws; the service is unbound as soon as the task returns.
                    mContext.unbindService(this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
