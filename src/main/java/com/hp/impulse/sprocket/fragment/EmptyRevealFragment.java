/*
 * Shows the empty reveal screen: it inflates fragment_reveal_empty, binds the option bar pager
 * through ButterKnife, and once the activity exists fills that pager with six placeholder pages.
 * The pages share one icon and differ only by their ids 1 to 6, each holding a fresh
 * EmptyFragment. The host must be a GSFActivity, because its fragment manager feeds the adapter
 * and its options tab bar is tied to the pager.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.GSFActivity;
import com.hp.impulse.sprocket.adapter.OptionBarAdapter;
import com.hp.impulse.sprocket.model.OptionBarItem;
import com.hp.impulse.sprocket.view.RtlViewPager;

import java.util.ArrayList;
import java.util.List;

public class EmptyRevealFragment extends Fragment {
    /**
     * Filled by EmptyRevealFragment_ViewBinding when onCreateView calls ButterKnife.bind, and
     * nulled again on unbind.
     */
    @BindView(R.id.option_bar_view_pager)
    RtlViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_reveal_empty, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Six placeholder pages, each with its own Empty Fragment, for the option bar.
        GSFActivity activity = (GSFActivity) getActivity();
        // The cast above runs first, so a host that is not a GSFActivity fails there; the null
        // check only skips the setup when no activity is attached.
        if (activity != null) {
            List<OptionBarItem> itemList = new ArrayList<>();
            itemList.add(new OptionBarItem(1, R.drawable.ic_empty_reveal_option, 0, null, new EmptyFragment()));
            itemList.add(new OptionBarItem(2, R.drawable.ic_empty_reveal_option, 0, null, new EmptyFragment()));
            itemList.add(new OptionBarItem(3, R.drawable.ic_empty_reveal_option, 0, null, new EmptyFragment()));
            itemList.add(new OptionBarItem(4, R.drawable.ic_empty_reveal_option, 0, null, new EmptyFragment()));
            itemList.add(new OptionBarItem(5, R.drawable.ic_empty_reveal_option, 0, null, new EmptyFragment()));
            itemList.add(new OptionBarItem(6, R.drawable.ic_empty_reveal_option, 0, null, new EmptyFragment()));

            // Pages are handed to the adapter through the activity's support fragment manager.
            OptionBarAdapter adapter = new OptionBarAdapter(activity, activity.getSupportFragmentManager(), itemList);
            viewPager.setAdapter(adapter);
            // The tab bar is tied to the pager only after the adapter is set, so it gets a pager
            // that already has all six pages.
            activity.getOptionsTabBar().setViewPager(viewPager);
        }
    }


}
