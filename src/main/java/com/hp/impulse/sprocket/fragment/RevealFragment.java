/*
 * Shows the reveal intro screen; its learn-more button, wired by RevealFragment_ViewBinding,
 * replaces the content area with a RevealHelpFragment. That new fragment gets this fragment's own
 * arguments, and the swap goes through FragmentUtil with the ForwardAndReverseBackStack animation
 * direction.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.AnimatorUtil;
import com.hp.impulse.sprocket.util.FragmentUtil;

public class RevealFragment extends Fragment {
    private static final String fragmentClassName = RevealFragment.class.getName();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reveal, container, false);
        ButterKnife.bind(this, view);

        getActivity().getIntent().getStringExtra("screen");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R.id.learn_more)
    public void onLearnMoreClick() {
        Fragment fragment = new RevealHelpFragment();
        // The help fragment gets the same arguments bundle this fragment was created with.
        fragment.setArguments(getArguments());
        // The new fragment replaces whatever is in content_container_new in the activity's support
        // fragment manager.
        FragmentUtil.replaceFragment(getActivity().getSupportFragmentManager(), R.id.content_container_new, fragment, null, AnimatorUtil.AnimationDirection.ForwardAndReverseBackStack);
    }
}
