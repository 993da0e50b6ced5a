/*
 * Shows a setup screen where the user names a newly added printer and picks its color, then writes
 * these values to the printer. newInstance stores the accessory info and display name in the
 * fragment arguments, and onCreateView reads them back. onCreateView then applies the name length
 * limit, fills a horizontal color list and wires the OK button to send a single options request.
 * Tapping a swatch writes that color at once and moves the selection, while OK sends the setup
 * version, the selected color and any typed name together. Results go to the parent fragment when
 * it implements Listener, and the typed name and chosen color are kept in the saved state bundle
 * across recreation.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.BaseConnectedFragment;
import com.hp.impulse.sprocket.util.ByteLengthInputFilter;
import com.hp.impulse.sprocket.util.StyleUtil;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.actions.SetOptionsAction;
import com.hp.impulselib.actions.listeners.SetOptionsListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.List;

/**
 * Add an initially chosen printer name and color.
 */
public class AddPrinterSetupFragment extends BaseConnectedFragment {
    /**
     * Every request sent from the OK button carries this value as SETUP_VERSION.
     */
    public static final int NEW_PRINTER_SETUP_VERSION = 1;

    private static final String EXTRA_DEVICE_STATE = "state";
    private static final String EXTRA_DEVICE_NAME = "device";
    /**
     * Keys for the saved instance state bundle, kept apart from the two argument keys above.
     */
    private static final String NAME_KEY = "name";
    private static final String COLOR_KEY = "color";
    @BindView(R.id.printer_setup_name)
    EditText mPrinterName;
    @BindView(R.id.printer_setup_color_list)
    RecyclerView mColorList;
    @BindView(R.id.printer_setup_ok)
    View mOK;
    @BindView(R.id.loading)
    ProgressBar mProgress;
    private Unbinder mUnbinder;

    private SprocketAccessoryInfo mAccessoryInfo;

    private ColorsAdapter mAdapter;

