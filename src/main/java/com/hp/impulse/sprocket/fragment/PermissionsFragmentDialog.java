/*
 * Shows a full-screen dialog with one switch row per requested permission kind, and enables its
 * Next button only once every shown switch is on. A Builder supplies the requested and required
 * sets plus the Next and dismiss listeners, and onCreate restores the sets from the arguments when
 * the fragment is recreated. Turning a switch on asks the system for the matching runtime
 * permissions under a fixed request code. onRequestPermissionsResult then unchecks the switch on
 * denial, may offer a settings shortcut, and recomputes Next. Since Next dismisses the dialog,
 * tapping it runs both listeners.
 */
package com.hp.impulse.sprocket.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.controller.copilotAnalytics.PermissionAccessEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.PermissionDeniedEvent;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.view.HPButton;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class PermissionsFragmentDialog extends DialogFragment {

    public static final String DIALOG_TAG = "PermissionsFragmentDialog";
    private static final String ARG_PERMISSIONS_TO_GIVE = "permissions_to_give";
    private static final String ARG_PERMISSIONS_REQUIRED = "permissions_required";

    /**
     * Kinds of permission a row can stand for; EMPTY has no row and no permission string, so it
     * passes isSwitchChecked but makes getPermissionString throw.
     */
    public enum PermissionToGive {
        LOCATION,
        CAMERA,
        STORAGE,
        MICROPHONE,
        EMPTY,
        BLUETOOTH;

        /**
         * Preset sets for callers to hand to the Builder setters.
         */
        public final static EnumSet<PermissionToGive> LOCATION_REQUIRED = EnumSet.of(LOCATION);
        public final static EnumSet<PermissionToGive> STORAGE_REQUIRED = EnumSet.of(STORAGE);
        public final static EnumSet<PermissionToGive> LOCATION_AND_STORAGE = EnumSet.of(LOCATION, STORAGE);
        public final static EnumSet<PermissionToGive> CAMERA_AND_MICROPHONE = EnumSet.of(CAMERA, MICROPHONE);
        public final static EnumSet<PermissionToGive> PERMISSION_EMPTY = EnumSet.of(EMPTY);
        public final static EnumSet<PermissionToGive> BLUETOOTH_REQUIRED = EnumSet.of(BLUETOOTH);
        public final static EnumSet<PermissionToGive> LOCATION_BLUETOOTH_AND_STORAGE = EnumSet.of(LOCATION, BLUETOOTH, STORAGE);
        public final static EnumSet<PermissionToGive> LOCATION_AND_BLUETOOTH = EnumSet.of(LOCATION, BLUETOOTH);
    }

    /**
     * Requested when the location switch is turned on below API 31.
     */
    private static final String[] BLE_PERMISSIONS = new String[] {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Requested together whenever the bluetooth switch is turned on, at every API level.
     */
    private static final String[] ANDROID_12_BLE_PERMISSIONS = new String[] {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT };

    /**
     * Decides which rows are shown and which switches must be on for Next; it is read from the
     * arguments in onCreate when the Builder did not set it, and must be non-null by onCreateView.
     */
    private EnumSet<PermissionToGive> mPermissionsToGive;
    /**
     * Consulted only in updateNextButton, where a kind absent from it lets that kind's pending
     * flag be consumed whatever its switch shows.
     */
    private EnumSet<PermissionToGive> mPermissionsRequired;

    /**
     * Collects the sets and listeners; build hands them to a new fragment both as arguments and as
     * direct field values.
     */
    public static class Builder {

        public Builder setPermissionsToGive(EnumSet<PermissionToGive> permissionsToGive) {
            mPermissionsToGive = permissionsToGive;
            return this;
        }

        public Builder setPermissionsRequired(EnumSet<PermissionToGive> permissionsRequired) {
            mPermissionsRequired = permissionsRequired;
            return this;
        }

        public Builder setOnNext(View.OnClickListener onNext) {
            mOnNext = onNext;
            return this;
        }

        public Builder setOnDismiss(View.OnClickListener onDismiss) {
            mOnDismiss = onDismiss;
            return this;
        }

        /**
         * The listeners are held as plain fields, not in arguments. They are therefore not
         * restored if the fragment is recreated by the system.
         */
        public PermissionsFragmentDialog build(BaseActivity activity) {
            PermissionsFragmentDialog fragment = new PermissionsFragmentDialog();
            Bundle args = new Bundle();
            // EnumSet is serializable, so the sets survive recreation through the arguments; a set
            // never given is stored as null.
            args.putSerializable(ARG_PERMISSIONS_TO_GIVE, mPermissionsToGive);
            args.putSerializable(ARG_PERMISSIONS_REQUIRED, mPermissionsRequired);
            fragment.setArguments(args);

            // Direct assignment gives the fragment the same set instances, so onCreate skips
            // reading the arguments on this path.
            fragment.mPermissionsRequired = mPermissionsRequired;
            fragment.mPermissionsToGive = mPermissionsToGive;
            fragment.mOnNext = mOnNext;
            fragment.mOnDismiss = mOnDismiss;
            // Needed later to open system settings and to show the follow-up dialog.
            fragment.mActivity = activity;

            return fragment;
        }

        EnumSet<PermissionToGive> mPermissionsToGive;
        EnumSet<PermissionToGive> mPermissionsRequired;
        View.OnClickListener mOnNext;
        View.OnClickListener mOnDismiss;
    }

    private BaseActivity mActivity;
    /**
     * Pending flags: the first call of each switch handler sets its flag, and updateNextButton
     * clears it.
     */
    private boolean bLocationOk = false;
    private boolean bCameraOk = false;
    private boolean bStorageOk = false;
    private boolean bMicrophoneOk = false;
    /**
     * Static, so this one value is shared by every instance of this dialog in the process.
     */
    private static boolean bBluetoothOk = false;

    /**
     * These keep each handler from setting its pending flag more than once per fragment instance.
     */
    private boolean bFirstTimeLocationCheck = false;
    private boolean bFirstTimeStorageCheck = false;
    private boolean bFirstTimeCameraCheck = false;
    private boolean bFirstTimeMicrophoneCheck = false;
    private boolean bFirstTimeBluetoothCheck = false;

    @BindView(R.id.location_item)
    public View mLocation;
    private View.OnClickListener mOnNext;
    private View.OnClickListener mOnDismiss;

    @BindView(R.id.camera_item)
    public View mCamera;

    @BindView(R.id.storage_item)
    public View mStorage;

    @BindView(R.id.microphone_item)
    public View mMicrophone;

    @BindView(R.id.bluetooth_item)
    public View mBluetooth;

    @BindView(R.id.location_switch)
    public Switch mLocationSwitch;

    @BindView(R.id.camera_switch)
    public Switch mCameraSwitch;

    @BindView(R.id.storage_switch)
    public Switch mStorageSwitch;

    @BindView(R.id.microphone_switch)
    public Switch mMicrophoneSwitch;

    @BindView(R.id.bluetooth_switch)
    public Switch mBluetoothSwitch;

    @BindView(R.id.permissions_next)
    public HPButton mNext;

    private Unbinder mUnbinder;

    private int permissionsCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savInstanced) {
        final View v = inflater.inflate(R.layout.fragment_permissions, container, false);
        // Binding attaches the OnCheckedChanged handlers, so the setChecked calls below fire them
        // whenever a switch's state actually changes.
        mUnbinder = ButterKnife.bind(this, v);

        // Rows for kinds outside the set are hidden, but every switch is still set to the current
        // grant state.
        mLocation.setVisibility(mPermissionsToGive.contains(PermissionToGive.LOCATION) ? View.VISIBLE : View.GONE);
        mLocationSwitch.setChecked(PermissionUtil.isLocationAllowed(getContext()));
        mCamera.setVisibility(mPermissionsToGive.contains(PermissionToGive.CAMERA) ? View.VISIBLE : View.GONE);
        mCameraSwitch.setChecked(PermissionUtil.isCameraAllowed(getContext()));
        mStorage.setVisibility(mPermissionsToGive.contains(PermissionToGive.STORAGE) ? View.VISIBLE : View.GONE);
        mStorageSwitch.setChecked(PermissionUtil.isStorageAllowed(getContext()));
        mMicrophone.setVisibility(mPermissionsToGive.contains(PermissionToGive.MICROPHONE) ? View.VISIBLE : View.GONE);
        mMicrophoneSwitch.setChecked(PermissionUtil.isMicrophoneAllowed(getContext()));
        mBluetooth.setVisibility(mPermissionsToGive.contains(PermissionToGive.BLUETOOTH) ? View.VISIBLE : View.GONE);
        mBluetoothSwitch.setChecked(PermissionUtil.isBluetoothAllowed(getContext()));
        // Gives Next its initial enabled state from the switches just set.
        updateNextButton();

        return v;
    }

    /**
     * The if chain consumes at most one pending flag per call: the first of location, storage,
     * camera, microphone, bluetooth that is requested, pending, and either optional or switched
     * on. For example, with location and storage both pending, one call clears bLocationOk and the
     * next call clears bStorageOk.
     */
    private void updateNextButton() {
        // Enable next if the switch of every requested permission is on.

        if (mPermissionsToGive.contains(PermissionToGive.LOCATION) && bLocationOk
                && (!mPermissionsRequired.contains(PermissionToGive.LOCATION) || mLocationSwitch.isChecked())) {
            bLocationOk = false;
            ++permissionsCount;
        } else if (mPermissionsToGive.contains(PermissionToGive.STORAGE) && bStorageOk
                && (!mPermissionsRequired.contains(PermissionToGive.STORAGE) || mStorageSwitch.isChecked())) {
            bStorageOk = false;
            ++permissionsCount;
        } else if (mPermissionsToGive.contains(PermissionToGive.CAMERA) && bCameraOk
                && (!mPermissionsRequired.contains(PermissionToGive.CAMERA) || mCameraSwitch.isChecked())) {
            bCameraOk = false;
            ++permissionsCount;
        } else if (mPermissionsToGive.contains(PermissionToGive.MICROPHONE) && bMicrophoneOk
                && (!mPermissionsRequired.contains(PermissionToGive.MICROPHONE) || mMicrophoneSwitch.isChecked())) {
            bMicrophoneOk = false;
            ++permissionsCount;
        } else if (mPermissionsToGive.contains(PermissionToGive.BLUETOOTH) && bBluetoothOk
                && (!mPermissionsRequired.contains(PermissionToGive.BLUETOOTH) || mBluetoothSwitch.isChecked())) {
            bBluetoothOk = false;
            ++permissionsCount;
        }

        // Next is enabled only when the set is not empty and each requested permission's switch
        // is on.
        boolean enable = !mPermissionsToGive.isEmpty();
        // Example: for {LOCATION, STORAGE} with location on and storage off the loop gives true,
        // then true, then false, so Next stays disabled. PERMISSION_EMPTY yields true.
        for (PermissionToGive permission : mPermissionsToGive) {
            enable = enable && isSwitchChecked(permission);
        }
        mNext.setEnabled(enable);
    }

    private boolean isSwitchChecked(PermissionToGive permission) {
        switch (permission) {
            case LOCATION:
                return mLocationSwitch.isChecked();
            case CAMERA:
                return mCameraSwitch.isChecked();
            case STORAGE:
                return mStorageSwitch.isChecked();
            case MICROPHONE:
                return mMicrophoneSwitch.isChecked();
            case BLUETOOTH:
                return mBluetoothSwitch.isChecked();
            // EMPTY has no switch, so it never holds Next back.
            default:
                return true;
        }
    }

    /**
     * Finds the storage permission this API level uses within the request and returns its result,
     * ignoring other entries such as media location. Example on API 33: [ACCESS_MEDIA_LOCATION,
     * READ_MEDIA_IMAGES, READ_MEDIA_VIDEO] with results [denied, granted, denied] returns true
     * from index 1. A missing entry or empty arrays give false.
     */
    private boolean isStorageResultGranted(String[] permissions, int[] grantResults) {
        String storage = getPermissionString(PermissionToGive.STORAGE);
        // Walks only the length both arrays share.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (storage.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Checks the system grant state rather than the switches, using the application-wide context.
     * Returns true only when every kind in the set is granted, and false for an empty set. A set
     * containing EMPTY makes getPermissionString throw.
     */
    public boolean checkPermission() {
        boolean enable = false;
        int permissionCount = 0;

        for (PermissionToGive permission : mPermissionsToGive) {
            // BLUETOOTH maps to BLUETOOTH_SCAN on API 31 and later, so BLUETOOTH_CONNECT is
            // checked as well there. Example: {LOCATION, BLUETOOTH} on API 31 reaches a count of
            // 2, equal to the size, only when all three permissions are granted.
            if (ContextCompat.checkSelfPermission(ApplicationController.context,
                    getPermissionString(permission)) == PackageManager.PERMISSION_GRANTED
                    && (permission != PermissionToGive.BLUETOOTH || Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ContextCompat.checkSelfPermission(ApplicationController.context,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {
                permissionCount++;
                if (permissionCount == mPermissionsToGive.size()) {
                    enable = true;
                }
            }
        }

        return enable;
    }

    /**
     * Maps a kind to the single permission name used to check or match it; STORAGE and BLUETOOTH
     * depend on the API level.
     */
    private String getPermissionString(PermissionToGive permission) {
        switch (permission) {
            case LOCATION:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            case CAMERA:
                return Manifest.permission.CAMERA;
            case STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return Manifest.permission.READ_MEDIA_IMAGES;
                }
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            case MICROPHONE:
                return Manifest.permission.RECORD_AUDIO;
            case BLUETOOTH:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return Manifest.permission.BLUETOOTH_SCAN;
                }
                return Manifest.permission.BLUETOOTH;
        }

        // Reached only for EMPTY, which has no case above.
        throw new IllegalArgumentException("Unknown permission");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back closes the dialog through dismiss; the default back handling cancels only
        // cancelable dialogs, and this one is made non-cancelable below.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        Window window = dialog.getWindow();
        // Full screen with a transparent background, so the layout itself draws the whole visible
        // area.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches cannot close the dialog; only Next, back through the override, or a
        // dismiss call can.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the dialog and its window exist by this point; the fade style applies
        // to showing and hiding.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views; they must not be touched after this.
        mUnbinder.unbind();
    }

    @Override
    public void onCreate(Bundle savInstanceState) {
        super.onCreate(savInstanceState);
        // The fields are null only when the system rebuilt the fragment through its no-argument
        // constructor; the listeners then stay null, so Next and dismissal notify no one.
        if (mPermissionsToGive == null && getArguments() != null) {
            mPermissionsToGive = (EnumSet<PermissionToGive>) getArguments().getSerializable(ARG_PERMISSIONS_TO_GIVE);
            mPermissionsRequired = (EnumSet<PermissionToGive>) getArguments().getSerializable(ARG_PERMISSIONS_REQUIRED);
        }
        // Falls back to the host activity after recreation; createPermissionModalAfterDontAskAgain
        // depends on mActivity.
        if (mActivity == null && getActivity() instanceof BaseActivity) {
            mActivity = (BaseActivity) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * checked is the switch's new state and isChecked is whether the permission is already
     * granted. A granted permission forces the switch back on, so it cannot be turned off here.
     * Turning on an ungranted one requests it under the given code and logs an access event, while
     * turning one off logs a denial.
     */
    private void onCheckedChanged(
            Switch widget, boolean checked, boolean isChecked, String[] permissions, int request) {

        // Joins the names with leading newlines for the analytics events; the camera request, for
        // instance, gives a newline followed by android.permission.CAMERA.
        String permissionParameter = "";
        for (final String permission : permissions) {
            permissionParameter += "\n" + permission;
        }

        if (isChecked) {
            // On a switch the user just turned off, this fires the handler again with checked
            // true, which lands here and changes nothing further.
            widget.setChecked(true);
        } else if (checked){
            // The result arrives in onRequestPermissionsResult under the same request code.
            PermissionUtil.checkPermissionsFirstTime(this, permissions, request);

            Copilot.getInstance().Report.logEvent(new PermissionAccessEvent(permissionParameter));
        } else {
            Copilot.getInstance().Report.logEvent(new PermissionDeniedEvent(permissionParameter));
        }
    }

    @OnCheckedChanged(R.id.location_switch)
    public void onLocationCheckedChanged(final boolean checked) {
        // Both branches request fine location under code 266, which onRequestPermissionsResult
        // handles.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            onCheckedChanged(
                    mLocationSwitch, checked, PermissionUtil.isLocationAllowed(getContext()), new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    266);
        } else {
            onCheckedChanged(
                    mLocationSwitch, checked, PermissionUtil.isLocationAllowed(getContext()), BLE_PERMISSIONS,
                    266);
        }

        // Only the first change marks location pending; it may be the one fired by setChecked in
        // onCreateView.
        if (!bFirstTimeLocationCheck) {
            bLocationOk = true;
            bFirstTimeLocationCheck = true;
        }
    }

    @OnCheckedChanged(R.id.bluetooth_switch)
    public void onBluetoothCheckedChanged(final boolean checked) {
        // Scan and connect are requested together, but the result handling reads only the first
        // entry.
        onCheckedChanged(
                mBluetoothSwitch, checked, PermissionUtil.isBluetoothAllowed(getContext()), ANDROID_12_BLE_PERMISSIONS,
                271);

        if (!bFirstTimeBluetoothCheck) {
            bBluetoothOk = true;
            bFirstTimeBluetoothCheck = true;
        }
    }

    @OnCheckedChanged(R.id.camera_switch)
    public void onCameraCheckedChanged(final boolean checked) {
        // Code 267 pairs with the camera case in onRequestPermissionsResult.
        onCheckedChanged(
                mCameraSwitch, checked, PermissionUtil.isCameraAllowed(getContext()), new String[] {Manifest.permission.CAMERA},
                267);

        if (!bFirstTimeCameraCheck) {
            bCameraOk = true;
            bFirstTimeCameraCheck = true;
        }
    }

    @OnCheckedChanged(R.id.storage_switch)
    public void onStorageCheckedChanged(final boolean checked) {
        // Media location permission exists from API 29 on
        List<String> accessList = new ArrayList<>();
        // Example: API 28 yields [WRITE_EXTERNAL_STORAGE], API 30 yields [ACCESS_MEDIA_LOCATION,
        // WRITE_EXTERNAL_STORAGE], and API 33 yields media location, images and video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            accessList.add(Manifest.permission.ACCESS_MEDIA_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            accessList.add(Manifest.permission.READ_MEDIA_IMAGES);
            accessList.add(Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            accessList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissionsList = new String[accessList.size()];
        accessList.toArray(permissionsList);
        // From API 29 the storage entry is not first, so the result for code 268 is matched by
        // name in isStorageResultGranted.
        onCheckedChanged(
                mStorageSwitch, checked, PermissionUtil.isStorageAllowed(getContext()), permissionsList,
                268);
        if (!bFirstTimeStorageCheck) {
            bStorageOk = true;
            bFirstTimeStorageCheck = true;
        }
    }

    @OnCheckedChanged(R.id.microphone_switch)
    public void onMicrophoneCheckedChanged(final boolean checked) {
        // Code 269 pairs with the microphone case in onRequestPermissionsResult.
        onCheckedChanged(
                mMicrophoneSwitch, checked, PermissionUtil.isMicrophoneAllowed(getContext()), new String[] {Manifest.permission.RECORD_AUDIO},
                269);

        if (!bFirstTimeMicrophoneCheck) {
            bMicrophoneOk = true;
            bFirstTimeMicrophoneCheck = true;
        }
    }

    /**
     * Registering a click listener makes the foreground view clickable, so taps on it are consumed
     * there and do nothing.
     */
    @OnClick(R.id.permissions_foreground)
    public void onForegroundClick() {
    }

    /**
     * mOnNext runs first; dismiss then triggers onDismiss, so mOnDismiss also runs after every
     * Next tap.
     */
    @OnClick(R.id.permissions_next)
    public void onClickNext() {
        if (mOnNext != null) {
            mOnNext.onClick(getView());
        }
        dismiss();
    }

    /**
     * Runs on every way of closing: Next, back, and the settings follow-up below.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismiss != null) {
            mOnDismiss.onClick(getView());
        }
    }

    /**
     * Shows a settings shortcut only when the system offers no rationale for the permission;
     * otherwise the dialog stays open unchanged. mActivity must be set before this runs.
     */
    public void createPermissionModalAfterDontAskAgain(String permission, String title, String message) {
        if (!shouldShowRequestPermissionRationale(permission)) {
            CustomDialogFragment dialog = new CustomDialogFragment.Builder()
                    .alignTextToCenter()
                    .setIsModal(true)
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.dialog_dismiss, fragment -> {})
                    .setPositiveButton(R.string.action_settings, fragment -> {
                        // Opens this app's details page in system settings, where the user can
                        // grant the permission by hand.
                        Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mActivity.getPackageName(), null));
                        mActivity.startActivityForResult(intent, 0);
                    })
                    .build();
            dialog.show(mActivity.getSupportFragmentManager(), "CustomDialogFragment");
            // Closing this dialog fires mOnDismiss right away, while the shortcut dialog is still
            // showing.
            dismiss();
        }
    }

    /**
     * Each request code matches the one its switch handler passes: 266 location, 271 bluetooth,
     * 267 camera, 268 storage, 269 microphone. Except for storage, which uses the result of the
     * storage or image permission, only the first grant result is examined, so with several
     * permissions in one request the later results do not affect the switch. An empty result
     * array counts as denial.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
        case 266:
            // Unchecking the switch fires the location handler with checked false.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                mLocationSwitch.setChecked(false);

                createPermissionModalAfterDontAskAgain(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        getString(R.string.location),
                        String.format("%s\r\n\r\n%s", getString(R.string.location_rationale), getString(R.string.location_go_to_settings)));
            }
            break;
        case 271:
            // Only this case turns its switch on after a grant; the other cases leave the switch
            // as the user set it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mBluetoothSwitch.setChecked(true);
            } else {
                mBluetoothSwitch.setChecked(false);
                createPermissionModalAfterDontAskAgain(
                        Manifest.permission.BLUETOOTH_SCAN,
                        getString(R.string.bluetooth),
                        getString(R.string.dialog_allow_bluetooth));
            }
            break;
        case 267:
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                mCameraSwitch.setChecked(false);

                createPermissionModalAfterDontAskAgain(
                        Manifest.permission.CAMERA,
                        getString(R.string.camera),
                        getString(R.string.dialog_allow_storage_camera));
            }
            break;
        case 268:
            if (!isStorageResultGranted(permissions, grantResults)) {
                mStorageSwitch.setChecked(false);

                // The shortcut names the same permission that isStorageResultGranted matched for
                // this API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    createPermissionModalAfterDontAskAgain(
                            Manifest.permission.READ_MEDIA_IMAGES,
                            getString(R.string.photo_gallery),
                            getString(R.string.dialog_allow_storage));
                } else {
                    createPermissionModalAfterDontAskAgain(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            getString(R.string.photo_gallery),
                            getString(R.string.dialog_allow_storage));
                }
            }
            break;
        case 269:
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                mMicrophoneSwitch.setChecked(false);

                createPermissionModalAfterDontAskAgain(
                        Manifest.permission.RECORD_AUDIO,
                        getString(R.string.audio),
                        getString(R.string.dialog_allow_audio));
            }
            break;
        case 270:
            // Code 270 unchecks location without offering the settings shortcut.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                mLocationSwitch.setChecked(false);
            }
            break;
        }
        // Recomputes Next after any unchecking above; this runs for every request code, unknown
        // ones included.
        updateNextButton();
    }
}
