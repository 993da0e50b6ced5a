/*
 * Lists the firmware versions available for the connected printer and lets the user pick which
 * ones to install. Once the service connects, getFirmware hides the Maui-only views and runs a
 * FetchInformationAction. Its listener passes the device and state to retrieveFirmwareInfo, which
 * fetches the web firmware package and, depending on device type, fills either one radio group or
 * three. Each group's checked-change listener stores the chosen WebFirmwareInfo in fwInfo under an
 * update type. The confirm button sends that map to DeviceDetailActivity and dismisses the dialog,
 * and errors at either fetch step also dismiss it.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.DeviceDetailActivity;
import com.hp.impulse.sprocket.interfaces.RetrieveWebFirmwareInfoCallback;
import com.hp.impulse.sprocket.model.FirmwarePackage;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.model.firmware.GenericDeviceFirmwarePackage;
import com.hp.impulse.sprocket.model.firmware.MauiDeviceFirmwarePackage;
import com.hp.impulse.sprocket.util.WebFirmwareUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.actions.FetchInformationAction;
import com.hp.impulselib.actions.listeners.FetchInformationListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class FirmwareDownloadDialogFragment extends BaseConnectedDialogFragment {
    public static final String LOG_TAG = "FirmwareDownloadDialogFragment";

    @BindView(R.id.firmware_list_0)
    RadioGroup firmwareRadios_0;
    @BindView(R.id.firmware_list_1)
    RadioGroup firmwareRadios_1;
    @BindView(R.id.firmware_list_2)
    RadioGroup firmwareRadios_2;
    @BindView(R.id.firmware_list_1_separator)
    View firmware_list_1_separator;

    /**
     * Stays null until a radio button is checked. Keyed by update type, so a later check in the
     * same group replaces the earlier choice, while each group keeps its own entry.
     */
    private HashMap<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> fwInfo;

    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        Log.d("******", "sprocket service disconnecting");
    }

    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        Log.d("******", "sprocket service connected");
        // The firmware lookup starts only from this callback, because the fetch action needs the
        // service returned by getSprocketService.
        getFirmware();
    }

    public static FirmwareDownloadDialogFragment newInstance() {
        FirmwareDownloadDialogFragment fragment = new FirmwareDownloadDialogFragment();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_firmware_download, container);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireNonNull throws NullPointerException if the fragment has no activity yet. The
        // window is then stretched to full screen over a transparent background, so only the
        // inflated layout is visible.
        Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), getTheme()) {
        };

        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    private void getFirmware() {
        // The Maui-only views start hidden, and only mauiRadioButtons makes them visible again.
        setVisitibilityMaui(View.GONE);
        FetchInformationAction fetchInformationAction = new FetchInformationAction(getSprocketService(), fetchInformationListener);
        fetchInformationAction.run();
    }

    /**
     * Shows or hides the separator and the second and third groups together; the first group is
     * never changed here.
     */
    private void setVisitibilityMaui(int vis){
        firmware_list_1_separator.setVisibility(vis);
        firmwareRadios_1.setVisibility(vis);
        firmwareRadios_2.setVisibility(vis);
    }

    private void retrieveFirmwareInfo(SprocketDevice device, SprocketDeviceState state) {
        WebFirmwareUtil.retrieveFirmwareInfo(getContext(), new RetrieveWebFirmwareInfoCallback() {
            @Override
            public void onSuccess(FirmwarePackage firmwarePackage) {
                Log.d(LOG_TAG, "Got latest firmware :" + device.getDeviceType());
                // Device types not listed fall to default, so no buttons are added and the dialog
                // stays open.
                switch (device.getDeviceType()) {
                    case IBIZA:
                    case HP200:
                    case HP400:
                    case IMPULSE:
                    case BAHAMA:
                    case GRAND_BAHAMA:
                    case LUZON:
                        defaultRadioButtons(device, state, firmwarePackage);
                        break;
                    case MAUI:
                        mauiRadioButtons(device, state, firmwarePackage);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed web lookup closes the dialog without the toast that the fetch error
                // path shows.
                dismiss();
            }
        });
    }

    private void defaultRadioButtons(SprocketDevice device, SprocketDeviceState state, FirmwarePackage firmwarePackage){
        // Returns early when no package matches the device or it has no firmware list, and the
        // first group is left as inflated.
        GenericDeviceFirmwarePackage deviceFirmwarePackage = WebFirmwareUtil.resolveSelectedFirmwarePackages(device, state, firmwarePackage);
        if (deviceFirmwarePackage == null) return;

        final ArrayList<WebFirmwareInfo> firmwareArray = deviceFirmwarePackage.getFirmwareArray();
        if (firmwareArray == null) return;

        // The group is cleared before filling, so calling this again does not duplicate buttons.
        firmwareRadios_0.removeAllViews();
        for (int i = 0; i < firmwareArray.size(); i++) {
            WebFirmwareInfo fw = firmwareArray.get(i);

            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
            radioButton.setText(fw.fwVer);
            // Each button's id is its list index, which the listener uses to look up the entry;
            // checking the third button gives checkedId 2 and stores firmwareArray.get(2) under
            // DEFAULT.
            radioButton.setId(i);

            firmwareRadios_0.addView(radioButton);
        }
        firmwareRadios_0.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d(LOG_TAG, "CheckedID: " + checkedId);
            if (fwInfo == null) fwInfo = new HashMap<>();
            fwInfo.put(SprocketUpdateParameters.UpdateType.DEFAULT, firmwareArray.get(checkedId));
        });
    }
    private void mauiRadioButtons(SprocketDevice device, SprocketDeviceState state, FirmwarePackage firmwarePackage){
        GenericDeviceFirmwarePackage dfp = WebFirmwareUtil.resolveSelectedFirmwarePackages(device, state, firmwarePackage);

        // Only a MauiDeviceFirmwarePackage carries the three separate lists; any other result
        // returns here, and the Maui groups stay hidden.
        MauiDeviceFirmwarePackage deviceFirmwarePackage = dfp instanceof MauiDeviceFirmwarePackage ? (MauiDeviceFirmwarePackage) dfp : null;
        if (deviceFirmwarePackage == null) return;

        setVisitibilityMaui(View.VISIBLE);

        ArrayList<WebFirmwareInfo> allFw = new ArrayList<>();
        allFw.addAll(deviceFirmwarePackage.getCnxFirmwareArray());
        allFw.addAll(deviceFirmwarePackage.getFirmwareArray());
        allFw.addAll(deviceFirmwarePackage.getTmdFirmwareArray());

        // Group 0 gets the CNX list, group 1 the main list and group 2 the TMD list. Ids restart
        // at 0 in each group, so an id only means something together with its group.
        for (int i = 0; i < deviceFirmwarePackage.getCnxFirmwareArray().size(); i++) {
            WebFirmwareInfo fw = deviceFirmwarePackage.getCnxFirmwareArray().get(i);

            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
            radioButton.setText(fw.fwVer);
            radioButton.setId(i);

            firmwareRadios_0.addView(radioButton);
        }
        for (int i = 0; i < deviceFirmwarePackage.getFirmwareArray().size(); i++) {
            WebFirmwareInfo fw = deviceFirmwarePackage.getFirmwareArray().get(i);

            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
            radioButton.setText(fw.fwVer);
            radioButton.setId(i);

            firmwareRadios_1.addView(radioButton);
        }
        for (int i = 0; i < deviceFirmwarePackage.getTmdFirmwareArray().size(); i++) {
            WebFirmwareInfo fw = deviceFirmwarePackage.getTmdFirmwareArray().get(i);

            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.view_firmware_item, null);
            radioButton.setText(fw.fwVer);
            radioButton.setId(i);

            firmwareRadios_2.addView(radioButton);
        }
        // Each group stores under its own update type, so fwInfo can hold up to three entries, one
        // per group.
        firmwareRadios_0.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d(LOG_TAG, "CheckedID: " + checkedId);
            if (fwInfo == null) fwInfo = new HashMap<>();
            fwInfo.put(SprocketUpdateParameters.UpdateType.CONEXANT, deviceFirmwarePackage.getCnxFirmwareArray().get(checkedId));
        });
        firmwareRadios_1.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d(LOG_TAG, "CheckedID: " + checkedId);
            if (fwInfo == null) fwInfo = new HashMap<>();
            fwInfo.put(SprocketUpdateParameters.UpdateType.DEFAULT, deviceFirmwarePackage.getFirmwareArray().get(checkedId));
        });
        firmwareRadios_2.setOnCheckedChangeListener((group, checkedId) -> {
            Log.d(LOG_TAG, "CheckedID: " + checkedId);
            if (fwInfo == null) fwInfo = new HashMap<>();
            fwInfo.put(SprocketUpdateParameters.UpdateType.TMD, deviceFirmwarePackage.getTmdFirmwareArray().get(checkedId));
        });
    }

    @OnClick(R.id.confirm_button)
    public void onUpdateClick(View v) {
        // Nothing happens until at least one version has been checked.
        if (fwInfo == null) return;

        Intent intent = new Intent(getContext(), DeviceDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putBoolean("start_fw_upgrade", true);
        // The whole map goes in as one Serializable extra, so its keys and values must be
        // serializable for the intent to be delivered.
        bundle.putSerializable("fw_package", fwInfo);
        intent.putExtras(bundle);

        startActivity(intent);

        dismiss();
    }

    /**
     * Receives the result of the action started in getFirmware. On success it hands the device and
     * state on; on failure it shows a toast and closes the dialog.
     */
    private final FetchInformationListener fetchInformationListener = new FetchInformationListener() {
        @Override
        public void onDeviceState(final SprocketDevice sprocketDevice,
                                  SprocketDeviceState deviceState) {
            Log.d(LOG_TAG, "got info");
            retrieveFirmwareInfo(sprocketDevice, deviceState);
        }

        @Override
        public void onError(SprocketException e) {
            Toast.makeText(getContext(), "Unable to get firmware info", Toast.LENGTH_LONG).show();
            dismiss();
        }
    };
}
