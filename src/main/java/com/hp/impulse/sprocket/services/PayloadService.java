/*
 * IntentService that asks PayloadRepository for its state on the worker thread when it is started
 * with its check action. start is the way to send that action, and intents with any other action,
 * or none, are ignored.
 */
package com.hp.impulse.sprocket.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.hp.impulse.sprocket.util.payload.PayloadRepository;

public class PayloadService extends IntentService {

    private static final String PAYLOAD_ACTION_CHECK = "PayloadService.PAYLOAD_ACTION_CHECK";

    public PayloadService() {
        super(PayloadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && PAYLOAD_ACTION_CHECK.equals(intent.getAction())) {
            PayloadRepository payloadRepo = PayloadRepository.getInstance(getApplicationContext());
            // The returned value is discarded.
            payloadRepo.getState();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PayloadService.class);
        intent.setAction(PAYLOAD_ACTION_CHECK);
        context.startService(intent);
    }
}
