/*
 * Manager is a single shared instance that holds the parsed options, a camera optimizer and, when
 * needed, a knowledge-base download scheduler. Each getRecommended* call first runs
 * startKBdownload: unless the options mark the camera KB as local, it starts the scheduler once
 * and resets it after a failed download with none pending. It then loads the KB JSON from the
 * options into the optimizer, and only after that asks the optimizer for the result. The KB
 * version and rule-name getters load the KB only if it is not yet loaded, and never touch the
 * scheduler. The static getDescriptionForErrorCode overloads map resolver and reader error enums
 * to localized strings through the app context.
 */
package com.talbemex.dms.readers;

import android.graphics.Point;
import android.hardware.Camera;

import com.talbemex.dms.R;
import com.talbemex.dms.resolver.Resolver;
import com.talbemex.dms.imported.camerasettings.CameraOptimizer;
import com.talbemex.dms.imported.camerasettings.KBDownload;
import com.talbemex.dms.imported.camerasettings.KBScheduler;
import com.talbemex.dms.imported.utils.ManagerOptions;
import com.talbemex.dms.imported.utils.Metrics;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.scheduler.Scheduler;

public class Manager {

    /**
     * Stays null until the first getInstance call creates it.
     */
    private static Manager mInstance = null;

    /**
     * Filled by setManagerOptions; read for KB locality, the KB JSON and the check-in and
     * scheduler-logging flags.
     */
    private final ManagerOptions mOptions;

    /**
     * Null until the first startKBdownload with a non-local KB; after that the same scheduler is
     * kept and reused.
     */
    private KBScheduler mKBScheduler;
    /**
     * Becomes true only after a one-time metrics report actually ran.
     */
    private boolean mMetricsReported;

    private final CameraOptimizer mOptimizer;

    private Manager() {

        mOptions = new ManagerOptions();

        mKBScheduler = null;

        mMetricsReported = false;

        mOptimizer = new CameraOptimizer();


        // Initialize metrics so that they are loaded as soon as the Manager is created
        Metrics.getInstance();
    }

    /**
     * Returns the singleton instance of the Manager.
     */
    public static Manager getInstance() {
        // The instance is created on the first call and every later call returns that same object.
        if (mInstance == null) {
            mInstance = new Manager();
        }
        return mInstance;
    }

    private void startKBdownload() {
        if (!mOptions.isCameraKbLocal()) {
            // The scheduler is created and started only once, so repeated parameter queries do not
            // start new schedulers.
            if (mKBScheduler == null) {
                mKBScheduler = new KBScheduler();
                mKBScheduler.start();
            }
            KBDownload downloader = KBDownload.getInstance();
            // A reset happens only when the last download failed and no request is queued, so a
            // download that is already scheduled is left alone.
            if (!downloader.isLastDownloadSuccessful() &&
                    !downloader.isPendingDownload() &&
                    mKBScheduler != null) {
                // Reset scheduler if previous download failed, not if request is already scheduled.
                mKBScheduler.reset();
            }
        }

        // Runs on every call, local KB or not, so the optimizer is reloaded from whatever JSON the
        // options hold at that moment.
        mOptimizer.loadKb(mOptions.getCameraKbJson());

    }

    /**
     * Sets up the download and loads the KB first, so the optimizer derives its parameters from
     * defaultParameters using the current KB.
     */
    public android.hardware.Camera.Parameters getRecommendedCameraParameters(int cameraId,
                                                                             android.hardware.Camera.Parameters defaultParameters) {

        startKBdownload();
        return mOptimizer.getBestCameraParameters(defaultParameters);
    }

    /**
     * Same flow as the Camera 1 variant, with the parameters passed in and returned as a String.
     */
    public String getRecommendedCamera2Parameters(int cameraId, String defaultParameters) {

        startKBdownload();
        return mOptimizer.getBestCamera2Parameters(defaultParameters);
    }


    public Point getRecommendedResolution(int cameraId) {

        startKBdownload();
        return mOptimizer.getRecommendedResolution();
    }

