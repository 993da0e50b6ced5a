/*
 * Each change of the SeekBar sets the sound level: the level is the progress times
 * SOUND_MULTIPLIER, and it is both shown as a percentage and sent at once as an options request to
 * the target fragment's listener. The device and its state come from the arguments, or else from
 * saved state, and are written back in onSaveInstanceState so a recreated fragment can rebuild the
 * bar. The initial position is set before the change listener is attached, so showing the stored
 * level does not send a request.
 */
package com.hp.impulse.sprocket.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.DeviceDetailActivity;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.Locale;

/*
 * A fragment that allows the user to select the sound level using a SeekBar.
 * The level is obtained when the SeekBar changes and then saves the changes via the
 * OnDeviceDetailSelectListener
 */

public class DeviceSoundSelectorFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * These bundle keys are shared by newInstance, onSaveInstanceState and fillData, so all three
     * must use the same strings.
     */
    public static final String DEVICE = "device";
    public static final String DEVICE_STATE = "device_state";

    /**
     * Converts SeekBar steps to device sound levels: progress 5 is sent as level 50 and shown as
     * "50%".
     */
    public static final int SOUND_MULTIPLIER = 10;


    /**
     * Receives every options request this fragment builds. It is taken from the target fragment in
     * onCreate.
     */
    private AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener callback;
    private SprocketDevice device;
    private SprocketDeviceState deviceState;

    @BindView(R.id.sound_seekbar)
    SeekBar soundSeekBar;

    @BindView(R.id.loading_sound_save)
    View loading;

    @BindView(R.id.sound_text_box)
    TextView soundText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority. Saved state is read only when the fragment has no arguments.
        if (getArguments() != null) {
            fillData(getArguments());
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        }

        DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();

        if (activity != null) {
            activity.setToolbarTitle(getActivity().getString(R.string.sound));
        }

        try {
            // The fragment set as target must implement the listener. Otherwise the cast fails and
            // is rethrown with a message saying so.
            callback = (AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement listener");
        }
    }

    private void fillData(Bundle args) {
        device = args.getParcelable(DEVICE);
        deviceState = args.getParcelable(DEVICE_STATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_sound_selector, container, false);
        ButterKnife.bind(this, v);

        // Must come before the listener is attached, or the initial setProgress would fire
        // onProgressChanged and send a request.
        setInitialValue();
        soundSeekBar.setOnSeekBarChangeListener(this);

        // Tints both the track and the thumb of the SeekBar with the same color.
        soundSeekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.hp_light_blue), PorterDuff.Mode.SRC_IN);
        soundSeekBar.getThumb().setColorFilter(ContextCompat.getColor(getContext(), R.color.hp_light_blue), PorterDuff.Mode.SRC_IN);

        return v;
    }

    public static DeviceSoundSelectorFragment newInstance(SprocketDevice device, SprocketDeviceState deviceState) throws IllegalArgumentException {
        DeviceSoundSelectorFragment f = new DeviceSoundSelectorFragment();
        Bundle args = new Bundle();

        args.putParcelable(DEVICE, device);
        args.putParcelable(DEVICE_STATE, deviceState);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored here so that fillData can restore them in onCreate when arguments are absent.
        outState.putParcelable(DEVICE, device);
        outState.putParcelable(DEVICE_STATE, deviceState);
        super.onSaveInstanceState(outState);
    }

    private void saveSelectedValue() {
        if (deviceState != null && deviceState.getInfo() != null) {
            // The request is built from the current accessory info and changes only the sound
            // level.
            int soundLevel = soundSeekBar.getProgress() * SOUND_MULTIPLIER;

            SprocketDeviceOptionsRequest options = deviceState.getInfo().createOptionsRequest();
            options.set(SprocketAccessoryKey.SOUND_LEVEL, soundLevel);

            // Sent on every progress change, including while the thumb is still being dragged.
            // Whether the change came from the user is not checked.
            callback.onDeviceDetailBuildOptions(options);
        }
    }

    private void setInitialValue() {
        if (deviceState != null && deviceState.getInfo() != null) {
            // Integer division truncates: a stored level of 75 puts the bar at step 7, while the
            // text still shows "75%".
            int value = deviceState.getInfo().get(SprocketAccessoryKey.SOUND_LEVEL).intValue();
            soundSeekBar.setProgress(value / SOUND_MULTIPLIER);
            soundText.setText( String.format(Locale.getDefault(), "%d%%",value));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The text is rebuilt from the progress, so after any move it shows a multiple of ten.
        soundText.setText( String.format(Locale.getDefault(), "%d%%", progress * SOUND_MULTIPLIER) );
        saveSelectedValue();
    }

    /**
     * Left empty because the level is saved on every progress change, not when the touch begins or
     * ends.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
