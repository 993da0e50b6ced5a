/*
 * Shows the flash modes the device reports as a selectable list, with its current mode marked, and
 * turns a chosen entry into a device options request. onCreateView reads the current mode and the
 * supported modes from deviceState and wraps each mode in a DeviceOption for the adapter.
 * buildOptions later takes the chosen DeviceOption and produces a request that carries only its
 * FLASH_MODE value.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.DeviceDetailActivity;
import com.hp.impulse.sprocket.adapter.DeviceOptionsAdapter;
import com.hp.impulse.sprocket.model.DeviceOption;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DeviceFlashSelectFragment extends AbstractDeviceDetailSelectFragment  {

    @BindView(R.id.device_option_list)
    RecyclerView deviceOptions;


    /**
     * Puts the device and its state in the fragment arguments, so they survive the fragment being
     * recreated by the framework.
     */
    public static DeviceFlashSelectFragment newInstance(SprocketDevice device, SprocketDeviceState deviceState) throws IllegalArgumentException {
        DeviceFlashSelectFragment f = new DeviceFlashSelectFragment();

        Bundle args = new Bundle();
        args.putParcelable("device", device);
        args.putParcelable("device_state", deviceState);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_device_abstract_options, container, false);
        ButterKnife.bind(this, v);
        // deviceState must already be populated at this point, because getInfo() is called on it
        // just below.
        setInitialValue();

        SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();

        // The cast assumes the host is DeviceDetailActivity and throws ClassCastException under
        // any other activity. The null check covers a fragment that is not attached.
        DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();

        if(activity != null) {
            activity.setToolbarTitle(getActivity().getString(R.string.flash));
        }

        SprocketAccessoryKey.FlashMode value = accessoryInfo.get( SprocketAccessoryKey.FLASH_MODE );
        Collection<SprocketAccessoryKey.FlashMode> supportedValues =
                accessoryInfo.getSupportedEnumerationValues( SprocketAccessoryKey.FLASH_MODE );
        // If the device reports no supported list, every FlashMode constant is offered.
        if (supportedValues == null) {
            supportedValues = Arrays.asList( SprocketAccessoryKey.FlashMode.values() );
        }

        List<DeviceOption> options = new ArrayList<>();
        for (SprocketAccessoryKey.FlashMode mode : supportedValues) {
            DeviceOption option = new DeviceOption();
            // An option is selected only when it equals the current mode. If the current mode is
            // null or not in the supported list, no option is selected.
            option.setSelected(mode.equals( value ));

            option.setOptionValue( mode );
            options.add(option);
        }

        // optionsAdapter is held in a field so the chosen option can be read back later.
        optionsAdapter = new DeviceOptionsAdapter(options);
        deviceOptions.setAdapter(optionsAdapter);
        deviceOptions.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    @Override
    protected SprocketDeviceOptionsRequest buildOptions(DeviceOption deviceOption) {
        SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();
        // Starts the request from the current accessory info, then sets only the flash mode.
        SprocketDeviceOptionsRequest options = accessoryInfo.createOptionsRequest();

        // The cast holds because onCreateView filled every option with a FlashMode. Any other
        // value type would throw ClassCastException.
        SprocketAccessoryKey.FlashMode flashMode =  (SprocketAccessoryKey.FlashMode) deviceOption.getOptionValue();
        options.set( SprocketAccessoryKey.FLASH_MODE, flashMode );

        return options;
    }

    @Override
    protected void setInitialValue() {
     // Initial value is set in onCreateView
    }
}
