/*
 * Shows a connection-error screen whose Try Again button hands a printer AP mode string back to
 * the parent fragment. newInstance stores that string in a static field, so every instance reports
 * the value given to the latest newInstance call. onClick passes the value to Listener.TryAgain
 * when the parent implements Listener.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.BaseConnectedFragment;

public class ErrorConnectPrinterFragment extends BaseConnectedFragment implements View.OnClickListener {
    @BindView(R.id.mTryAgain)
    Button mTryAgain;
    private Unbinder mUnbinder;
    /**
     * Shared by all instances; newInstance sets it and a Try Again click reads it.
     */
    public static String mConstantPrinterApMode;

    public static ErrorConnectPrinterFragment newInstance(String mFlagConnectPrinterApMode) {
        mConstantPrinterApMode = mFlagConnectPrinterApMode;
        return new ErrorConnectPrinterFragment();
    }

    public interface Listener {
        void TryAgain(String mConstantPrinterAPMode);
    }

    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        } else {
            return null;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mTryAgain:
                // When the parent does not implement Listener, the click does nothing.
                Listener listener = getListener();
                if (listener != null) {
                    listener.TryAgain(mConstantPrinterApMode);
                }
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_errorconnect_printer, container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        mTryAgain.setOnClickListener(this);
        return rootView;
    }
}
