/*
 * Shows the reveal help screen by inflating activity_reveal_help and binding it with ButterKnife;
 * it has no state or behaviour of its own beyond that.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;

public class RevealHelpFragment extends Fragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_reveal_help, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
