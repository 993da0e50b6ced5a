/*
 * Supplies a pager page with nothing on it: an empty FrameLayout, so the tabs can be swiped while
 * the visible content is drawn elsewhere.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * A blank page: the pages of the tab pagers (camera modes, option bars) whose content is shown
 * elsewhere on the screen; the pager only drives the tabs.
 */
public class EmptyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The empty FrameLayout takes its size from the pager's layout parameters and holds no
        // children.
        return new FrameLayout(inflater.getContext());
    }
}
