/*
 * Builds the charge tip in code rather than from a layout: a vertical column with an image above
 * an explanatory text. ButterKnife then binds the image field by id so the battery drawable can be
 * set on it.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The setup wizard's charge tip (2-in-1 printers, first page): how to charge the printer, which
 * powers on by itself when plugged in. Shown in SetupActivity's popup overlay like
 * PopupLoadPaperFragment.
 */
public class PopupChargeFragment extends Fragment {

    @BindView(R.id.tip_img_charge)
    ImageView popupChargeImage;

    public static PopupChargeFragment newInstance() {
        return new PopupChargeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The image must carry R.id.tip_img_charge and already be in this view before
        // ButterKnife.bind runs; bind looks the required id up inside the view, so binding earlier
        // would find nothing for the @BindView field.
        LinearLayout view = new LinearLayout(inflater.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(inflater.getContext());
        image.setId(R.id.tip_img_charge);
        view.addView(image);
        TextView body = new TextView(inflater.getContext());
        body.setText(R.string.to_charge_connect_usb_device_automatically_power_plugged);
        view.addView(body);
        ButterKnife.bind(this, view);
        // This only works after bind, which is what fills popupChargeImage.
        popupChargeImage.setImageResource(R.drawable.battery_charging);
        return view;
    }
}
