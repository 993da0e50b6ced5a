/*
 * Lets the user edit a device's custom name in a text field and passes the resulting options
 * request to the target fragment. The device and its state come from the arguments, or from saved
 * state when there are no arguments, and the state supplies the length limit, hint and starting
 * text. When the field loses focus it calls submit, which hides the keyboard and builds a
 * CUSTOM_NAME request. A clear button empties the field and is dimmed while the field is empty.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.DeviceDetailActivity;
import com.hp.impulse.sprocket.util.ByteLengthInputFilter;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

public class DeviceCustomNamePromptFragment extends Fragment {
    public static final String DEVICE = "device";
    public static final String DEVICE_STATE = "device_state";

    @BindView(R.id.custom_name_edit_text)
    EditText mNameText;
    @BindView(R.id.clear_text_button)
    ImageView clearTextButton;
    @BindView(R.id.loading)
    View loading;

    /**
     * Target fragment cast to the listener. It stays null when no target is set, and submit then
     * does nothing.
     */
    AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener mCallback;

    private SprocketDevice device;
    private SprocketDeviceState deviceState;
    private Integer maxEditLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take precedence over saved state whenever both exist.
        if (getArguments() != null) {
            fillData(getArguments());
        } else if (savedInstanceState != null) {
            fillData(savedInstanceState);
        }

        DeviceDetailActivity activity = (DeviceDetailActivity) getActivity();
        if (activity != null) {
            activity.setToolbarTitle(getActivity().getString(R.string.device_custom_name_label));
        }

        try {
            // Casting null succeeds, so only a target of the wrong type throws.
            mCallback = (AbstractDeviceDetailSelectFragment.OnDeviceDetailSelectListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement listener");
        }

    }

    private void fillData(Bundle savedInstanceState) {
        final SprocketDeviceState state;
        device = savedInstanceState.getParcelable(DEVICE);
        state = savedInstanceState.getParcelable(DEVICE_STATE);
        updateDeviceState(state);
    }

    private void updateDeviceState(SprocketDeviceState state) {
        deviceState = state;
        if(deviceState != null && deviceState.getInfo() != null) {
            // Left null when the state or its info is missing, and then no input filter is
            // applied.
            maxEditLength = deviceState.getInfo().get(SprocketAccessoryKey.CUSTOM_NAME_MAX_LENGTH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_name_prompt, container, false);
        ButterKnife.bind(this, view);
        // setInitialValue reads deviceState, so fillData must have supplied a non-null state by
        // this point.
        setInitialValue();

        if(maxEditLength != null) {
            mNameText.setFilters(new InputFilter[] { new ByteLengthInputFilter(maxEditLength) });
        }

        mNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearTextButtonDrawable(s.toString());
            }
        });

        // Losing focus is the only trigger for submit in this class.
        mNameText.setOnFocusChangeListener((view1, hasFocus) -> {
            if (!hasFocus) {
                submit();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the focus request and the keyboard until the view's queued work has run
        // and the view is attached.
        mNameText.post(() -> {
            mNameText.requestFocus();
            setKeyboardVisible(true);
        });
    }

    private void setKeyboardVisible(boolean isVisible) {
        if (getActivity() != null) {
            final InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE));
            if (imm != null) {
                if (isVisible) {
                    imm.showSoftInput(mNameText, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    imm.hideSoftInputFromWindow(mNameText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void updateClearTextButtonDrawable(String text) {
        if (text.length() > 0) {
            // mutate keeps the tint from reaching other users of the same drawable. The button is
            // full white when there is text and half-alpha white when the field is empty.
            clearTextButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(mNameText.getContext(), R.color.white), PorterDuff.Mode.MULTIPLY);
        } else {
            clearTextButton.getDrawable().mutate().setColorFilter(ContextCompat.getColor(mNameText.getContext(), R.color.white_alpha_50), PorterDuff.Mode.MULTIPLY);
        }
    }

    public static DeviceCustomNamePromptFragment newInstance(SprocketDevice device, SprocketDeviceState deviceState) throws IllegalArgumentException {
        DeviceCustomNamePromptFragment frag = new DeviceCustomNamePromptFragment();
        Bundle args = new Bundle();
        args.putParcelable(DEVICE, device);
        args.putParcelable(DEVICE_STATE, deviceState);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can rebuild them when no arguments are present.
        outState.putParcelable(DEVICE, device);
        outState.putParcelable(DEVICE_STATE, deviceState);

        super.onSaveInstanceState(outState);
    }

    private void setInitialValue() {
        mNameText.setHint(deviceState.getInfo().get(SprocketAccessoryKey.IMMUTABLE_NAME));

        String text = deviceState.getInfo().get(SprocketAccessoryKey.CUSTOM_NAME);
        // A null or whitespace-only stored name leaves the field empty, so the hint shows instead.
        if(text != null && text.trim().length() != 0) {
            mNameText.setText(text);
        }

        // Puts the cursor after any initial text.
        mNameText.setSelection(mNameText.getText().length());
        updateClearTextButtonDrawable(mNameText.getText().toString());
    }

    /**
     * Example: a field holding only spaces sends IMMUTABLE_NAME as the custom name, while
     * "Kitchen" is sent as typed and is not trimmed.
     */
    public void submit() {
        setKeyboardVisible(false);
        if (mCallback != null) {
            String value = mNameText.getText().toString();
            SprocketDeviceOptionsRequest req = deviceState.getInfo().createOptionsRequest();

            // A blank name falls back to the device's immutable name
            if(!value.trim().isEmpty()) {
                req.set(SprocketAccessoryKey.CUSTOM_NAME, value);
            } else {
                req.set(SprocketAccessoryKey.CUSTOM_NAME, deviceState.getInfo().get(SprocketAccessoryKey.IMMUTABLE_NAME));
            }
            mCallback.onDeviceDetailBuildOptions(req);
        }
    }

    @OnClick(R.id.clear_text_button)
    public void clearTextClick() {
        // Triggers the text watcher, which dims the clear button. It does not submit.
        mNameText.setText("");
    }
}
