/*
 * Shows a single-button screen and passes a tap on its next button up to the parent fragment, but
 * only if that parent implements Listener. onCreateView inflates and binds the view before
 * attaching the click listener. A tap with no listening parent is dropped without any error.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.fragment.BaseConnectedDialogFragment;

public class AddPrinterUsesWifiFragment extends BaseConnectedDialogFragment implements View.OnClickListener {

    @BindView(R.id.mEnableWifiNextButton)
    public Button mEnableWifiNextButton;

    private Unbinder mUnbinder;

    public static AddPrinterUsesWifiFragment newInstance() {


        return new AddPrinterUsesWifiFragment();
    }

    /**
     * Returns the parent fragment only when it implements Listener. A fragment hosted directly by
     * an activity, or by a parent that does not implement Listener, gets null.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return ((Listener) getParentFragment());
        } else {
            return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_printer_uses_wifi,
                container, false);
        mUnbinder = ButterKnife.bind(this, root);
        // This must run after ButterKnife.bind, because the button field stays null until the
        // binding fills it.
        initListeners();
        return root;
    }

    private void initListeners() {
        mEnableWifiNextButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mEnableWifiNextButton) {
            onButtonClick();
        }
    }

    private void onButtonClick() {
        Listener listener = getListener();
        if (listener != null) {
            listener.onNextPrinterUsesWifiScreen();
        }
    }

    public interface Listener {
        void onNextPrinterUsesWifiScreen();
    }
}
