/*
 * Turns a prepared print job into the bytes sent to the printer, either by embedding a watermark
 * through the Metar client or, in reduced mode, by printing a plain JPEG of the rendering. In
 * default mode it builds a media model from the job's image data and rendered bitmap,
 * authenticates the client if needed, and tags a JPEG of the rendering using device watermark
 * parameters and a strength that features can override. It then queues the model and the returned
 * resource id for metadata upload and stores the watermarked bytes on the job. Both paths add one
 * timed metrics record to the job, and tagging progress is forwarded to the caller's reporter.
 */
package com.hp.impulse.sprocket.services;

import android.content.Context;
import android.graphics.Bitmap;

import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.model.metrics.WatermarkMetricsData;
import com.hp.impulse.sprocket.services.metar.MetadataUploadService;
import com.hp.impulse.sprocket.services.metar.api.MetarClient;
import com.hp.impulse.sprocket.services.metar.api.MetarException;
import com.hp.impulse.sprocket.services.metar.model.Media;
import com.hp.impulse.sprocket.services.metar.model.ModelFactory;
import com.hp.impulse.sprocket.services.metar.model.TagPayload;
import com.hp.impulse.sprocket.services.metar.model.WatermarkOptions;
import com.hp.impulse.sprocket.services.metar.model.WatermarkResult;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.WatermarkingParametersUtil;
import com.hp.impulselib.device.SprocketDevice;

import java.io.ByteArrayOutputStream;

public class WatermarkPrintService extends BasicPrintService {
    private static final String TAG = WatermarkPrintService.class.getName();

    public WatermarkPrintService(Context context,
                                 SprocketDevice targetDevice,
                                 PreprocessPrintServiceListener listener) {
        super(context, targetDevice, listener);
    }

