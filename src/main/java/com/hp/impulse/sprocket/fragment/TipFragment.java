/*
 * Shows one tip string in a centred TextView. The string id can come from the fragment arguments
 * or from setText. setText may be called before or after the view exists; a stored id is applied
 * when the view is created.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.adapter.TipPagerAdapter;

/**
 * One page of the camera's tip pager: the text whose resource id TipPagerAdapter passes under
 * ARG_TEXT; the camera swaps it (setText) when the facing changes.
 */
public class TipFragment extends Fragment {

    private TextView text;
    @StringRes
    private int textRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        // The argument is read only while no id is set, so an id from an earlier setText wins over
        // the pager's argument.
        if (textRes == 0 && getArguments() != null) {
            textRes = getArguments().getInt(TipPagerAdapter.ARG_TEXT);
        }
        if (textRes != 0) {
            text.setText(textRes);
        }
        return text;
    }

    /**
     * Before onCreateView the id is only stored; afterwards the visible text changes at once.
     */
    public void setText(@StringRes int textRes) {
        this.textRes = textRes;
        if (text != null) {
            text.setText(textRes);
        }
    }
}
