/*
 * Error screen chosen by ErrorType. newInstance stores the type in the arguments, and
 * onViewCreated picks the message from it and wires retry to the parent ReferAFriendFragment's
 * refreshData. Retry works only when this is hosted as a child of that fragment; elsewhere the
 * button does nothing.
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

import com.cyvotia.core.R;

/**
 * Shown in place of the program when the data could not be fetched; retry fetches it again.
 */
public class RafErrorFragment extends Fragment {

    /**
     * Separate from RafViewModel.ErrorType; this screen has only these two messages.
     */
    public enum ErrorType {
        ConnectivityError,
        GeneralError
    }

    private static final String ARGS_ERROR_TYPE = "error_type";

    public static RafErrorFragment newInstance(ErrorType errorType) {
        RafErrorFragment fragment = new RafErrorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ERROR_TYPE, errorType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_raf_error, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // No arguments means the general message. Arguments without the key give null, which also
        // falls to the general message, since only ConnectivityError selects the other string.
        ErrorType errorType = getArguments() == null ? ErrorType.GeneralError
                : (ErrorType) getArguments().getSerializable(ARGS_ERROR_TYPE);
        ((TextView) view.findViewById(R.id.raf_error_message)).setText(errorType == ErrorType.ConnectivityError
                ? R.string.raf_no_connection_message : R.string.raf_error_general_message);
        view.findViewById(R.id.raf_error_retry).setOnClickListener(v -> {
            // getParentFragment is null for a top-level fragment, and instanceof is false for
            // null, so no cast happens then.
            if (getParentFragment() instanceof ReferAFriendFragment) {
                ((ReferAFriendFragment) getParentFragment()).refreshData();
            }
        });
    }
}
