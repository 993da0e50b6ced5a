/*
 * Shows a camera preview, scans its frames for watermarks and QR codes, and hands each detection
 * to the capture manager, which reports the resolved payoff or error back to this fragment. A
 * static factory stores the host callback, authenticates the client ID, and reports the result
 * through a local broadcast receiver that handles a single broadcast. onStart builds the camera
 * and the video reader. A shared frame gate, shouldProcessFrame, is opened on resume and closed on
 * pause and on each detection; dismissing an error dialog reopens it. Frames are decoded only
 * while the gate is open and the manager reports that the client is authorized.
 */
package com.hp.linkreadersdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talbemex.dms.helpers.camerahelper.CameraHelper;
import com.talbemex.dms.helpers.camerahelper.CameraHelperAdaptive;
import com.talbemex.dms.helpers.camerahelper.CameraSurfaceView;
import com.talbemex.dms.payload.Payload;
import com.talbemex.dms.payload.RawPayload;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.Manager;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderOptions;
import com.talbemex.dms.readers.image.CaptureFormat;
import com.talbemex.dms.readers.image.VideoCaptureReader;
import com.hp.linkreadersdk.payoff.DetectionCallback;
import com.hp.linkreadersdk.payoff.DialogsControl;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffError;
import com.hp.linkreadersdk.payoff.PayoffResultHandler;
import com.hp.linkreadersdk.payoff.ResolveError;
import com.hp.linkreadersdk.resolver.qrcode.QRCodeResolverDomainDownloader;
import com.hp.linkreadersdk.scan.ScanInfo;
import com.hp.linkreadersdk.scan.SetupInfo;
import com.hp.linkreadersdk.utils.ConnectionState;
import com.hp.linkreadersdk.widget.Crosshair;
import com.hp.linkreadersdk.widget.FlashButton;
import com.reactiveandroid.query.Select;

import java.util.List;

import javax.inject.Inject;

/**
 * This is fragment Class for easy reading of watermark + QR code.
 * This Fragment creates preview and fetches payoffs. Payoffs not handled by the
 * {@link EasyReadingCallback} are shown through a {@link Presenter}.
 */
public class EasyReadingFragment extends Fragment implements DetectionCallback {

    private static final String CLIENT_ID = "CLIENT_ID";

    private CameraHelper mCamera;
    private VideoCaptureReader mCameraReader;

    private CameraSurfaceView cameraView;
    private FrameLayout cameraFrame;

    private FlashButton flashButton;
    private Crosshair crosshair;

    private BroadcastReceiver authenticationReceiverForFragment;

    /**
     * Static, so every registration through registerAuthenticationBroadcastReceiver overwrites the
     * reference for all instances.
     */
    private static BroadcastReceiver authenticationReceiver;

    /**
     * Frame gate read by both the preview callback and the reader callback; startScanning and
     * resumeScanning open it, onPause and stopScanning close it.
     */
    private boolean shouldProcessFrame = true;

    @Inject
    LinkReaderManager linkReaderManager;
    @Inject
    LinkReaderCaptureManager linkReaderCaptureManager;
    @Inject
    Presenter presenter;
    @Inject
    ConnectionState connectionState;
    @Inject
    DialogsControl dialogsControl;
    @Inject
    PayoffResultHandler payoffResultHandler;
    @Inject
    QRCodeResolverDomainDownloader qrCodeResolverDomainDownloader;

    private static final long VIBRATE_DURATION_MILLISECONDS = 300;

    private String clientId;

    private long sessionStartTimeMillis;

    private boolean isResumed;

    private static Context appContext;

    /**
     * Static: the most recent initWithClientID call sets the callback that didFindPayoff uses for
     * every fragment instance.
     */
    private static EasyReadingCallback easyReadingCallback;


