/*
 * Central helper for Android runtime permissions. It checks whether permissions are granted and
 * requests the missing ones with a request code that the caller's result callback receives. When
 * the platform will no longer show its own prompt, it falls back to a dialog that opens system
 * settings. Permission sets differ by API level, with READ_MEDIA_IMAGES taking the place of
 * WRITE_EXTERNAL_STORAGE from TIRAMISU on. The check-then-request methods start from
 * getNotAllowedPermissions and then either call requestPermissions or createGoToSettingsAlert,
 * which turns a permission into an AlertType to pick the dialog text and settings screen. A static
 * flag keeps a second settings dialog from opening while one is showing, and keys saved through
 * StoreUtil remember which permissions were asked and whether the permissions screen is
 * suppressed.
 */
package com.hp.impulse.sprocket.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Request codes handed to the platform with each request; the same value comes back in the
     * activity's or fragment's permission result callback, so callers tell results apart by it.
     */
    public static final int LOCATION_CALLBACK_INFO = 0x010A;
    public static final int CAMERA_CALLBACK_INFO = 0x010B;
    public static final int STORAGE_CALLBACK_INFO = 0x010C;
    public static final int VIDEO_RECORD_CALLBACK_INFO = 0x010D;
    public static final int MEDIA_LOCATION_CALLBACK_INFO = 0x010E;

    public static final int BLUETOOTH_CALLBACK_INFO = 0x010F;

    /**
     * Request code used by showMessageCameraAndStorageNotAllowed, which asks for several
     * permissions in one prompt.
     */
    public static final int CAMERA_AND_STORAGE_CALLBACK_INFO = 0x0217;

    /**
     * Selects the title, message and settings screen in createGoToSettingsAlert; BLUETOOTH_OFF
     * opens Bluetooth settings instead of this app's details page, and
     * mapPermissionStringToAlertType never produces it.
     */
    public enum AlertType {
        BLUETOOTH_OFF,

        MISSING_PERMISSION_LOCATION,
        MISSING_PERMISSION_STORAGE,
        MISSING_PERMISSION_CAMERA_STORAGE,
        MISSING_PERMISSION_AUDIO,
        MISSING_PERMISSION_BLUETOOTH
    }

    /**
     * Permissions isAllowed treats as known to the app below TIRAMISU; a name outside this list is
     * only logged, not rejected.
     */
    public static final String[] allPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * Same list for TIRAMISU and up, where READ_MEDIA_IMAGES replaces WRITE_EXTERNAL_STORAGE.
     */
    public static final String[] allPermissions33 = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_MEDIA_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };

    /**
     * The BelowQ sets leave out ACCESS_MEDIA_LOCATION, which the platform only offers from Q.
     */
    private static final String[] allPermissionsCameraBelowQ = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] allPermissionsCameraBelowQ33 = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES
    };

    private static final String[] allPermissionsCamera = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_MEDIA_LOCATION
    };

    private static final String[] allPermissionsCamera33 = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.ACCESS_MEDIA_LOCATION
    };

    private static final String[] videoCameraPermissions = {
            Manifest.permission.RECORD_AUDIO,
    };

    /**
     * TIRAMISU is tested first because it is also above Q. On API 34 this returns CAMERA,
     * RECORD_AUDIO, READ_MEDIA_IMAGES; on API 28 the set with WRITE_EXTERNAL_STORAGE; on API 30
     * the set that adds ACCESS_MEDIA_LOCATION.
     */
    public static String[] getPermissionsCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return allPermissionsCameraBelowQ33;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            return allPermissionsCameraBelowQ;
        }
        else {
            return allPermissionsCamera;
        }
    }

    /**
     * Returns the same audio-only array instance on every call whatever the context, so callers
     * must not modify it.
     */
    public static String[] getVideoPermissionsCamera(@NonNull  Context context) {
        return videoCameraPermissions;
    }

    /** The camera or the microphone (which the reveal's scan uses) isn't allowed yet. */
    public static boolean shouldShowPermissionsDialog(@NonNull Activity activity) {
        // Any entry left after filtering out granted permissions means at least one of the two is
        // missing.
        return getNotAllowedPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}).length > 0;
    }

    /**
     * Used when walking result arrays: true only when the reported name matches the expected one,
     * ignoring case, and its result is PERMISSION_GRANTED; a different name or a denied result
     * both give false.
     */
    public static boolean hasPermission(@NonNull String permissionToCheck,
                                         @NonNull String manifestPermission, int permissionResult){
        return permissionToCheck.equalsIgnoreCase(manifestPermission)
                && permissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The list lookup below only decides whether to log; the answer always comes from
     * PermissionChecker, so an unlisted permission still returns its real grant state.
     */
    public static boolean isAllowed(@NonNull String permission, @NonNull Context context) {
        boolean isInThisApp = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            for (String myPermission : allPermissions33) {
                if (myPermission.equalsIgnoreCase(permission)) {
                    isInThisApp = true;
                    break;
                }
            }
        }
        else {
            for (String myPermission : allPermissions) {
                if (myPermission.equalsIgnoreCase(permission)) {
                    isInThisApp = true;
                    break;
                }
            }
        }
        if(!isInThisApp) {
            Log.e("SPROCKET_LOG", "PermissionUtil:isAllowed:39 not valid permission " + permission);
        }

        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The empty-array guard avoids a platform request for nothing. The request is asynchronous and
     * its outcome arrives in the activity's onRequestPermissionsResult with permissionCallback as
     * the request code.
     */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
                                          int permissionCallback) {
        if (permissions == null || permissions.length == 0) {
            Log.e("SPROCKET_LOG", "PermissionUtil:showMessage:52 NO PERMISSIONS TO SHOW");
            return;
        }
        ActivityCompat.requestPermissions(activity, permissions, permissionCallback);
    }

    /**
     * Fragment variant: the result is delivered to the fragment's own onRequestPermissionsResult
     * rather than the activity's.
     */
    public static void requestPermissions(@NonNull Fragment fragment, @NonNull String[] permissions,
                                          int permissionCallback) {
        if (permissions == null || permissions.length == 0) {
            Log.e("SPROCKET_LOG", "PermissionUtil:showMessage:52 NO PERMISSIONS TO SHOW");
            return;
        }
        fragment.requestPermissions(permissions, permissionCallback);
    }

    /**
     * Wraps one permission in a one-element array and goes through the activity overload.
     */
    public static void requestPermission(Activity activity, String permission, int permissionCallback) {
        String[] permissions = new String[1];
        permissions[0] = permission;
        requestPermissions(activity, permissions, permissionCallback);
    }

    /**
     * Keeps input order and drops granted entries. With CAMERA granted and RECORD_AUDIO denied,
     * {CAMERA, RECORD_AUDIO} gives {RECORD_AUDIO}; an empty input gives an empty array. Each entry
     * also goes through isAllowed's unknown-permission log.
     */
    public static String[] getNotAllowedPermissions(Context context, String[] permissions) {
        List<String> retList = new ArrayList<>();
        for (String permission:permissions) {
            if (!isAllowed(permission, context)) {
                retList.add(permission);
            }
        }
        return retList.toArray(new String[0]);
    }

    // Only call 23+
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkPermissionsFirstTime(@NonNull Fragment fragment,
                                           String[] permissions, int callbackString) {
        // Requests every missing permission at once, without looking at rationale or stored state.
        // True only when nothing is missing; false means the caller has to wait for the result
        // callback.
        String[] notAllowedPermissions = getNotAllowedPermissions(fragment.getContext(), permissions);
        if (notAllowedPermissions.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.requestPermissions(fragment, notAllowedPermissions, callbackString);
            }
            else {
                PermissionUtil.createGoToSettingsAlert(fragment.getActivity(), AlertType.MISSING_PERMISSION_STORAGE);
            }

            return false;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkPermissionsFirstTime(@NonNull Activity activity,
                                           String[] permissions, int callbackString) {
        // Activity overload of the same flow; results go to the activity's callback.
        String[] notAllowedPermissions = getNotAllowedPermissions(activity, permissions);
        if (notAllowedPermissions.length > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionUtil.requestPermissions(activity, notAllowedPermissions, callbackString);
            }
            else {
                PermissionUtil.createGoToSettingsAlert(activity, AlertType.MISSING_PERMISSION_STORAGE);
            }

            return false;
        }
        return true;
    }

    /**
     * Prefix of the StoreUtil key that records a permission was requested; the full key is the
     * prefix plus the permission name, e.g. "permission-asked-android.permission.CAMERA".
     */
    private static final String PERSISTENT_STORE_PERMISSION_ASKED = "permission-asked-";

    // Only call on Android 23+
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkPermissionsWithStoreUtil(@NonNull Activity activity,
                                           String[] permissions, int callbackString) {
        String[] notAllowedPermissions = getNotAllowedPermissions(activity, permissions);
        if (notAllowedPermissions.length > 0) {
            for (String permission : notAllowedPermissions) {
                // A permission counts as permanently refused only if it was asked before and no
                // rationale is offered now. A never-asked permission also gets false from the
                // rationale check, which is why the stored flag is tested first. The first refused
                // permission opens the settings dialog and ends the call, so none of the others
                // are requested.
                if (StoreUtil.getValue("permission-asked-"+permission, false, activity)) {
                    if (!shouldRequestPermissionRationale(activity, permission)) {
                        // can't ask, send them to settings
                        createGoToSettingsAlert(activity, mapPermissionStringToAlertType(permission));
                        return false;
                    }
                }
            }

            // if there were never asked for, or if we can still ask
            for (String permission : notAllowedPermissions) {
                // Every missing permission is marked as asked before the request. First call:
                // CAMERA has no flag, is saved as asked and requested. If the user then refuses
                // for good, the next call finds the flag and no rationale and shows the settings
                // dialog.
                StoreUtil.savePair(PERSISTENT_STORE_PERMISSION_ASKED+permission, true, activity);
            }
            PermissionUtil.requestPermissions(activity, notAllowedPermissions, callbackString);
            return false;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkPermissions(@NonNull Activity activity,
                                           String[] permissions, int callbackString) {
        // With no record of earlier requests, a never-asked permission, whose rationale check is
        // false, already leads to the settings dialog. A request is made only when every missing
        // permission currently offers a rationale.
        String[] notAllowedPermissions = getNotAllowedPermissions(activity, permissions);
        if (notAllowedPermissions.length > 0) {

            for (String permission : notAllowedPermissions) {
                if (!shouldRequestPermissionRationale(activity, permission)) {
                    // can't ask, send them to settings
                     createGoToSettingsAlert(activity, mapPermissionStringToAlertType(permission));
                    return false;
                }
            }

            PermissionUtil.requestPermissions(activity, notAllowedPermissions, callbackString);
            return false;
        }
        return true;
    }

    public static void showMessageStorageNotAllowed(@NonNull Activity activity) {
        // Requests the storage permission for this API level directly with STORAGE_CALLBACK_INFO,
        // without first checking whether it is granted.
        ActivityCompat.requestPermissions(activity,
                new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_CALLBACK_INFO);
    }

    public static void showMessageLocationNotAllowed(@NonNull Activity activity) {
        // Requests fine location directly, granted or not, under LOCATION_CALLBACK_INFO.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                LOCATION_CALLBACK_INFO);
    }

    public static void showMessageCameraNotAllowed(@NonNull Activity activity) {
        // Requests the camera directly, granted or not, under CAMERA_CALLBACK_INFO.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_CALLBACK_INFO);
    }

    public static void showMessageCameraAndStorageNotAllowed(@NonNull Activity activity) {
        // One prompt for camera, this level's storage permission and fine location, all under
        // CAMERA_AND_STORAGE_CALLBACK_INFO.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                CAMERA_AND_STORAGE_CALLBACK_INFO);
    }

    public static boolean isCameraAllowed(@NonNull Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same check as isStorageAllowed: READ_MEDIA_IMAGES from TIRAMISU on, WRITE_EXTERNAL_STORAGE
     * before.
     */
    public static boolean isStorageAAllowed(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Storage test that the shouldRequest helpers below build on.
     */
    public static boolean isStorageAllowed(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isMicrophoneAllowed(@NonNull Context context) {
        return PermissionChecker.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isMediaLocationAllowed(@NonNull Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_MEDIA_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    // request the permission, or send the user to settings if no rationale should be shown
    public static void createPermissionAlert(Activity activity, String requiredPermission, final int permissionCallback){
        // Below M the rationale check is false, so this path always ends at the settings dialog
        // there, never at a request.
        if(shouldRequestPermissionRationale(activity, requiredPermission)) {
            requestPermissions(activity, new String[]{requiredPermission}, permissionCallback);
        }
        else {    //     gotoSettingsAlert
            AlertType alertType = mapPermissionStringToAlertType(requiredPermission);
            // Null means the permission has no dialog, e.g. BLUETOOTH_CONNECT, and then nothing is
            // shown.
            if(alertType != null) {
                createGoToSettingsAlert(activity, alertType);
            }
        }
    }

    /**
     * The string switch uses exact equals, so names must match case and all. Media location counts
     * as storage, and camera gets the combined camera/storage dialog. Any other name, such as
     * BLUETOOTH_CONNECT or ACCESS_COARSE_LOCATION, is logged and yields null, which
     * createGoToSettingsAlert ignores.
     */
    private static AlertType mapPermissionStringToAlertType(String permissionString){
        AlertType alertType = null;
        switch(permissionString){
            case (Manifest.permission.ACCESS_FINE_LOCATION):
                alertType = AlertType.MISSING_PERMISSION_LOCATION;
                break;
            case (Manifest.permission.WRITE_EXTERNAL_STORAGE):
            case (Manifest.permission.READ_MEDIA_IMAGES):
            case (Manifest.permission.ACCESS_MEDIA_LOCATION):
                alertType = AlertType.MISSING_PERMISSION_STORAGE;
                break;
            case (Manifest.permission.CAMERA):
                alertType = AlertType.MISSING_PERMISSION_CAMERA_STORAGE;
                break;
            case (Manifest.permission.RECORD_AUDIO):
                alertType = AlertType.MISSING_PERMISSION_AUDIO;
                break;
            case (Manifest.permission.BLUETOOTH_SCAN):
                alertType = AlertType.MISSING_PERMISSION_BLUETOOTH;
                break;
            default:
                Log.e("PermissionUtil", "Error could not map this permission to an existing PermissionUtil.AlertType");
        }
        return alertType;
    }

    public static boolean shouldRequestPermissionRationale(@NonNull Activity activity, @NonNull String requiredPermission){
        // Short-circuits below M so the activity method, added in API 23, is never called on older
        // devices; the false result there is what callers read as 'cannot ask, go to settings'.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(requiredPermission);
    }

    /**
     * Process-wide and public: true from the moment a settings dialog is shown until one of its
     * buttons is pressed, and while true createGoToSettingsAlert shows nothing.
     */
    public static boolean bSettingsModalIsBeingShown = false;

    public static void createGoToSettingsAlert(@NonNull Activity activity, AlertType alertType) {
        // unmapped permissions have no settings alert
        if (alertType == null) {
            return;
        }

        Intent intent = null;

        // Every enum case below overwrites both, and the switch has no default.
        int titleRes = R.string.empty;
        int messageRes = R.string.empty;

        switch (alertType) {
            case MISSING_PERMISSION_CAMERA_STORAGE:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));

                titleRes = R.string.camera;
                messageRes = R.string.dialog_allow_storage_camera;
                break;

            case MISSING_PERMISSION_LOCATION:
                // If coarse location is already granted, the location1 title and message variant
                // is used; otherwise the plain location texts.
                if(ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED){
                    titleRes = R.string.location1;
                    messageRes = R.string.dialog_location_permission1;
                }
                else {
                    titleRes = R.string.location;
                    messageRes = R.string.dialog_location_permission;
                }
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                break;

            case MISSING_PERMISSION_STORAGE:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));

                titleRes = R.string.photo_gallery;
                messageRes = R.string.dialog_allow_storage;
                break;

            case MISSING_PERMISSION_AUDIO:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));

                titleRes = R.string.audio;
                messageRes = R.string.dialog_allow_audio;
                break;

            case MISSING_PERMISSION_BLUETOOTH:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));

                titleRes = R.string.bluetooth;
                messageRes = R.string.dialog_allow_bluetooth;
                break;
            case BLUETOOTH_OFF:
                // The one case that opens Bluetooth settings instead of this app's details page.
                intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);

                titleRes = R.string.pair_bluetooth;
                messageRes = R.string.ensure_printer;
                break;
        }

        // A second alert while one is showing is dropped, not queued, so at most one settings
        // dialog is visible at a time.
        if (intent != null && !PermissionUtil.bSettingsModalIsBeingShown) {
            // Lambdas can only capture effectively final locals, and intent is reassigned in the
            // switch, so it is copied here.
            final Intent finalIntent = intent;

            CustomDialogFragment dialogFragment = DialogUtils.buildPositiveNegativeForPermission(
                    titleRes, messageRes,
                    R.string.action_settings,

                    () -> {
                        // Request code 0 is what the activity's onActivityResult receives when the
                        // user comes back from settings.
                        activity.startActivityForResult(finalIntent, 0);
                        PermissionUtil.bSettingsModalIsBeingShown = false;
                    },
                    R.string.dialog_dismiss,
                    () -> {
                        PermissionUtil.bSettingsModalIsBeingShown = false;
                    }
            );
            // Not cancelable, so the dialog closes only through its two buttons, and both clear
            // the flag.
            dialogFragment.setCancelable(false);
            dialogFragment.show(activity);
            // Set only after show, and left true until a button handler resets it.
            PermissionUtil.bSettingsModalIsBeingShown = true;
        }
    }

    public static boolean isLocationAllowed(@NonNull Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothAndLocationAllowed(@NonNull Context context) {
        // Below S the Bluetooth runtime permissions do not exist, so this returns true without
        // checking anything, location included. && binds tighter than ||, so the rest reads as all
        // three granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBluetoothAllowed(@NonNull Context context) {
        // Same rule without the location check: true below S, else both Bluetooth permissions must
        // be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    // Permissions Request Info - takes all requested permissions and their results and sends them to google analytics
    public static void sendPermissionResultsGoogleAnalytics(final Context context, String[] permissions, int[] grantResults) {
        // permissions and grantResults are taken as the parallel arrays from the result callback,
        // entry i of one describing entry i of the other; a shorter grantResults throws. One event
        // is sent per permission with its name.
        for (int i = 0; i < permissions.length; i++) {
            GoogleAnalyticsUtil.ActionName actionName = grantResults[i] == PackageManager.PERMISSION_GRANTED ?
                    GoogleAnalyticsUtil.ActionName.OK : GoogleAnalyticsUtil.ActionName.DO_NOT_ALLOW;

            MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.AUTH_REQUEST,
                    actionName,
                    permissions[i]);
        }
    }

    public static boolean shouldShowPermissionsScreen(final Context context) {
        // A missing stored value reads as false, so the screen shows until
        // persistShouldNotShowPermissionsScreen is called, and then only while location, storage,
        // camera or microphone is missing.
        return !StoreUtil.getValue("DO_NOT_SHOW_PERMISSION_SCREEN", false, context) && shouldRequestPermissions(context);
    }

    public static boolean shouldRequestLocationPermission(Context context) {
        // Below M permissions are granted at install, so each shouldRequest helper returns false
        // there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !isLocationAllowed(context);
    }

    public static boolean shouldRequestLocationAndStoragePermissions(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (!isLocationAllowed(context) || !isStorageAllowed(context));
    }

    public static boolean shouldRequestStoragePermission(Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !isStorageAllowed(context);
    }

    public static boolean shouldRequestCameraAndMicrophonePermissions(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!isCameraAllowed(context) || !isMicrophoneAllowed(context));
    }

    public static boolean shouldRequestStorageAndCameraAndMicrophonePermissions(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!isStorageAllowed(context) || !isCameraAllowed(context) || !isMicrophoneAllowed(context));
    }

    public static boolean shouldRequestPermissions(Context context){
        // Bluetooth and media location are not part of this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (!isLocationAllowed(context) || !isStorageAllowed(context) || !isCameraAllowed(context) || !isMicrophoneAllowed(context));
    }

    public static void persistShouldNotShowPermissionsScreen(final Context context) {
        // Once saved, shouldShowPermissionsScreen returns false for good; nothing here clears the
        // key.
        StoreUtil.savePair("DO_NOT_SHOW_PERMISSION_SCREEN", true, context);
    }
}
