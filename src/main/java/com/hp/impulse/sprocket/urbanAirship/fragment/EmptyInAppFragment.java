/*
 * In-app message fragment that calls dismiss(true) as soon as its view is requested and returns
 * null, so it never shows any content.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.urbanairship.push.iam.InAppMessageFragment;

public class EmptyInAppFragment extends InAppMessageFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dismiss(true);
        return null;
    }
}
