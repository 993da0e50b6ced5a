package com.hp.impulse.sprocket.presenter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.DeviceDetailFragment;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;

import java.util.Collection;

/**
 * A view presenter that manages a color selection view
 */
public class ColorSelectionViewPresenter {
    private static final int INVALID_INDEX = -1; // marks that no color is selected
    private final View mView;
    private MappedColor[] mColorMap;
    private int mSelectedIndex;

    /**
     * Ctor, creates a view presenter that displays a color selection view under the given view group
     *
     * @param parent The parent view group where the selection view will be displayed
     */
    public ColorSelectionViewPresenter(final ViewGroup parent) {
        // Reuses an existing selection view under the parent, so constructing twice does not add a
        // second copy.
        View displayView = parent.findViewById(R.id.spinner_user_color_selected_root);
        if (displayView != null ) {
            // view already created
            mView = displayView;
        } else {
            // remove previous display, then add + return our new display
            parent.removeAllViews();
            // With attachToRoot true, inflate returns parent itself, so mView is the parent group.
            mView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.user_color_selected_item, parent, true);
        }
        mSelectedIndex = INVALID_INDEX;
    }

    /**
     * Loads the color collection to be presented in this view.
     *
     * @param mappedColorCollection A mapped color collection
     */
    public void loadColors(final MappedColorCollection mappedColorCollection) {
        Collection<MappedColor> values = mappedColorCollection.getColorValues();
        // Replaces the array with a snapshot of the collection in its iteration order; indices
        // refer to that order.
        values.toArray(mColorMap = new MappedColor[values.size()]);
        // Reloading clears the selection and shows the default label.
        mSelectedIndex = INVALID_INDEX;
        updateSelectedView();
    }

    /**
     * mColorMap must be loaded first, or length access throws.
     */
    private void setSelectedIndex(int index) {
        if (index != mSelectedIndex) {
            // Out-of-range indices become INVALID_INDEX, so -1 or length shows the default label.
            if (index >= 0 && index < mColorMap.length) {
                mSelectedIndex = index;
            } else {
                mSelectedIndex = INVALID_INDEX;
            }
            updateSelectedView();
        }
    }

    /**
     * Sets the selected UI color based on the provided firmware color
     *
     * @param color the reported firmware color
     */
    public void setSelectedFirmwareColor(final RgbColor color) {
        int count = 0;
        // First match wins when several entries map to the same firmware color; before loadColors,
        // mColorMap is null and this throws.
        for (MappedColor mappedColor : mColorMap) {
            if (mappedColor.getFirmwareColor().equals(color)) {
                setSelectedIndex(count);
                return;
            }
            ++count;
        }
        setSelectedIndex(INVALID_INDEX);
    }

    private void updateSelectedView() {
        HPTextView textView = mView.findViewById(R.id.user_color_selected_label);
        if (mSelectedIndex >= 0 && mSelectedIndex < mColorMap.length) {
            final MappedColor selectedColor = mColorMap[mSelectedIndex];
            textView.setText(DeviceDetailFragment.getMappedUIColorString(mView.getContext(), selectedColor));
        } else {
            textView.setText(R.string.default_color);
        }
    }

    public static void updateImageViewFilter(ImageView view, final RgbColor color) {
        // SRC_IN tints the image's opaque pixels with the color and keeps its alpha.
        view.setColorFilter(color.toInt(), PorterDuff.Mode.SRC_IN);
    }

}
