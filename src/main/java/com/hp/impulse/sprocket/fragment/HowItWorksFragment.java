/*
 * Belongs to the supply-bundle flow. It reports a screen view to metrics when created and handles
 * two taps: back logs an event and asks the activity to go back, and the help text logs an event
 * and then calls the inherited redirectNeedHelp.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.interfaces.SupplyBundleFragment;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;

public class HowItWorksFragment extends SupplyBundleFragment {

    public static HowItWorksFragment newInstance() {
        return new HowItWorksFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricsManager metricsManager = MetricsManager.getInstance(getContext());
        metricsManager.changeScreen("Bundle How it Works");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_how_it_works, container, false);
        // Binding here attaches both @OnClick handlers to their views.
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.title_back)
    public void onBackClick(View view) {
        MetricsManager metricsManager = MetricsManager.getInstance(getContext());
        metricsManager.sendEventBackHowItWorksBundle();
        // getActivity returns null once the fragment is detached, so this handler needs the
        // fragment to still be attached.
        getActivity().onBackPressed();
    }

    @OnClick(R.id.need_help_text)
    public void linkNeedHelp(){
        MetricsManager metricsManager = MetricsManager.getInstance(getContext());
        metricsManager.sendEventNeedHelpBundle();
        redirectNeedHelp();
    }
}