    /**
     * Unlike the getRecommended* methods, this loads the KB only when it is not already loaded and
     * does not start or reset downloads.
     */
    public String getCameraSettingsKBVersion() {

        if (!mOptimizer.isCameraKbLoaded()) {
            mOptimizer.loadKb(mOptions.getCameraKbJson());
        }

        return mOptimizer.getCameraKB().getKBVersion();
    }


    public String getCameraSettingsKBCurrentRuleName() {
        if (!mOptimizer.isCameraKbLoaded()) {
            mOptimizer.loadKb(mOptions.getCameraKbJson());
        }

        return mOptimizer.getCameraKB().getKBRuleName();
    }

    /**
     * Returns a localized error string corresponding to the error passed in the parameter.
     */
    public static String getDescriptionForErrorCode(Resolver.ErrorType error) {
        String description = null;

        // Each listed case reads its string through SdkInitProvider's app context; any constant
        // without a case leaves description null, and a null error throws NullPointerException at
        // the switch.
        switch (error) {
            case None:
                description = SdkInitProvider.getAppContext().getString(R.string.error_success);
                break;

            case Error_Not_Started:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_not_started);
                break;

            case Error_Default_Credentials:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_default_credentials);
                break;

            case Error_Invalid_Credentials:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_bad_credentials);
                break;

            case Error_Network:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_network);
                break;

            case Error_Invalid_Response:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_invalid_response);
                break;

            case Error_Unsupported_Resolver:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_unsupported_resolver);
                break;

            case Error_Service_Not_Available:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_resolver_service_not_available);
                break;
        }

        return description;
    }

    public static String getDescriptionForErrorCode(BaseReader.ReaderError error) {

        String description = null;

        // Same mapping scheme as the resolver overload: an unlisted constant yields null and a
        // null argument throws at the switch.
        switch (error) {
            case None:
                description = SdkInitProvider.getAppContext().getString(R.string.error_success);
                break;

            case Error_No_Valid_Symbology:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_no_valid_symbology);
                break;
            case Error_Invalid_Symbology:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_invalid_symbology);
                break;
            case Error_Unsupported_Audio_Format:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_audio_unsupported_audio_config);
                break;
            case Error_Unsupported_Bitmap_Format:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_unsupported_bitmap_format);
                break;
            case Error_Wrong_Format_Specified:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_wrong_bitmap_format);
                break;
            case Error_Unsupported_Read_Type:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_unsupported_read_type);
                break;
            case Error_Allocation_Failed:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_image_alloc_failed);
                break;
            case Error_Missing_Module:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_missing_module);
                break;
            case Error_Invalid_Image_Region:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_invalid_image_region);
                break;
            case Error_Not_Initialized:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_not_initialized);
                break;
            case Error_Internal:
                description = SdkInitProvider.getAppContext().getString(R.string.error_dms_reader_internal);
                break;
        }

        return description;
    }


    /**
     * Reports one-time app metrics, at most once per Manager instance.
     */
    void checkInWithMotherShip() {
        // The flag is set only after Metrics returned an instance and the report ran, so a null
        // Metrics lets a later call try again.
        if (!mMetricsReported) {
            Metrics metrics = Metrics.getInstance();
            if (metrics != null) {
                metrics.reportOneTimeAppMetrics();

                mMetricsReported = true;
            }
        }
    }



    void setManagerOptions(ReaderOptions options) {
        // Parses into the existing options object instead of replacing it, so the other Manager
        // methods see the new values.
        mOptions.parseOptions(options);

        Metrics metrics = Metrics.getInstance();
        // Reporting is turned on exactly when the options do not disable check-in.
        metrics.enableMetricReporting(!mOptions.isDisableCheckIn());

        Scheduler.getInstance().setLogSchedulerData(mOptions.isLogSchedulerDataEnabled());

    }


    public String getSdkVersion() {
        return "2.12.2";
    }

}
