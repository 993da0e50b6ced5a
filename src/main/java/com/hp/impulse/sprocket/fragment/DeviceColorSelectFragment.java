/*
 * Shows the color options from the device state's color maps as a selectable list and sends the
 * chosen option's firmware color to the device. onCreateView binds the views, resolves the
 * accessory key, builds the option list in loadColors and then attaches the adapter, so loadColors
 * must run before the adapter is created. buildOptions maps a picked option back to a USER_COLOR
 * request and runs it through SetOptionsAction, whose listener reports failures with a dialog.
 * deviceState, keyName and optionsAdapter are inherited fields that are used here without being
 * declared.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.DeviceDetailActivity;
import com.hp.impulse.sprocket.adapter.DeviceOptionsAdapter;
import com.hp.impulse.sprocket.model.DeviceOption;
import com.hp.impulse.sprocket.presenter.ColorSelectionViewPresenter;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DeviceColorSelectFragment extends AbstractDeviceDetailSelectFragment {

    /**
     * Mapped colors copied from the collection in its iteration order, which is also the order of
     * the options in the list.
     */
    private MappedColor[] mColorMap;
    /**
     * UI color of the collection's fallback, used to pick an option when the device's current
     * color matches no firmware color.
     */
    private RgbColor mUnmappedColor;
    /**
     * Set to USER_COLOR only when keyName names that key, and null otherwise.
     */
    private SprocketAccessoryKey.Key<RgbColor> mKey;
    private List<DeviceOption> deviceOptionList;
    @BindView(R.id.device_option_list)
    RecyclerView deviceOptions;

    public static DeviceColorSelectFragment newInstance(SprocketDevice device,
                                                        SprocketDeviceState deviceState,
                                                        SprocketAccessoryKey.Key<?> keyName)
            throws IllegalArgumentException {
        DeviceColorSelectFragment frag = new DeviceColorSelectFragment();
        frag.setArguments(createBundle(device, deviceState, keyName));
        return frag;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_device_abstract_options, container, false);
        ButterKnife.bind(this, v);

        setInitialValue();

        DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();
        if (activity != null) {
            activity.setToolbarTitle(getActivity().getString(R.string.user_color_label));
        }

        SprocketAccessoryInfo accessoryInfo = deviceState.getInfo();

        mKey = keyName.equals(SprocketAccessoryKey.USER_COLOR.getName()) ? SprocketAccessoryKey.USER_COLOR : null;

        // Must run before the adapter below is created, because the adapter takes the
        // deviceOptionList built here.
        loadColors(accessoryInfo.get(SprocketAccessoryKey.COLOR_MAPS));

        optionsAdapter = new UserColorSpinnerAdapter(deviceOptionList);
        deviceOptions.setAdapter(optionsAdapter);
        deviceOptions.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    /**
     * Rebuilds deviceOptionList from scratch with one option per mapped color, and selects every
     * option whose firmware color equals the device's current value for mKey. Example: with
     * options A, B and C and the device set to B's firmware color, only B is selected. If no
     * firmware color matches, the second pass selects the options whose UI color equals the
     * fallback's, and that may select none. Duplicate firmware colors would select several
     * options.
     */
    public void loadColors(MappedColorCollection mappedColorCollection) {
        Collection<MappedColor> mappedColorList = mappedColorCollection.getColorValues();

        mColorMap = new MappedColor[mappedColorList.size()];
        mappedColorList.toArray(mColorMap);

        mUnmappedColor = mappedColorCollection.getFallbackColor().getUIColor();

        RgbColor color = deviceState.getInfo().get(mKey);
        boolean isSelected = false;

        deviceOptionList = new ArrayList<>();

        for (MappedColor mappedColor : mColorMap) {
            DeviceOption<MappedColor> value = new DeviceOption();

            boolean matches = mappedColor
                    .getFirmwareColor()
                    .equals(color);
            // Remembers whether any option has matched so far, so the fallback pass runs only when
            // none did.
            isSelected = matches || isSelected;

            value.setSelected(matches);
            value.setOptionValue(mappedColor);
            deviceOptionList.add(value);
        }

        // No firmware color matched: select the option showing the fallback color
        if (!isSelected) {
            for (DeviceOption val : deviceOptionList) {
                val.setSelected(((MappedColor) val.getOptionValue())
                        .getUIColor()
                        .equals(mUnmappedColor));
            }
        }
    }

    @Override
    protected void setInitialValue() {
    }

    /**
     * Returns the request whether or not it was sent. The SetOptionsAction runs only while the
     * fragment has a context and the service is available.
     */
    @Override
    protected SprocketDeviceOptionsRequest buildOptions(DeviceOption deviceOption) {
        // Here we use the mapped firmware color, not the actual index!
        final SprocketDeviceOptionsRequest options = deviceState.getInfo().createOptionsRequest();
        MappedColor val = (MappedColor) deviceOption.getOptionValue();

        options.set(SprocketAccessoryKey.USER_COLOR, val.getFirmwareColor());

        if (getContext() != null && getSprocketService() != null) {
            final SetOptionsAction action = new SetOptionsAction(getSprocketService(), setOptionsActionListener);
            action.run(options, false);
        }

        return options;
    }

    /**
     * Logs the outcome. An error also shows a dialog, and success does nothing more.
     */
    private final SetOptionsListener setOptionsActionListener = new SetOptionsListener() {
        @Override
        public void onError(SprocketException e) {
            Log.d("SPROCKET_LOG", "DeviceColorSelectFragment - set user color - onError");
            showErrorUpdatingValuesDialog();
        }

        @Override
        public void onDone(SprocketDevice sprocketDevice) {
            Log.d("SPROCKET_LOG", "DeviceColorSelectFragment - set user color - onDone");
        }
    };

    private void showErrorUpdatingValuesDialog() {

        // Skips the dialog once the fragment is no longer attached. Confirming the dialog goes
        // back through the activity.
        if (getContext() != null && getActivity() != null) {
            DialogUtils.buildPositive(R.string.an_error_ocurred,
                    R.string.error_updating_values,
                    R.string.dialog_ok,
                    () -> getActivity().onBackPressed())
                    .show(getFragmentManager());
        }
    }

    /**
     * Adapter that uses the color item layout and tints each row's image with its option's UI
     * color.
     */
    public class UserColorSpinnerAdapter extends DeviceOptionsAdapter {

        UserColorSpinnerAdapter(List<DeviceOption> _deviceOptions) {
            super(_deviceOptions);
        }

        @Override
        public UserColorSpinnerAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_color_popup_item, parent, false);
            return new ColorViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(com.hp.impulse.sprocket.adapter.DeviceOptionsAdapter.ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);
            // deviceOptions here resolves to the adapter's inherited list, not the fragment's
            // RecyclerView, because an inherited member takes precedence over a field of the
            // enclosing class.
            DeviceOption option = deviceOptions.get(position);
            if (option.getOptionValue() != null) {
                // The cast holds because onCreateViewHolder creates only ColorViewHolder
                // instances. Options with no value keep the untinted image.
                ColorSelectionViewPresenter.updateImageViewFilter(((ColorViewHolder) viewHolder).colorImageView,
                        ((MappedColor) option.getOptionValue()).getUIColor());
            }
        }

        class ColorViewHolder extends ViewHolder {

            private final ImageView colorImageView;

            ColorViewHolder(View itemView) {
                super(itemView);
                colorImageView = itemView.findViewById(R.id.spinner_user_color_image_view);
            }
        }
    }
}
