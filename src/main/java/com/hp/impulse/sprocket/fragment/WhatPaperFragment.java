/*
 * Builds a page in code, with no layout file, that names the paper a printer model takes.
 * onCreateView takes the model from the arguments, or else from the stored selection. It then lays
 * out a toolbar whose arrow goes back and a text line whose string paperFor picks.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.StoreUtil;

/**
 * "What paper size": the paper that a printer model takes. The model comes from the
 * SELECTED_DEVICE_KEY argument (the device picker, paper notifications), else from the stored
 * selected device (how-to list). Created by reflection, so it keeps a public no-argument
 * constructor.
 */
public class WhatPaperFragment extends Fragment {

    public static final String FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION_KEY";
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constants.DeviceType deviceType = null;
        if (getArguments() != null) {
            deviceType = (Constants.DeviceType) getArguments().getSerializable(SELECTED_DEVICE_KEY);
        }
        // This branch is also taken when the argument exists but holds null, because
        // getSerializable returns null for both cases.
        if (deviceType == null) {
            deviceType = StoreUtil.getSelectedDeviceType(requireContext());
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Clickable so that touches on the page's blank area stop here and don't reach whatever
        // lies under it in the container.
        root.setClickable(true);
        // a whole page, as the how-to's other pages: the container it is replaced into covers the screen
        root.setBackgroundResource(R.color.white);
        Toolbar title = new Toolbar(requireContext());
        title.setTitle(R.string.what_paper_size);
        title.setNavigationIcon(R.drawable.arrow_back_white_new);
        // Goes through the activity's back handling, the same path as the system back key.
        title.setNavigationOnClickListener(view -> requireActivity().onBackPressed());
        title.setBackgroundResource(R.color.blue);
        TextView paper = new TextView(requireContext());
        paper.setText(paperFor(deviceType));
        root.addView(title);
        root.addView(paper);
        return root;
    }

    /**
     * Returns a string resource id, not text. Studio and HP600 share the photo 4x6 string and Plus
     * has its own. Every other model, and a null model (nothing stored), gets the zink 2x3 one.
     */
    static int paperFor(Constants.DeviceType deviceType) {
        if (deviceType == null) {
            return R.string.what_paper_zink_2x3;
        }
        switch (deviceType) {
            case SPROCKET_STUDIO:
            case SPROCKET_HP600:
                return R.string.what_paper_photo_4x6;
            case SPROCKET_PLUS:
                return R.string.what_paper_zink_2_3x3_4;
            default:
                return R.string.what_paper_zink_2x3;
        }
    }
}
