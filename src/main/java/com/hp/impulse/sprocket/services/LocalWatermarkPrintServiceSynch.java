/*
 * Prepares print images by embedding a watermark through WatermarkService, then uploads a metadata
 * tag for each result. preprocess runs super.a on every entry and then takes one of two paths. In
 * REDUCED mode it transforms all entries in one background task. Otherwise it handles entries one
 * after another: a background task loads the payload, the first resource's watermark options
 * become JSON, and the service returns the marked bitmap to a result handler that stores it and
 * starts the next entry. A fake progress ticker runs on the sequential path, and every ending
 * path, success or failure, reports through callback.a.
 */
package com.hp.impulse.sprocket.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.rentatix.aurasmasdk.ResultHandler;
import com.rentatix.aurasmasdk.WatermarkService;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.hp.impulse.sprocket.rentatix.RentatixGlobalContext;
import com.hp.impulse.sprocket.interfaces.PreprocessPrintServiceCallback;
import com.hp.impulse.sprocket.services.metar.MetadataUploadService;
import com.hp.impulse.sprocket.services.metar.model.ModelFactory;
import com.hp.impulse.sprocket.services.metar.model.Payload;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.services.metar.model.WatermarkOptions;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.payload.PayloadRepository;
import com.hp.impulse.sprocket.util.xmltojson.JSONObject;
import com.hp.impulselib.device.SprocketDevice;

import java.io.ByteArrayOutputStream;

public class LocalWatermarkPrintServiceSynch extends BasicPrintService {
    private String resourceName;
    private PreprocessPrintService.ProgressReporter progressReporter;
    private Handler progressHandler;
    /**
     * Static, so every instance shares this flag; the ticker reads it on each tick.
     */
    private static boolean embeddingDone;
    /**
     * Set just before createWatermarkedImage, so the logged time covers only the watermarking
     * call.
     */
    private long embedStartTime = 0;

    public LocalWatermarkPrintServiceSynch(Context ctx, SprocketDevice device, PreprocessPrintService.PreprocessPrintServiceListener listener) {
        super(ctx, device, listener);
    }

