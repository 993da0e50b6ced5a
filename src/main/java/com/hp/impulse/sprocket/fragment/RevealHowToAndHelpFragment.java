/*
 * Shows the help screen for removing the reveal, with its own toolbar installed as the activity's
 * action bar and a back arrow that calls the activity's onBackPressed. onCreateView binds the
 * views, sets up the toolbar, then runs buildLayout. buildLayout attaches a scroll-change listener
 * to the scroll view's ViewTreeObserver and reads a device type, either from the arguments or from
 * the stored selection. onResume reports the screen to MetricsManager on every resume.
 */
package com.hp.impulse.sprocket.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.StoreUtil;

public class RevealHowToAndHelpFragment extends Fragment {


    /**
     * Reuses the reset screen's integer resource for the toolbar text size.
     */
    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int textSize;

    @BindString(R.string.removing_reveal)
    String actionBarTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.scroll_view_container)
    ScrollView scrollViewContainer;

    /**
     * Observer the scroll listener is registered on. It is kept so buildLayout can tell when it is
     * no longer alive.
     */
    private ViewTreeObserver observer;

    private boolean fromNotification;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reveal_how_to_and_help, container, false);
        ButterKnife.bind(this, rootView);

        initializeToolbar((AppCompatActivity) getActivity());

        buildLayout();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MetricsManager.getInstance(getContext()).changeScreen("Removing Reveal");
    }

    /**
     * The scroll listener is registered on the current observer. A dead observer is replaced,
     * because a ViewTreeObserver can stop being alive after its view tree changes; the listener
     * went to the window's observer when the view was attached, so it is taken off there.
     */
    private void buildLayout() {
        // re-register the scroll listener when the previous observer is no longer alive
        if (observer == null) {
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        } else {
            if (!observer.isAlive()) {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                observer = scrollViewContainer.getViewTreeObserver();
                observer.addOnScrollChangedListener(onScrollChangedListener);
            }
        }


        // Because && short-circuits, getArguments() is read only when fromNotification is true.
        if (this.fromNotification && getArguments().containsKey("SELECTED_DEVICE_KEY")) {
            Constants.DeviceType type = (Constants.DeviceType) getArguments().get("SELECTED_DEVICE_KEY");
        } else {
            StoreUtil.getSelectedDeviceType(getContext());
        }
    }

    /**
     * Runs on each scroll change in the view tree. It reads the scroll view's hit rectangle, which
     * is in its parent's coordinates, into a new Rect.
     */
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            scrollViewContainer.getHitRect(scrollBounds);
        }
    };



    /**
     * Requires the host to be an AppCompatActivity whose getSupportActionBar returns non-null
     * after setSupportActionBar. The title is set here and the up arrow in enableNavigationFlow.
     */
    private void initializeToolbar(AppCompatActivity presenter) {
        presenter.setSupportActionBar(toolbar);
        ActionBar actionBar = presenter.getSupportActionBar();
        enableNavigationFlow(actionBar);
        actionBar.setTitle(actionBarTitle);

        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());

        toolbar.setNavigationIcon(R.drawable.arrow_back_white_new);
        toolbar.setNavigationOnClickListener((v) -> {
                getActivity().onBackPressed();
        });
    }

    /**
     * Shows both the home icon and the up arrow on the action bar.
     */
    private void enableNavigationFlow(ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

}
