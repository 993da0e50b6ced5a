/*
 * Lets the user pick a printer's auto power-off time from four radio buttons and turns that choice
 * into a device options object. newInstance packs the device, its state and the autoPowerOff
 * option key into the arguments; the device and deviceState fields used here come from the base
 * class. onCreateView checks the button that matches the saved minutes and then adds all four
 * buttons to the inherited radioButtons list. buildOptions maps a button to minutes through
 * getOptionValue, logs an analytics event, and copies the other accessory settings unchanged, so
 * only auto power-off differs.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulselib.device.BahamaDevice;
import com.hp.impulselib.device.ImpulseDevice;
import com.hp.impulselib.device.MauiDevice;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceOptions;
import com.hp.impulselib.device.SprocketDeviceState;

public class DeviceAutoOffSelectFragment extends AbstractDeviceDetailSelectFragment {

    @Bind(R.id.auto_power_off_always)
    RadioButton powerAlwaysOnRadioButton;

    @Bind(R.id.auto_power_off_10_min)
    RadioButton powerTenMinutesRadioButton;

    @Bind(R.id.auto_power_off_5_min)
    RadioButton powerFiveMinutesRadioButton;

    @Bind(R.id.auto_power_off_3_min)
    RadioButton powerThreeMinutesRadioButton;

    @Bind(R.id.auto_power_off_loading)
    View loading;

    /**
     * The device and state are stored as parcelables, and the option key is stored as an int under
     * "device_setting".
     */
    public static DeviceAutoOffSelectFragment newInstance(SprocketDevice device, SprocketDeviceState sprocketDeviceState) throws IllegalArgumentException {
        DeviceAutoOffSelectFragment fragment = new DeviceAutoOffSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("device", device);
        bundle.putParcelable("device_state", sprocketDeviceState);
        bundle.putInt("device_setting", SprocketDeviceOptions.sprocketOptionsEnum.autoPowerOff.getValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_auto_power_off_select, container, false);
        ButterKnife.bind(this, rootView);
        // Runs right after binding, because it checks the bound buttons, which are null before
        // ButterKnife.bind.
        applySavedSelection();

        // Adds all four bound buttons to the radioButtons list inherited from the base class.
        radioButtons.add(powerAlwaysOnRadioButton);
        radioButtons.add(powerFiveMinutesRadioButton);
        radioButtons.add(powerTenMinutesRadioButton);
        radioButtons.add(powerThreeMinutesRadioButton);
        return rootView;
    }

    @Override
    protected void applySavedSelection() {
        // With no device state nothing is checked, and a value other than -1, 10, 5 or 3 also
        // leaves every button unchecked.
        if (deviceState != null) {
            SprocketDeviceState.AccessoryInfo info = deviceState.getAccessoryInfo();

            // The value -1 pairs with the always-on button; the other cases are minutes.
            switch (info.autoPowerOff){
                case -1:
                    powerAlwaysOnRadioButton.setChecked(true);
                    break;
                case 10:
                    powerTenMinutesRadioButton.setChecked(true);
                    break;
                case 5:
                    powerFiveMinutesRadioButton.setChecked(true);
                    break;
                case 3:
                    powerThreeMinutesRadioButton.setChecked(true);
                    break;
            }
        }
    }

    @Override
    protected SprocketDeviceOptions buildOptions(View buttonView) {
            // Reads the current accessory info so the built options keep its auto exposure and
            // print mode; deviceState must be non-null here.
            SprocketDeviceState.AccessoryInfo info = deviceState.getAccessoryInfo();
        // buttonView must be one of the four bound buttons: any other view gives null, and
        // unboxing null into an int throws NullPointerException.
        int autoOffMinutes = getOptionValue(buttonView);

        // Sends one analytics event per choice. For example, the five-minute button on a
        // MauiDevice gives action AUTO_OFF_MAUI and label FIVE_MIN.
        ApplicationController.trackEvent(GoogleAnalyticsUtil.CategoryName.PRINTER_SETTINGS.getValue(),
                getActionName(), getLabelName(autoOffMinutes));

        // Only auto power-off takes the new value; the other two settings are copied from the
        // current state.
        return new SprocketDeviceOptions.Builder(device)
                .setAutoExposure(info.autoExposure)
                .setAutoPowerOff(autoOffMinutes)
                .setPrintMode(info.printMode)
                .build();

    }

    @Override
    protected Integer getOptionValue(View buttonView) {
        // Compares the view by equals against each bound button and returns minutes, with -1 for
        // always on. A view that matches none gives null.
        if (buttonView.equals(powerAlwaysOnRadioButton)) {
            return -1;
        } else if (buttonView.equals(powerTenMinutesRadioButton)) {
            return 10;
        } else if (buttonView.equals(powerFiveMinutesRadioButton)) {
            return 5;
        } else if (buttonView.equals(powerThreeMinutesRadioButton)) {
            return 3;
        }
        return null;
    }

    @Override
    protected View getLoadingView() {
        return loading;
    }

    private String getActionName() {
        String actionName = "";

        // The first matching subtype wins. A device that matches none leaves the action as the
        // empty string.
        if (device instanceof MauiDevice) {
            actionName = GoogleAnalyticsUtil.ActionName.AUTO_OFF_MAUI.getValue();
        } else if (device instanceof BahamaDevice) {
            actionName = GoogleAnalyticsUtil.ActionName.AUTO_OFF_BAHAMA.getValue();
        } else if (device instanceof ImpulseDevice){
            actionName = GoogleAnalyticsUtil.ActionName.AUTO_OFF_SPROCKET.getValue();
        }

        return actionName;
    }

    private String getLabelName(int autoOffMinutes) {
        String labelName;

        // Maps minutes to an analytics label. Any value other than 3, 5 or 10 falls back to
        // ALWAYS_ON, the same label that -1 gets.
        switch (autoOffMinutes) {
            case -1:
                labelName = GoogleAnalyticsUtil.LabelName.ALWAYS_ON.getValue();
                break;

            case 3:
                labelName = GoogleAnalyticsUtil.LabelName.THREE_MIN.getValue();
                break;

            case 5:
                labelName = GoogleAnalyticsUtil.LabelName.FIVE_MIN.getValue();
                break;

            case 10:
                labelName = GoogleAnalyticsUtil.LabelName.TEN_MIN.getValue();
                break;

            default:
                labelName = GoogleAnalyticsUtil.LabelName.ALWAYS_ON.getValue();
        }

        return labelName;
    }
}
