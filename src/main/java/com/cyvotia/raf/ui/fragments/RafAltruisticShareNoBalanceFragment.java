/*
 * Screen for the altruistic program when there is nothing to claim. newInstance stores the whole
 * RafData as a Serializable argument, and onViewCreated reads it back. It then fills the
 * description, logs a screen-load event and wires the share button. The button logs a tap event
 * and hands the program's share text to IntentUtils.openShareInterface.
 */
package com.cyvotia.raf.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvotia.analytics.predifined.raf.RafProgramType;
import com.cyvotia.analytics.predifined.raf.RafScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.raf.RafTapShareReferralCouponAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.R;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.utils.IntentUtils;

/**
 * The altruistic program for a user with no credits: its description and a button to share its
 * text.
 */
public class RafAltruisticShareNoBalanceFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onViewCreated; both must use the same string.
     */
    private static final String ARGS_RAF_DATA = "raf_data";

    public static RafAltruisticShareNoBalanceFragment newInstance(RafData rafData) {
        RafAltruisticShareNoBalanceFragment fragment = new RafAltruisticShareNoBalanceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_RAF_DATA, rafData);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_raf_altruistic_no_balance, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RafData rafData = getArguments() == null ? null : (RafData) getArguments().getSerializable(ARGS_RAF_DATA);
        // Without arguments or an altruistic program, the layout stays as inflated: no text, no
        // click listener and no load event.
        if (rafData == null || rafData.getAltruisticProgram() == null) {
            return;
        }
        // Read once outside the listener, so the click uses the text from these arguments.
        final String shareText = rafData.getAltruisticProgram().getShareText();
        ((TextView) view.findViewById(R.id.raf_no_balance_description)).setText(rafData.getAltruisticProgram().getDescription());
        // Logged only after the data check passes, so a screen with missing data is not counted.
        Copilot.getInstance().Report.logEvent(new RafScreenLoadAnalyticsEvent(RafProgramType.Altruistic, false));
        view.findViewById(R.id.raf_no_balance_share).setOnClickListener(v -> {
            Copilot.getInstance().Report.logEvent(new RafTapShareReferralCouponAnalyticsEvent(RafProgramType.Altruistic));
            IntentUtils.openShareInterface(v.getContext(), shareText);
        });
    }
}
