/*
 * Shows a referral program screen: a vertical RecyclerView driven by RafDataAdapter and a set of
 * renderers, plus a share button. newInstance packs the items and the altruistic flag and text
 * into arguments, and onViewCreated reads them after bindViews has created the adapter. The host,
 * either the activity or a parent fragment, must implement Callbacks, which onAttach checks. Claim
 * requests from the rewards renderer and coupon requests from the share button are forwarded to
 * the host, and analytics events are logged on screen load and on share taps.
 */
package com.cyvotia.raf.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.raf.RafProgramType;
import com.cyvotia.analytics.predifined.raf.RafScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.raf.RafTapShareReferralCouponAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.R;
import com.cyvotia.raf.ui.CreditItem;
import com.cyvotia.raf.ui.RafDataAdapter;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.renderers.RafAltruisticShareRenderer;
import com.cyvotia.raf.ui.renderers.RafCompanyDetailsRenderer;
import com.cyvotia.raf.ui.renderers.RafDiscountCodesRenderer;
import com.cyvotia.raf.ui.renderers.RafDynamicDataRenderer;
import com.cyvotia.raf.ui.renderers.RafHeaderRenderer;
import com.cyvotia.raf.ui.renderers.RafRewardsRenderer;
import com.cyvotia.raf.ui.renderers.RafSpacerRenderer;
import com.cyvotia.raf.ui.renderers.RafWaveRenderer;
import com.cyvotia.raf.ui.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class RafProgramFragment extends Fragment implements RafRewardsRenderer.RafRewardsCallback {

    private static final String ARGS_RAF_ITEMS = "raf_items";
    private static final String ARGS_IS_ALTRUISTIC = "is_altruistic";
    private static final String ARGS_ALTRUISTIC_SHARE_TEXT = "altruistic_share_text";
    private RafDataAdapter mRafDataAdapter;
    private Callbacks mCallbacks;
    private boolean mIsAltruistic;
    private String mAltruisticShareText;

    /**
     * With a null or empty list no arguments are set at all. onViewCreated then shows no items,
     * leaves mIsAltruistic false and logs no load event, and the share button takes the
     * non-altruistic path.
     */
    public static RafProgramFragment newInstance(ArrayList<RafItem> rafItems, boolean isAltruistic, String altruisticShareText) {
        RafProgramFragment fragment = new RafProgramFragment();

        if (rafItems == null || rafItems.size() == 0) {
            return fragment;
        }

        Bundle args = new Bundle();
        args.putSerializable(ARGS_RAF_ITEMS, rafItems);
        args.putBoolean(ARGS_IS_ALTRUISTIC, isAltruistic);
        args.putString(ARGS_ALTRUISTIC_SHARE_TEXT, altruisticShareText);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_raf_program_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before setRafItems, because bindViews creates mRafDataAdapter.
        bindViews(view);

        if (getArguments() != null) {
            // The cast is unchecked; newInstance stores an ArrayList of RafItem under this key.
            List<RafItem> rafItems = (List<RafItem>) getArguments().getSerializable(ARGS_RAF_ITEMS);
            if (rafItems != null) {
                setRafItems(rafItems);
            }

            mIsAltruistic = getArguments().getBoolean(ARGS_IS_ALTRUISTIC);
            Copilot.getInstance().Report.logEvent(new RafScreenLoadAnalyticsEvent(mIsAltruistic? RafProgramType.Altruistic : RafProgramType.ActiveProgram,true));
            mAltruisticShareText = getArguments().getString(ARGS_ALTRUISTIC_SHARE_TEXT);
        }
    }

    /**
     * The activity is checked first, then the parent fragment; getParentFragment is null when the
     * fragment sits directly in an activity. If neither implements Callbacks, attaching throws.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        if (context instanceof Callbacks) {
            mCallbacks = (Callbacks) context;
        } else if (getParentFragment() != null && getParentFragment() instanceof Callbacks){
            mCallbacks = (Callbacks) getParentFragment();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement " + RafProgramFragment.class.getSimpleName() + ".Callbacks");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, share and claim requests that need the host are silently skipped, because
        // both paths check for null.
        mCallbacks = null;
    }

    private void bindViews(View view) {

        // Setup data list container
        RecyclerView dataRecyclerView = view.findViewById(R.id.raf_data_recycler_view);
        LinearLayoutManager llmFilters = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        dataRecyclerView.setLayoutManager(llmFilters);

        mRafDataAdapter = new RafDataAdapter();
        // The rewards renderer gets this fragment as its callback, so claim requests reach the
        // host through onClaimCreditRequested.
        mRafDataAdapter.registerRenderers(
                new RafHeaderRenderer(),
                new RafRewardsRenderer(getActivity(),this),
                new RafDynamicDataRenderer(getActivity()),
                new RafSpacerRenderer(),
                new RafAltruisticShareRenderer(),
                new RafWaveRenderer(),
                new RafDiscountCodesRenderer(getContext()),
                new RafCompanyDetailsRenderer(getActivity()));
        dataRecyclerView.setAdapter(mRafDataAdapter);

        // Setup Share button onClick
        view.findViewById(R.id.raf_share_button2).setOnClickListener(view1 -> {
            // In altruistic mode the share sheet opens with the stored text. Otherwise the host
            // generates a coupon, but only while it is attached; when detached, nothing is logged
            // or done.
            if (mIsAltruistic){
                Copilot.getInstance().Report.logEvent(new RafTapShareReferralCouponAnalyticsEvent(RafProgramType.Altruistic));
                IntentUtils.openShareInterface(view1.getContext(), mAltruisticShareText);
            } else if (mCallbacks != null){
                Copilot.getInstance().Report.logEvent(new RafTapShareReferralCouponAnalyticsEvent(RafProgramType.ActiveProgram));
                mCallbacks.onGenerateCouponRequested();
            }
        });
    }

    /**
     * Callable only after onViewCreated has run bindViews; before that mRafDataAdapter is null.
     */
    void setRafItems(List<RafItem> rafItems) {
        mRafDataAdapter.setItems(rafItems);
    }

    @Override
    public void onClaimCreditRequested(List<CreditItem> selectedCreditItem, double selectedSum, String selectedCurrencySymbol, String currencyCode) {
        // Passed through unchanged, and dropped when no host is attached.
        if (mCallbacks != null) {
            mCallbacks.onClaimCreditRequested(selectedCreditItem, selectedSum, selectedCurrencySymbol, currencyCode);
        }
    }

    /**
     * Implemented by the hosting activity or parent fragment, as onAttach requires.
     */
    public interface Callbacks {
        /**
         * Called when share button was pressed.
         */
        void onGenerateCouponRequested();

        void onClaimCreditRequested(List<CreditItem> selectedCreditItem, double selectedSum, String currencySymbol, String currencyCode);
    }
}