    /**
     * Only the parent fragment is checked for this interface, so with any other host both
     * callbacks are silently dropped.
     */
    public interface Listener {
        void onSetupComplete();
        void onSetupError(SprocketException error);
    }
    private void fireError(SprocketException e) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onSetupError(e);
        }
    }
    private void fireComplete() {
        Listener listener = getListener();
        if (listener != null) {
            listener.onSetupComplete();
        }
    }

    // empty constructor, required by OS
    public AddPrinterSetupFragment() {}

    /**
     * The values go in arguments rather than fields so they come back when the system recreates
     * the fragment through the empty constructor.
     */
    public static AddPrinterSetupFragment newInstance(SprocketAccessoryInfo loadedState,
                                                      String displayName) {
        AddPrinterSetupFragment fragment = new AddPrinterSetupFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_DEVICE_STATE, loadedState);
        args.putString(EXTRA_DEVICE_NAME, displayName);
        fragment.setArguments(args);
        return fragment;
    }

    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_printer_setup, container, false);
        mUnbinder = ButterKnife.bind(this, v);
        // mUnbinder is already set at this point, but no view is returned and only the parent
        // listener, if any, learns of the error.
        if (getArguments() == null) {
            fireError(new SprocketException("Need device state to perform setup"));
            return null;
        }
        mAccessoryInfo = getArguments().getParcelable(EXTRA_DEVICE_STATE);
        String deviceName = getArguments().getString(EXTRA_DEVICE_NAME);

        Context ctx = getContext();
        if (ctx == null) {
            return null;
        }
        StyleUtil.styleDarkProgressBar(ctx, mProgress);
        mProgress.setVisibility(View.GONE);
        // setFilters replaces any filters declared in the layout; when no maximum is reported, the
        // field keeps its layout filters.
        Integer lengthLimit = mAccessoryInfo.get(SprocketAccessoryKey.CUSTOM_NAME_MAX_LENGTH);
        if (lengthLimit != null) {
            InputFilter inputFilter = new ByteLengthInputFilter(lengthLimit);
            mPrinterName.setFilters(new InputFilter[]{inputFilter});
        }
        // The hint shows the current name, and an empty field on OK leaves CUSTOM_NAME out of the
        // request.
        mPrinterName.setHint(deviceName);

        // Without color maps mAdapter stays null, so the list is left empty and both the OK
        // handler and onSaveInstanceState skip the color.
        MappedColorCollection col = mAccessoryInfo.get(SprocketAccessoryKey.COLOR_MAPS);
        if (col != null) {
            mColorList.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
            mAdapter = new ColorsAdapter(col);
            // Preselects the printer's current color; a value that matches no entry shows the
            // collection's fallback instead.
            mAdapter.setSelectedColor(mAccessoryInfo.get(SprocketAccessoryKey.USER_COLOR));
            mColorList.setAdapter(mAdapter);
        }

        // Hides OK and shows progress while the request runs; neither listener callback changes
        // them back, so the parent decides what comes next.
        mOK.setOnClickListener(v1 -> {
            mOK.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);

            SetOptionsAction action = new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
                @Override
                public void onDone(SprocketDevice updatedDeviceInfo) {
                    fireComplete();
                }

                @Override
                public void onError(SprocketException error) {
                    fireError(error);
                }
            });

            //need to capture the printer name
            SprocketDeviceOptionsRequest request = mAccessoryInfo.createOptionsRequest();
            request.set(SprocketAccessoryKey.SETUP_VERSION, NEW_PRINTER_SETUP_VERSION);
            if (mAdapter != null) {
                // Sends the firmware value of the selected entry, which is also the value the
                // adapter matches on.
                request.set(SprocketAccessoryKey.USER_COLOR, mAdapter.getSelectedColor().getFirmwareColor());
            }
            String name = mPrinterName.getText().toString();
            if (!name.isEmpty()) {
                request.set(SprocketAccessoryKey.CUSTOM_NAME, name);
            }
            action.run(request);
        });
        // Runs after the adapter exists because the saved color is applied through it, and it
        // overrides the USER_COLOR preselection made above.
        if (savedInstanceState != null) {
            String name = savedInstanceState.getString(NAME_KEY);
            if (name != null) {
                mPrinterName.setText(name);
            }
            RgbColor col2 = savedInstanceState.getParcelable(COLOR_KEY);
            if (col2 != null && mAdapter != null) {
                mAdapter.setSelectedColor(col2);
            }
        }
        return v;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAdapter != null) {
            // Saves the firmware RgbColor, the same form setSelectedColor compares against when it
            // is restored.
            outState.putParcelable(COLOR_KEY, mAdapter.getSelectedColor().getFirmwareColor());
        }
        outState.putString(NAME_KEY, mPrinterName.getText().toString());
    }

    /**
     * Called from a swatch tap. It writes only USER_COLOR to the printer, ignores the result, and
     * then moves the highlight. If accessory info or the service is missing, it returns early and
     * the highlight does not move either.
     */
    private void setColor(RgbColor rgbColor) {
        //write the new color to the printer
        if (mAccessoryInfo == null || getSprocketService() == null) {
            return;
        }
        SprocketDeviceOptionsRequest request = mAccessoryInfo.createOptionsRequest();
        request.set(SprocketAccessoryKey.USER_COLOR, rgbColor);
        new SetOptionsAction(getSprocketService(), new SetOptionsListener() {
            @Override
            public void onDone(SprocketDevice device) {

            }

            @Override
            public void onError(SprocketException error) {

            }
        }).run(request);
        // The selection changes without waiting for onDone, so the highlight shows the tapped
        // color whatever the write returns.
        mAdapter.setSelectedColor(rgbColor);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Lists the collection's colors with exactly one selected entry, matched by firmware color.
     */
    private class ColorsAdapter extends RecyclerView.Adapter<ColorViewHolder> {

        private final MappedColorCollection mCollection;
        private final MappedColor[] mColors;
        private MappedColor mSelectedColor;

        public ColorsAdapter(MappedColorCollection col) {
            super();
            mCollection = col;
            // Copies the values into an array for index access in onBindViewHolder; a
            // getColorValues result that is not a List throws ClassCastException here.
            List<MappedColor> colorValues = (List<MappedColor>) col.getColorValues();
            mColors = new MappedColor[colorValues.size()];
            for (int i = 0; i < colorValues.size(); i++) {
                mColors[i] = colorValues.get(i);
            }
            // The fallback is the selection until setSelectedColor runs.
            mSelectedColor = mCollection.getFallbackColor();
        }

        /**
         * Example: with entries A, B and C and a fwcolor equal to B's firmware color, B is
         * selected. A null or unmatched fwcolor leaves the fallback, and when two entries share a
         * firmware color the first one wins.
         */
        public void setSelectedColor(RgbColor fwcolor) {
            //default to what the collection tells us to show, then update the UI if an
            // overriding value is found
            mSelectedColor = mCollection.getFallbackColor();
            for (MappedColor candidate : mColors) {
                if (candidate.getFirmwareColor().equals(fwcolor)) {
                    mSelectedColor = candidate;
                    break;
                }
            }
            // Redraws every item because both the old and the new highlight can change.
            notifyDataSetChanged();
        }

        public MappedColor getSelectedColor() {
            return mSelectedColor;
        }
        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.user_color_setup_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            // The comparison uses firmware values, so the fallback highlights whichever entry
            // shares its firmware color, or none if no entry does.
            holder.bind(mColors[position], mColors[position].getFirmwareColor().equals(mSelectedColor.getFirmwareColor()));
        }

        @Override
        public int getItemCount() {
            return mColors.length;
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_color)
        public ImageView mImageView;
        @BindView(R.id.user_color_highlight)
        public ImageView mHighlight;
        @BindView(R.id.container)
        public View mContainer;

        public ColorViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * White gets an untinted bordered circle with the plain highlight; every other color gets
         * a plain circle tinted to its UI color with the inset highlight.
         */
        public void bind(final MappedColor col, final boolean selected) {
            Drawable drawableCicrcle;
            int highlightId;
            boolean tint = true;
            if (col.getUIColor().equals(RgbColor.WHITE)) {
                drawableCicrcle = AppCompatResources.getDrawable(itemView.getContext(), R.drawable.user_color_circle_border);
                highlightId = R.drawable.user_color_circle_highlight;
                tint = false;
            } else {
                drawableCicrcle = AppCompatResources.getDrawable(itemView.getContext(), R.drawable.user_color_circle);
                highlightId = R.drawable.user_color_circle_highlight_inset;
            }
            if (drawableCicrcle != null && tint) {
                // mutate stops the tint from spreading to other drawables loaded from the same
                // resource, which would otherwise share state.
                drawableCicrcle.mutate().setColorFilter(col.getUIColor().toInt(), PorterDuff.Mode.SRC_IN);
            }
            if (selected) {
                mHighlight.setImageResource(highlightId);
                mHighlight.setVisibility(View.VISIBLE);
            } else {
                mHighlight.setVisibility(View.GONE);
            }
            mImageView.setImageDrawable(drawableCicrcle);
            // A tap passes the firmware color to setColor, which writes it to the printer and then
            // selects it.
            mContainer.setOnClickListener(v -> {
                setColor(col.getFirmwareColor());
            });
        }
    }

}
