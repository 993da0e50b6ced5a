/*
 * Shows an add-printer error message and a try-again control. The message comes from the arguments
 * set by newInstance, and taps on try-again go to the parent fragment when it implements Listener.
 * Views are bound in onCreateView and released in onDestroyView.
 */
package com.hp.impulse.sprocket.fragment.add_printer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;

public class AddPrinterErrorFragment extends Fragment {

    /**
     * Only the parent fragment is checked for this interface, never the hosting activity.
     */
    public interface Listener {
        void onRequestTryAgain();
    }

    private static final String EXTRA_BODY_TEXT = "body";

    /**
     * Stores the body in the argument Bundle, so the text survives when the system recreates the
     * fragment.
     */
    public static AddPrinterErrorFragment newInstance(String body) {
        AddPrinterErrorFragment fragment = new AddPrinterErrorFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_BODY_TEXT, body);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.printer_setup_try_again)
    public View mTryAgain;

    @BindView(R.id.printer_setup_error_body_text)
    public TextView errorTextView;

    private Unbinder mUnbinder;

    /**
     * Resolved on every tap rather than cached. Returns null when there is no parent or the parent
     * does not implement Listener.
     */
    private Listener getListener() {
        if (getParentFragment() instanceof Listener) {
            return (Listener) getParentFragment();
        } else {
            return null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_printer_error, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Relies on arguments set by newInstance. With no arguments, getArguments returns null and
        // this line throws.
        errorTextView.setText(getArguments().getString(EXTRA_BODY_TEXT));

        mTryAgain.setOnClickListener(view1 -> {
            Listener listener = getListener();
            // With no listener, the tap does nothing.
            if (listener != null) {
                listener.onRequestTryAgain();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references, so the destroyed hierarchy is not held while the fragment
        // object lives on.
        mUnbinder.unbind();
    }
}
