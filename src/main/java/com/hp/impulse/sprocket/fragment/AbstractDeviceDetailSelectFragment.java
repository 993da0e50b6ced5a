/*
 * Base fragment for screens that list options for one device setting and pass the user's choice to
 * a target fragment. In onCreate it reads the device, device state and key name from its
 * arguments, or from saved state when it has no arguments, and it writes them back in
 * onSaveInstanceState. On each resume it binds views. When a device state is present, it lets the
 * subclass show the current value and then hooks the click listener to the adapter. A click turns
 * the chosen option into an options request through the subclass and passes it to the target
 * fragment's listener.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.adapter.DeviceOptionsAdapter;
import com.hp.impulse.sprocket.model.DeviceOption;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

public abstract class AbstractDeviceDetailSelectFragment extends BaseConnectedFragment {

    protected final int UNSELECTED_COLOR = R.color.checkboxUnselected;
    protected final int SELECTED_COLOR = R.color.hp_light_blue;

    public static final String DEVICE = "device";
    public static final String DEVICE_STATE = "device_state";
    public static final String DEVICE_KEY_NAME = "device_key_name";

    protected SprocketDevice device;
    protected SprocketDeviceState deviceState;
    protected String keyName;
    protected DeviceOptionsAdapter optionsAdapter;

    protected OnDeviceDetailSelectListener callback;

    public interface OnDeviceDetailSelectListener {
        void onDeviceDetailBuildOptions(SprocketDeviceOptionsRequest sprocketDeviceOptionsRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fillData(getArguments());
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        }

        try {
            // With no target fragment the cast of null succeeds and callback stays null, so clicks
            // are later dropped by the null check in the listener. A target of the wrong type
            // fails at once.
            callback = (OnDeviceDetailSelectListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement listener");
        }
    }

    /**
     * Subclass factories call this to build the arguments that fillData reads back; key must not
     * be null, because its name is stored.
     */
    protected static Bundle createBundle(SprocketDevice device, SprocketDeviceState deviceState, SprocketAccessoryKey.Key<?> key) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(DEVICE, device);
        bundle.putParcelable(DEVICE_STATE, deviceState);
        bundle.putString(DEVICE_KEY_NAME, key.getName());
        return bundle;
    }

    private void fillData(Bundle args) {
        device = args.getParcelable(DEVICE);
        deviceState = args.getParcelable(DEVICE_STATE);
        keyName = args.getString(DEVICE_KEY_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();

        ButterKnife.bind(this, getView());
        // Check if fragment arguments set
        if (deviceState == null) return;

        // Order matters here: updateClickListener does nothing while optionsAdapter is null, so
        // the adapter has to exist by the time setInitialValue returns.
        setInitialValue();
        updateClickListener();

    }

    protected abstract void setInitialValue();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelable(DEVICE, device);
        outState.putParcelable(DEVICE_STATE, deviceState);
        outState.putString(DEVICE_KEY_NAME, keyName);
        super.onSaveInstanceState(outState);
    }

    DeviceOptionsAdapter.OnOptionClickListener optionClickListener = new DeviceOptionsAdapter.OnOptionClickListener() {
        @Override
        public void onOptionClick(DeviceOption option) {
            if (callback != null) {
                callback.onDeviceDetailBuildOptions(buildOptions(option));
            }
        }
    };

    protected void updateClickListener() {
        if (optionsAdapter != null) {
            optionsAdapter.setOptionClickListener(optionClickListener);
        }
    }

    protected abstract SprocketDeviceOptionsRequest buildOptions(DeviceOption option);

}
