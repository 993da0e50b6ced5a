/*
 * Shows one inbox message through the library's MessageFragment, but inflates the app's own layout
 * instead of the default one. It binds the layout's views with ButterKnife and sets the light font
 * on the text view with id unable_load_message.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.urbanairship.messagecenter.MessageFragment;

/**
 * Displays a single Urban Airship inbox message with the app's own layout and font.
 */

public class SprocketMessageFragment extends MessageFragment {

    @BindView(R.id.unable_load_message)
    public TextView textViewMessage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sprocket_uairship_message, container,false);
        // Binding has to follow inflation so that textViewMessage is set before the font call uses
        // it.
        ButterKnife.bind(this,view);
        FontTextUtil.setFont(textViewMessage, FontTextUtil.FontType.HPSimplified_Lt, getContext());
        return view;
    }

}