    // Reports fake progress once a second until embedding is marked as done
    private void startProgressTicker(final boolean done) {
        // Only the first call on an instance creates the handler and schedules the runnable; later
        // calls just set the flag, which the running ticker sees on its next tick. new Handler()
        // binds to the calling thread's Looper.
        embeddingDone = done;
        if (progressHandler == null) {
            progressHandler = new Handler();

            final float[] fakeProgress = {0};
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Adds 0.1 per second and reports the value. Once the value reaches 1 it
                    // resets to 0.5, so after the first pass the reports cycle between about 0.6
                    // and 1 until done. When done, 1.0 is reported once and nothing is
                    // rescheduled, which ends the ticker.
                    fakeProgress[0] += .1f;
                    if (embeddingDone) {
                        progressReporter.a(1.0f);
                    } else {
                        if (progressReporter != null) {
                            progressReporter.a(fakeProgress[0]);
                        }
                        if (fakeProgress[0] < 1) {
                            progressHandler.postDelayed(this, 1000);
                        } else {
                            fakeProgress[0] = .5f;
                            progressHandler.postDelayed(this, 1000);

                        }
                    }
                }
            }, 1000);

        }
    }

    /**
     * Every handler shares the same data and retData arrays, so each result sees the slots filled
     * so far.
     */
    private ResultHandler<Bitmap> createResultHandler(final PreprocessPrintServiceCallback callback,
                                                      final PreprocessPrintServiceData[] data,
                                                      final PreprocessPrintServiceData[] retData) {
        return (bitmap, throwable) ->
                onWatermarkResult(callback, data, retData, bitmap, throwable);
    }

    /**
     * A null bitmap is checked before the throwable, so its message is used when both are bad. The
     * logged time is milliseconds divided by 1000.00, so 2500 ms logs 2.5 secs. Entries are
     * chained: with three entries, result one fills slot 0 and starts data[1], result two fills
     * slot 1 and starts data[2], and result three fills slot 2 and finds no empty slot.
     */
    private void onWatermarkResult(PreprocessPrintServiceCallback callback, PreprocessPrintServiceData[] data, PreprocessPrintServiceData[] retData, Bitmap bitmap, Throwable throwable) {
        Log.c("SPROCKET_LOG", "LocalWatermarkPrintServiceSynch:getResultHandler:111 DONE LOCAL WATERMARKING IN: " +
                (System.currentTimeMillis() - embedStartTime) / 1000.00 + " secs");
        if (bitmap == null) {
            startProgressTicker(true);
            callback.a(new PreprocessPrintServiceException("Preprocess Print Service Exception  Bitmat is Null"));
            return;
        }
        if (throwable != null) {
            startProgressTicker(true);
            callback.a(new PreprocessPrintServiceException("Preprocess Print Service Exception " + throwable.getMessage()));
            return;
        } else {
            // store the watermarked image on the first unfilled entry
            for (int i = 0; i < data.length; i++) {
                if (retData[i] == null) {
                    // The slot gets the same object as data[i], so storing the JPEG bytes also
                    // changes the caller's entry.
                    retData[i] = data[i];
                    retData[i].a(toJpegBytes(bitmap));
                    // Uses resourceName as last set by processData.
                    sendToMetar(retData[i], resourceName);
                    break;
                }
            }

            for (int i = 0; i < data.length; i++) {
                if (retData[i] == null) {
                    // Each entry gets a new handler over the same arrays, and the return stops the
                    // loop so only one embedding runs at a time.
                    processData(data[i], createResultHandler(callback, data, retData), callback);
                    return;
                }
            }
            // No unprocessed data entries left
            startProgressTicker(true);
            callback.a(retData);
        }
    }

    /**
     * Runs without the progress ticker; the task reports through callback.a when it finishes.
     */
    private void embedSameImage(PreprocessPrintServiceData[] data, PreprocessPrintServiceCallback callback) throws PreprocessPrintServiceException {
        EmbedderSameImage ei = new EmbedderSameImage(data, callback);
        ei.execute();
    }

    /**
     * Outside REDUCED mode, data must hold at least one entry because data[0] is read directly.
     * Only the first entry is started here; the result handler starts the rest.
     */
    private void embedAll(PreprocessPrintServiceData[] data, final PreprocessPrintServiceCallback callback) throws PreprocessPrintServiceException {
        if (c() == PreprocessPrintService.Mode.REDUCED) {
            embedSameImage(data, callback);
        } else {
            startProgressTicker(false);
            PreprocessPrintServiceData[] retData = new PreprocessPrintServiceData[data.length];
            processData(data[0], createResultHandler(callback, data, retData), callback);
        }
    }

    /**
     * Compresses to JPEG in memory, passing a() as the quality argument of Bitmap.compress.
     */
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, a(), bos);
        return bos.toByteArray();
    }

    /**
     * The payload is loaded off the main thread in doInBackground. The rest runs in onPostExecute
     * on the main thread, where the watermark call is made.
     */
    private void processData(PreprocessPrintServiceData data, final ResultHandler<Bitmap> handler, final PreprocessPrintServiceCallback callback) {
        new AsyncTask<Void, Void, Payload>() {

            @Override
            protected Payload doInBackground(Void... voids) {
                return loadPayload(voids);
            }

            @Override
            protected void onPostExecute(Payload payload) {
                onPayloadLoaded(payload);
            }

            protected Payload loadPayload(Void... voids) {
                return PayloadRepository.a(a).c();
            }

            protected void onPayloadLoaded(Payload payload) {
                super.onPostExecute(payload);
                try {
                    // Only the first resource is used. A missing payload, resource list, first
                    // resource or options becomes an exception, and an empty list throws from
                    // get(0); both are caught below like any other failure.
                    if (payload == null || payload.getResources() == null
                            || payload.getResources().get(0) == null || payload.getResources().get(0).getWatermarkOptions() == null) {
                        throw new PreprocessPrintServiceException("Preprocess Print Service Exception Payload is Null");
                    }
                    WatermarkOptions wmOptions = payload.getResources().get(0).getWatermarkOptions();

                    // Kept in a field for sendToMetar; with several entries, each payload load
                    // overwrites it.
                    resourceName = payload.getResources().get(0).getResource();

                    Bitmap bitmap = a(data);

                    WatermarkService watermarkService = WatermarkService.getService(RentatixGlobalContext.getInstance().getRentatixContext());
                    String json = toJson(wmOptions);

                    embedStartTime = System.currentTimeMillis();
                    watermarkService.createWatermarkedImage(bitmap, json, handler);

                } catch (RentatixException e) {
                    // Both catch paths stop the ticker and report the error through callback.a;
                    // the RentatixException path logs its message first.
                    Log.b("SPROCKET_LOG", "LocalWatermarkPrintService:processData:37 " + e.getMessage());
                    startProgressTicker(true);
                    callback.a(new PreprocessPrintServiceException(e));
                } catch (Exception e) {
                    startProgressTicker(true);
                    callback.a(new PreprocessPrintServiceException(e));
                }
            }
        }.execute();
    }

    /**
     * Runs super.a on every entry before any embedding. A failure there stops the loop and skips
     * embedding, and the error goes to callback.a after the ticker is stopped.
     */
    @Override
    protected void preprocess(PreprocessPrintServiceData[] data, PreprocessPrintService.ProgressReporter reporter, PreprocessPrintServiceCallback callback) {
        progressReporter = reporter;
        try {
            for (PreprocessPrintServiceData datum : data) {
                super.a(datum, reporter);
            }
            embedAll(data, callback);
        } catch (PreprocessPrintServiceException e) {
            startProgressTicker(true);
            callback.a(e);
        }

    }

    /**
     * Handles REDUCED mode in one background task, transforming every entry with ImageUtil.b
     * instead of WatermarkService.
     */
    private class EmbedderSameImage extends AsyncTask<Void, Void, PreprocessPrintServiceData[]> {
        PreprocessPrintServiceData[] data;
        PreprocessPrintServiceCallback callback;
        PreprocessPrintServiceException error;

        public EmbedderSameImage(PreprocessPrintServiceData[] data, PreprocessPrintServiceCallback callback) {
            this.data = data;
            this.callback = callback;
        }

        @Override
        protected PreprocessPrintServiceData[] doInBackground(Void... voids) {
            return embedImages(voids);
        }

        @Override
        protected void onPostExecute(PreprocessPrintServiceData[] data) {
            onImagesEmbedded(data);
        }

        /**
         * Stops at the first entry whose a(d) fails and returns null; entries before it have
         * already been changed in place by d.a.
         */
        protected PreprocessPrintServiceData[] embedImages(Void... voids) {
            PreprocessPrintServiceData[] retData = new PreprocessPrintServiceData[this.data.length];

            for (int i = 0; i < this.data.length; i++) {
                Bitmap bitmapSrc = null;
                PreprocessPrintServiceData d = this.data[i];
                try {
                    // On failure the error is kept and reported once the task finishes.
                    bitmapSrc = a(d);

                } catch (PreprocessPrintServiceException e) {
                    e.printStackTrace();
                    error = e;
                    return null;
                }
                Bitmap bitmapOut = ImageUtil.b(bitmapSrc, a());
                d.a(bitmapOut);
                retData[i] = d;
            }
            return retData;
        }

        /**
         * Checks error first, so the null result of a failed run never reaches callback.a(data).
         */
        protected void onImagesEmbedded(PreprocessPrintServiceData[] data) {
            super.onPostExecute(data);
            if (error != null) {
                callback.a(error);
                return;
            }
            callback.a(data);
        }

    }

    /**
     * Builds a model using the entry's embellishment data, content rotation and feature override,
     * tags it with the resource name, and hands it to MetadataUploadService.a. If a(data) fails,
     * the error is logged and the upload is skipped without affecting the print callback.
     */
    private void sendToMetar(PreprocessPrintServiceData data, String fingerprint) {
        ModelFactory.ModelFactoryOptions modelFactoryOptions = new ModelFactory.ModelFactoryOptions.Builder()
                .setTargetDevice(b)
                .setEmbellishmentData(data.f())
                .setOriginalContentRotation(data.d().getBaseRotationHint())
                .setFeatureOverride(data.b())
                .build();


        Bitmap preprocessedBitmap;
        try {
            preprocessedBitmap = a(data);
        } catch (PreprocessPrintService.PreprocessPrintServiceException e) {
            Log.a("SPROCKET_LOG", "LocalWatermarkPrintServiceSynch:sendToMetar:152 ", e);
            return;
        }

        TagPayload tagPayload = TagPayload.createSimpleToMedia(
                ModelFactory.createModel(a, data.c(), preprocessedBitmap, modelFactoryOptions));
        tagPayload.setResourceId(fingerprint);
        MetadataUploadService.a(a, tagPayload);
    }


    /**
     * Copies seven option fields into a JSON string for createWatermarkedImage. It returns null
     * for null options, which processData already rules out.
     */
    private String toJson(WatermarkOptions wmOptions) {
        JSONObject wmOptionsJSON = null;
        if (wmOptions != null) {
            wmOptionsJSON = new JSONObject();
            wmOptionsJSON.a("payloadId", wmOptions.getPayloadId());
            wmOptionsJSON.a("wpi", wmOptions.getWpi());
            wmOptionsJSON.a("dpi", wmOptions.getDpi());
            wmOptionsJSON.a("strength", wmOptions.getStrength());
            wmOptionsJSON.a("dmLicenseData", wmOptions.getDmLicenseData());
            wmOptionsJSON.a("issuedTo", wmOptions.getIssuedTo());
            wmOptionsJSON.a("issuedOn", wmOptions.getIssuedOn());
            return wmOptionsJSON.toString();
        }
        return null;
    }

}