    public static EasyReadingFragment initWithClientID(
            String httpBasicUsername,
            String httpBasicPassword,
            EasyReadingCallback callback,
            Context context) {
        // Delegates with httpBasicUsername passed as the client ID.
        return initWithClientID(httpBasicUsername, callback, context);
    }
    public static EasyReadingFragment initWithClientID(
            String clientId,
            EasyReadingCallback callback,
            Context context) {
        // Order matters: the SDK is initialized before the object graph is used, and the receiver
        // is registered before authenticate starts, so the result broadcast has a listener.
        LinkReaderSDK.initialize(context.getApplicationContext());
        EasyReadingFragment fragment = new EasyReadingFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(CLIENT_ID, clientId);
        fragment.setArguments(bundle);
        appContext = context.getApplicationContext();
        easyReadingCallback = callback;
        registerAuthenticationBroadcastReceiver(callback, context);
        // Injects the new fragment at once; onCreate later replaces the manager fields with fresh
        // lookups from the same graph.
        Injector.getObjectGraph().inject(fragment);
        authenticate(clientId, context);
        return fragment;
    }

    private static void registerAuthenticationBroadcastReceiver(final EasyReadingCallback callback,
                                                                final Context context) {
        // Every branch unregisters the receiver, so one registration handles exactly one
        // authentication broadcast; a missing or unknown status is consumed without calling the
        // callback.
        authenticationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String authenticationStatusString =
                        intent.getStringExtra("com.hp.linkreadersdk.broadcast.authentication.status");
                if (authenticationStatusString != null && authenticationStatusString
                        .equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.success")) {
                    callback.onAuthenticationSuccess();
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else if (authenticationStatusString != null
                        && authenticationStatusString
                        .equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.payoffError")) {
                    //Get Error
                    int errorOrdinal = intent
                            .getIntExtra("com.hp.linkreadersdk.broadcast.authentication.errorcode", ErrorCode.GENERAL_ERROR.ordinal());
                    // The ordinal is range-checked before indexing: with five constants, an
                    // ordinal of 7 or -1 maps to GENERAL_ERROR. A broadcast with no error code
                    // also gets GENERAL_ERROR, because that constant's ordinal is the default.
                    ErrorCode[] errorCodes = ErrorCode.values();
                    ErrorCode errorCode = (errorOrdinal >= 0 && errorOrdinal < errorCodes.length)
                            ? errorCodes[errorOrdinal] : ErrorCode.GENERAL_ERROR;
                    callback.onAuthenticationError(errorCode);
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.hp.linkreadersdk.broadcast.authentication");
        LocalBroadcastManager.getInstance(context).registerReceiver(authenticationReceiver, intentFilter);
    }

    private static void authenticate(String clientId, final Context context) {
        // Reads the manager from the object graph because this static method has no fragment
        // instance to take it from.
        LinkReaderManager linkReaderManager = Injector.getObjectGraph().get(LinkReaderManager.class);
        linkReaderManager.authorizeWithClientID(clientId, new AuthenticationCallback() {
            // Results are not returned to the caller directly; they become local broadcasts, which
            // the receiver registered earlier turns back into callback calls.
            @Override
            public void onAuthenticationSuccess() {
                Intent intent = new Intent("com.hp.linkreadersdk.broadcast.authentication");
                intent.putExtra("com.hp.linkreadersdk.broadcast.authentication.status",
                        "com.hp.linkreadersdk.broadcast.authentication.status.success");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }

            @Override
            public void onAuthenticationFailed(ErrorCode errorCode) {
                Intent intent = new Intent("com.hp.linkreadersdk.broadcast.authentication");
                intent.putExtra("com.hp.linkreadersdk.broadcast.authentication.status",
                        "com.hp.linkreadersdk.broadcast.authentication.status.payoffError");
                // The error travels as the enum ordinal, which the receiver turns back into an
                // ErrorCode by indexing ErrorCode.values().
                intent.putExtra("com.hp.linkreadersdk.broadcast.authentication.errorcode",
                        errorCode.ordinal());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }, context);

    }

    /**
     * Registers a per-instance receiver whose only action is to unregister itself on the next
     * authentication broadcast, whatever its status.
     */
    private void listenForAuthorization(Context context) {
        authenticationReceiverForFragment = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String authenticationStatusString =
                        intent.getStringExtra("com.hp.linkreadersdk.broadcast.authentication.status");
                if (authenticationStatusString != null && authenticationStatusString
                        .equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.success")) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else if (authenticationStatusString != null
                        && authenticationStatusString
                        .equalsIgnoreCase("com.hp.linkreadersdk.broadcast.authentication.status.payoffError")) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("com.hp.linkreadersdk.broadcast.authentication");
        LocalBroadcastManager.getInstance(context).registerReceiver(authenticationReceiverForFragment, intentFilter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinkReaderSDK.initialize(getContext());
        // Both lookups return the newest saved row or create and save an empty one, so neither is
        // null. A scan record without a setup is linked to the newest setup and saved.
        ScanInfo scanInfo = getLastScanInfo();
        SetupInfo setupInfo = getLastSetupInfo();
        if (scanInfo.getSetupInfo() == null) {
            scanInfo.setSetupInfo(setupInfo);
            scanInfo.save();
        }

        // Replaces the injected manager fields with fresh graph lookups before any state is
        // restored.
        linkReaderManager = Injector.getObjectGraph().get(LinkReaderManager.class);
        linkReaderCaptureManager = Injector.getObjectGraph().get(LinkReaderCaptureManager.class);

        // State is restored from the bundle only when the fragment is being re-created.
        if (savedInstanceState != null) {
            linkReaderManager.retrieveState(savedInstanceState);
            linkReaderCaptureManager.retrieveSate(savedInstanceState);
        }

        linkReaderManager.retrieveState(savedInstanceState);

        qrCodeResolverDomainDownloader = Injector.getObjectGraph().get(QRCodeResolverDomainDownloader.class);
        // Starts the QR resolver domain update each time the fragment is created.
        qrCodeResolverDomainDownloader.dispatchUpdateDomainsTask();

        // Keeps this fragment instance and its fields across activity configuration changes
        // instead of creating a new one.
        setRetainInstance(true);


        // Expects the arguments bundle written by initWithClientID or reauthenticate.
        clientId = getArguments().getString(CLIENT_ID);
        // Only an unauthorized manager gets the per-instance receiver.
        if (!linkReaderManager.isAuthorized()) {
            listenForAuthorization(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_scan, container, false);

        flashButton = (FlashButton) v.findViewById(R.id.flash_button);
        crosshair = (Crosshair) v.findViewById(R.id.crosshair);
        crosshair.setVisibility(View.VISIBLE);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The camera container is looked up in the hosting activity's layout, not in this
        // fragment's view, so the activity must provide R.id.camera_view.
        cameraFrame = (FrameLayout) getActivity().findViewById(R.id.camera_view);
        cameraView = new CameraSurfaceView(getActivity(), null);
        cameraFrame.addView(cameraView);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Without camera permission, mCamera stays unset and no preview frames arrive, but the
        // reader below is still created.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // create a new camera object with the configuration
            mCamera = (new CameraHelperAdaptive() {

                @Override
                protected Point onConfigureResolution(int cameraIndex) {
                    return Manager.getInstance().getRecommendedResolution(cameraIndex);
                }

                @Override
                public void onPreviewFrame(byte[] data, int width, int height) {
                    // A preview frame goes to the reader only while the gate is open and the
                    // client is authorized; any exception is printed and that frame is skipped.
                    try {
                        if (shouldProcessFrame && linkReaderManager.isAuthorized()) {
                            mCameraReader.processImageFrame(data, width, height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public Camera.Parameters onConfigureCamera(int cameraIndex, Camera.Parameters parameters) {
                    return Manager.getInstance().getRecommendedCameraParameters(cameraIndex, parameters);
                }

                @Override
                public String onConfigureCamera2(int cameraIndex, String captureRequestBuilderParam) {
                    return Manager.getInstance().getRecommendedCamera2Parameters(cameraIndex, captureRequestBuilderParam);
                }

                @Override
                public void onError(CameraHelper.CameraError error) {

                }

            });
        }

        try {
            // One reader decodes both watermark and QR symbologies from YUV420 preview frames.
            int symbologyMask = BaseReader.buildSymbologyMask(BaseReader.ImageSymbology.Image_Talbemex, BaseReader.ImageSymbology.Image_QRCode);
            ReaderOptions readerOptions = new ReaderOptions();
            readerOptions.setValue("InvertedReadInterval", "4");
            mCameraReader = new VideoCaptureReader(symbologyMask, readerOptions, CaptureFormat.YUV420) {
                @Override
                public void onRead(List<ReadResult> results) {
                    // Results are dropped unless the fragment is resumed and both the gate and the
                    // authorization checks still pass, because decoding can finish after onPause
                    // or after a detection has closed the gate.
                    if (isResumed()){

                        if (!shouldProcessFrame || !linkReaderManager.isAuthorized()) {
                            return;
                        }

                        for (ReadResult result : results) {
                            Payload payload = result.getDecodedPayload();
                            RawPayload rawPayload = new RawPayload(payload);
                            // The watermark representation is checked first, so a payload that
                            // carries both kinds is treated as a watermark.
                            if (payload.getRepresentation(Payload.BasicRepresentation.Image_Talbemex)!= null) {
                                watermarkDetected(rawPayload);
                            } else if (payload.getRepresentation(Payload.BasicRepresentation.QRCode) != null) {
                                qrCodeDetected(rawPayload);
                            }
                        }
                    }
                }

                @Override
                public void onError(BaseReader.ReaderError readerError) {
                    // Reader errors are only shown as a long toast; the scanning state does not
                    // change.
                    Toast.makeText(getActivity(), "Reader Error: " + Manager.getDescriptionForErrorCode(readerError), Toast.LENGTH_LONG).show();
                }
            };
        } catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the fragment resumed, shows the crosshair that stopScanning hid, records the
        // session start and reopens the frame gate.
        isResumed = true;
        crosshair.setVisibility(View.VISIBLE);
        this.sessionStartTimeMillis = System.currentTimeMillis();
        startScanning();
    }


    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Saves the manager state that onCreate reads back when the fragment is re-created.
        linkReaderManager.saveState(savedState);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Closing the gate stops both frame processing and result handling while the fragment is
        // paused.
        shouldProcessFrame = false;
    }

    @Override
    public void onStop() {
        // Turns the flash off before the fragment stops.
        flashButton.turnOff();
        super.onStop();
    }

    /* Use this method to scan multiple client IDs with the same Activity. */

    public void reauthenticate(String httpBasicUsername, String httpBasicPassword, EasyReadingCallback callback,
                               Context context) {
        // Reuses the existing arguments bundle when there is one, so the new client ID overwrites
        // the old entry in place; a new bundle is attached only when none exists.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putString(CLIENT_ID, httpBasicUsername);
        if (getArguments() == null) {
            setArguments(args);
        }
        clientId = getArguments().getString(CLIENT_ID);
        // Registers a new single-use receiver for the given callback, replacing the static
        // receiver reference, then authenticates with the new ID.
        registerAuthenticationBroadcastReceiver(callback, context);
        authenticate(clientId, context);
    }

    public SetupInfo getLastSetupInfo() {
        // Orders by id descending and takes one row, so the most recently inserted setup wins; an
        // empty table yields a new saved record.
        SetupInfo setupInfo = (SetupInfo) Select.from(SetupInfo.class).orderBy("id DESC").fetchSingle();
        if (setupInfo == null) {
            setupInfo = new SetupInfo();
            setupInfo.save();
        }

        return setupInfo;
    }


    public ScanInfo getLastScanInfo() {
        // Same lookup as getLastSetupInfo, applied to scan records.
        ScanInfo scanInfo = (ScanInfo) Select.from(ScanInfo.class).orderBy("id DESC").fetchSingle();
        if (scanInfo == null) {
            scanInfo = new ScanInfo();
            scanInfo.save();
        }

        return scanInfo;
    }


    public void watermarkDetected(RawPayload payload) {
        // Stops scanning before signalling and handing off, so later frames cannot trigger a
        // second detection. The capture manager reports back through didFindPayoff or
        // didFailWithError.
        stopScanning();
        startLinking();
        linkReaderCaptureManager.didFindWatermark(payload.getBaseValue());
    }

    public void qrCodeDetected(RawPayload payload) {
        // Same flow as watermarkDetected, using the QR base value.
        stopScanning();
        startLinking();
        linkReaderCaptureManager.didFindQRCode(payload.getBaseValue());
    }

    private void startScanning() {
        shouldProcessFrame = true;
        // Registers this fragment so the capture manager's results reach didFindPayoff and
        // didFailWithError.
        linkReaderCaptureManager.setDetectionCallback(this);
    }


    public void stopScanning() {
        // Hides the crosshair, closes the frame gate and turns the flash off; only resumeScanning
        // or the next onResume reopens the gate.
        crosshair.setVisibility(View.GONE);
        shouldProcessFrame = false;
        if (flashButton != null) {
            flashButton.turnOff();
        }
    }

    public void resumeScanning() {
        // Reopens the gate without registering the detection callback again, because startScanning
        // has already done so.
        shouldProcessFrame = true;
        crosshair.setVisibility(View.VISIBLE);
    }


    public void startLinking() {
        // Vibrates for 300 ms and blinks the crosshair to signal a detection.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION_MILLISECONDS);
        crosshair.blink();
    }

    @Override
    public void didFindPayoff(Payoff payoff) {
        // A true return from the host callback means the payoff was handled. With no callback, or
        // a false return, a new Presenter shows the payoff if it supports that kind; otherwise
        // nothing is shown.
        boolean result;
        if (easyReadingCallback != null) {
            result = easyReadingCallback.handlePayoff(payoff);
        } else {
            result = false;
        }
        if (!result) {
            Presenter p = new Presenter();
            if (p.hasPresenter(payoff)) {
                p.presentPayoff(payoff, getActivity());
            }
        }
    }

    @Override
    public void didFailWithError(final Exception e) {
        // Only resolve errors and payoff errors get a dialog; any other exception type is ignored.
        if (e instanceof ResolveError) {
            errorOnPayoffResolving((ResolveError) e);
        } else if (e instanceof PayoffError) {
            payoffError((PayoffError) e);
        }
    }

    /**
     * Scanning stays stopped while the dialog is visible and resumes when the dialog is dismissed.
     */
    private void showPayoffErrorDialog(String displayText, String description) {
        //Show a Dialog to notify the error.
        stopScanning();
        Bundle args = new Bundle();
        args.putString("payoff_type", displayText);
        args.putString("payoff_content", description);
        PayoffContentDialog dialog = new PayoffContentDialog(getActivity(), args);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resumeScanning();
            }
        });
    }

    private void errorOnPayoffResolving(ResolveError error) {
        // Both the log entry and the dialog use the string form of the error derived from the
        // status code.
        Log.d("ERRORRESOLVING", error.getErrorFromStatusCode().toString());
        showPayoffErrorDialog("Error on Payoff Resolving",error.getErrorFromStatusCode().toString());
    }

    private void payoffError(PayoffError error) {
        Log.d("ERROR", error.toString());
        // The dialog shows the string form of the error code, while the log shows the whole error.
        showPayoffErrorDialog("Payoff Error",error.getErrorCode().toString());
    }

}