    /**
     * Compresses the bitmap to an in-memory JPEG at the base class's compression setting; it
     * produces both the reduced-mode output and the input handed to the watermarking client.
     */
    private byte[] toJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, getCompression(), dataStream);
        return dataStream.toByteArray();
    }

    /**
     * Runs the base class's processing on the job, times only that call, and then overwrites the
     * job's printable bytes with a JPEG of the given rendering. Because of that order, any bytes
     * the base step set are replaced.
     */
    private void processReduced(Bitmap image,
                                PreprocessPrintServiceData data,
                                final ProgressReporter reporter)
            throws PreprocessPrintServiceException {
        long start = System.currentTimeMillis();
        super.processData(data, reporter);

        WatermarkMetricsData.Builder builder = new WatermarkMetricsData.Builder()
                .setWatermarkType(100L)
                .setTimeToWatermark(System.currentTimeMillis() - start);
        boolean isVideo = data.getImageData().isVideo;
        WatermarkMetricsData wmData = builder
                .setContentType(WatermarkMetricsData.ContentType.VIDEO)
                .build();
        // Must come after super.processData so that these bytes are the ones printed.
        data.setPrintableBytes(toJpegBytes(image));
        data.addMetricsData(wmData);
    }

    /**
     * Reports zero progress, renders the job once, and picks watermark parameters for the target
     * device, then dispatches on mMode. Any mode other than DEFAULT or REDUCED throws, and both
     * handled paths mutate and return the same masterData object.
     */
    @Override
    protected PreprocessPrintServiceData processData(PreprocessPrintServiceData masterData,
                                                     final ProgressReporter reporter)
            throws PreprocessPrintServiceException {
        reporter.reportLocalProgress(0.0F);

        Bitmap rendering = preprocessAndGatherBitmap(masterData);
        WatermarkingParametersUtil.WatermarkingParameters watermarkingParameters =
                WatermarkingParametersUtil.getParametersForDevice(mTargetDevice);

        if (mMode == Mode.DEFAULT) {
            // Create a model so we can learn about this watermark
            ModelFactory.ModelFactoryOptions options =
                    new ModelFactory.ModelFactoryOptions.Builder()
                            .setTargetDevice(mTargetDevice)
                            .setEmbellishmentData(masterData.getEmbellishmentData())
                            .setOriginalContentRotation(masterData.getImageViewSource().getBaseRotationHint())
                            .setFeatureOverride(masterData.getFeatureOverride())
                            .build();
            // The model is built before tagging because it is uploaded with the watermark's
            // resource id afterwards, and its type and location feed the metrics below.
            final Media model = ModelFactory.createModel(mContext, masterData.getImageData(), rendering, options);

            try {

                MetarClient metarClient = new MetarClient(mContext, "YOUR_METAR_CLIENT_ID");
                // A challenge is requested only when the client reports that it is not yet
                // authenticated, so an already authenticated client goes straight to tagging.
                if(!metarClient.isAuthenticated()){
                    metarClient.requestChallenge();
                }

                // The timer starts after authentication, so the recorded time covers the strength
                // lookup, tagging, the upload enqueue and logging, but not the challenge.
                long start = System.currentTimeMillis();
                int bits = FeaturesController.getInstance().getWatermarkStrength(mContext);
                // A strength of 0 from the features controller means no override, and the device's
                // bits per channel is used instead. For example, if the controller returns 0 and
                // the device parameters give 2, then 2 is used.
                if (bits == 0){
                    bits = watermarkingParameters.getBitsPerChannel();
                }

                // The arguments are positional: DPI, quality and bits come from the device
                // parameters or the override, and the last four options are left null.
                WatermarkOptions options2 = new WatermarkOptions(
                        watermarkingParameters.getDpi(), watermarkingParameters.getQuality(),
                        bits, null, null, null,
                        null);

                // Do the watermarking operation
                final WatermarkResult result = metarClient.tagImage(options2,
                        toJpegBytes(rendering),
                        new MetarClient.ProgressListener() {
                            @Override
                            public void onProgress(float percent) {
                                reporter.reportLocalProgress(percent);
                            }
                        });

                // A missing or zero-length result is turned into a MetarException so that it goes
                // through the same logging and rewrapping as API failures. Because of this, the
                // job is never given empty printable bytes.
                if (result.getWatermarkedImage() == null ||
                    result.getWatermarkedImage().length <= 0) {
                    throw new MetarException("Invalid watermark result");
                }

                // Storing watermarking result to the metadata service
                final TagPayload tagPayload = TagPayload.createSimpleToMedia(model);
                // The resource id links the uploaded metadata record to this particular watermark.
                tagPayload.setResourceId(result.getResourceId());

                MetadataUploadService.enqueuePost(mContext, tagPayload);

                masterData.setPrintableBytes(result.getWatermarkedImage());

                Log.debug("SPROCKET_LOG",
                        "WatermarkPrintService:processData:121 DONE LOCAL WATERMARKING IN: " +
                                ((System.currentTimeMillis() - start) / 1000.0) + " secs");

                WatermarkMetricsData.Builder builder = new WatermarkMetricsData.Builder();
                builder.setWatermarkId(result.getResourceId());
                builder.setTimeToWatermark(System.currentTimeMillis() - start);
                builder.setWatermarkType(200L);
                // The content type follows the model's media type: VIDEO for video, IMAGE for
                // everything else.
                builder.setContentType(model.getType() == Media.MediaTypes.VIDEO
                        ? WatermarkMetricsData.ContentType.VIDEO
                        : WatermarkMetricsData.ContentType.IMAGE);
                // Location is optional for metrics, so any exception while reading it is only
                // logged and the record is built without it. The latitude and longitude are
                // narrowed to float.
                try {
                    if (model.getLocation() != null && model.getLocation().getGeo() != null) {
                        builder.setLocation((float) model.getLocation().getGeo().getLat(),
                                (float) model.getLocation().getGeo().getLon());
                    }
                } catch (Exception ex) {
                    com.hp.impulse.sprocket.util.Log.debug(TAG, "exception when extracting location metrics");
                }

                masterData.addMetricsData(builder.build());
            } catch (MetarException exception) {
                com.hp.impulse.sprocket.util.Log.error(TAG, "metar api exception: " + exception.getMessage());
                throw new PreprocessPrintServiceException(exception);
            }
        } else if (mMode == Mode.REDUCED) {
            processReduced(rendering, masterData, reporter);
        } else {
            throw new PreprocessPrintServiceException("Unimplemented mode");
        }

        return masterData;
    }
}
