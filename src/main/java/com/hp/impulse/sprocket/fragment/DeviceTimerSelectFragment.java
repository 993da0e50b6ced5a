/*
 * Shows the timer choices for one accessory key, either auto-off or auto-sleep, and turns the
 * chosen entry into an options request. onCreateView compares the inherited key name with both
 * keys, picks the matching key and toolbar title, and builds one DeviceOption for each supported
 * time value. The option equal to the device's current value is marked as selected. buildOptions
 * later reads the key saved in mKey, so it relies on onCreateView having run first with a
 * recognised key name.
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

/*
 * Timer fragment used for Auto-Off and Auto-Sleep
 */
public class DeviceTimerSelectFragment extends AbstractDeviceDetailSelectFragment {

    @BindView(R.id.device_option_list)
    RecyclerView deviceOptions;

    /**
     * Set only in onCreateView, after the key name matches one of the two timer keys; until then
     * it is null, and buildOptions uses it as the key of the request.
     */
    private SprocketAccessoryKey.Key<SprocketAccessoryKey.EnumeratedTimeValue> mKey;

    public static DeviceTimerSelectFragment newInstance(final SprocketDevice sprocketDevice,
                                                        final SprocketDeviceState deviceState,
                                                        final SprocketAccessoryKey.Key<?> key) throws IllegalArgumentException {
        final DeviceTimerSelectFragment fragment = new DeviceTimerSelectFragment();
        final Bundle bundle = createBundle(sprocketDevice, deviceState, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setInitialValue() {
        //does nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View v = inflater.inflate(R.layout.fragment_device_abstract_options, container, false);
        ButterKnife.bind(this, v);
        setInitialValue();

        DeviceDetailActivity activity = (DeviceDetailActivity)getActivity();

        int toolbarTitle;
        SprocketAccessoryKey.Key<SprocketAccessoryKey.EnumeratedTimeValue> k;

        SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();

         // Only these two key names are handled; any other name returns null before mKey is set,
         // so the fragment shows no view.
         if (keyName.equals(SprocketAccessoryKey.AUTO_OFF.getName())) {
            k = SprocketAccessoryKey.AUTO_OFF;
            toolbarTitle = R.string.auto_off_label;
        } else if (keyName.equals(SprocketAccessoryKey.AUTO_SLEEP.getName())) {
            k = SprocketAccessoryKey.AUTO_SLEEP;
            toolbarTitle = R.string.sleep_timer_label;
        } else{
            return null;
        }

        // getActivity may return null while the fragment is detached, and the toolbar title is
        // then skipped.
        if(activity != null){
            activity.setToolbarTitle(activity.getString(toolbarTitle));
        }

        mKey = k;

        final SprocketAccessoryKey.EnumeratedTimeValue currentValue = accessoryInfo.get(mKey);

        Collection<SprocketAccessoryKey.EnumeratedTimeValue> values =
                accessoryInfo.getSupportedEnumerationValues(mKey);

        // When the device reports no supported list, every EnumeratedTimeValue constant is
        // offered, one row each in declaration order.
        if (values == null) {
            values = Arrays.asList(SprocketAccessoryKey.EnumeratedTimeValue.values());
        }

        final List<DeviceOption> options = new ArrayList<>();

        for (final SprocketAccessoryKey.EnumeratedTimeValue value : values) {
            final DeviceOption<SprocketAccessoryKey.EnumeratedTimeValue> option = new DeviceOption<>();
            // If currentValue is null or is not in the list, no row starts selected.
            option.setSelected(value.equals(currentValue));
            option.setOptionValue(value);

            options.add(option);
        }

        optionsAdapter = new DeviceOptionsAdapter(options);

        deviceOptions.setAdapter(optionsAdapter);
        deviceOptions.setLayoutManager(new LinearLayoutManager(getContext()));
        return v;
    }

    @Override
    protected SprocketDeviceOptionsRequest buildOptions(final DeviceOption deviceOption) {
        // Starts from a request built from the current device info and overwrites only the timer
        // key; the cast holds because onCreateView gave every option an EnumeratedTimeValue.
        final SprocketDeviceOptionsRequest options = deviceState.getInfo().createOptionsRequest();

        final SprocketAccessoryKey.EnumeratedTimeValue value =
                (SprocketAccessoryKey.EnumeratedTimeValue)deviceOption.getOptionValue();
        options.set(mKey, value);

        return options;
    }
}
