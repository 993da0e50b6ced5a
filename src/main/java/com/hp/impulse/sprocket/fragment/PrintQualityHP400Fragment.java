/*
 * Shows a scrolling page of print quality tips. onCreateView inflates the layout, binds views and
 * resources through ButterKnife, reads the fromNotification flag from the arguments, sets up the
 * toolbar and then calls buildLayout, which registers a scroll listener and fills the paper text
 * with a tappable link. The scroll listener hides the floating move-to-top button while the top
 * buttons row or the paper image is at least partly on screen, and shows it otherwise. Each button
 * smooth-scrolls the page to its section, and move_to_top scrolls back to zero. onResume reports a
 * screen name built from the stored device type to metrics.
 */
package com.hp.impulse.sprocket.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPTextView;

public class PrintQualityHP400Fragment extends Fragment {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int textSize;
    @BindString(R.string.print_quality_tips_tricks)
    String actionBarTitle;
    @BindView(R.id.image_paper)
    ImageView paperImage;
    @BindView(R.id.colored_card)
    LinearLayout coloredCard;
    @BindView(R.id.edit_photos)
    LinearLayout updateCard;
    @BindView(R.id.update_card)
    LinearLayout editPhotos;
    @BindView(R.id.use_hp_paper)
    LinearLayout hpPaper;
    @BindView(R.id.use_hp_paper_text)
    TextView hpPaperText;
    @BindView(R.id.cool_down)
    LinearLayout coolDown;

    @BindView(R.id.frame_floating_button)
    FrameLayout floatingButton;
    @BindView(R.id.scroll_view_container)
    ScrollView scrollViewContainer;
    @BindView(R.id.buttons_container)
    LinearLayout buttonsContainer;
    /**
     * Observer the scroll listener was added to; null until buildLayout runs and reset to null in
     * onDestroyView, so the next view creation registers again.
     */
    private ViewTreeObserver observer;

    /**
     * True only when the arguments carry FROM_NOTIFICATION_KEY set to true; stays false when no
     * arguments are given.
     */
    private boolean fromNotification;
    /**
     * Argument keys: a boolean flag, and a Constants.DeviceType that whatDeviceSelected reads with
     * Bundle.get and casts.
     */
    public static final String FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION_KEY";
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_print_quality_hp400, container, false);

        // Binding must come before initializeToolbar and buildLayout, which read toolbar,
        // textSize, actionBarTitle, scrollViewContainer and hpPaperText.
        ButterKnife.bind(this, view);

        // The cast fails unless the host activity extends AppCompatActivity, which
        // setSupportActionBar in initializeToolbar needs.
        AppCompatActivity  activity = (AppCompatActivity) getActivity();

        if (getArguments() != null) {
            fromNotification = getArguments().getBoolean(FROM_NOTIFICATION_KEY, false);
        }

        initializeToolbar(activity);

        buildLayout();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener went to the window's observer when the view was attached; it is taken off
        // there, or it would keep this fragment and run on every later scroll of the screen.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        // Cleared so that buildLayout takes the new scroll view's observer on the next
        // onCreateView.
        observer = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        {
            // The name uses the device type kept in StoreUtil, not the one that may be passed in
            // the arguments.
            String screenName = "Print Quality Tips and Tricks  - " + StoreUtil.getSelectedDeviceType(getContext()).getName();

            MetricsManager.getInstance(getContext()).changeScreen(screenName);
        }
    }

    /**
     * Returns the selected device. If the user came from a notification, the selected device is taken from the
     * arguments bundle, otherwise whatever is stored in the StoreUtil class is returned.
     */
    private Constants.DeviceType whatDeviceSelected() {
        // getArguments is not null-checked here; this is sound because fromNotification becomes
        // true only when onCreateView found non-null arguments.
        if (fromNotification && getArguments().containsKey(SELECTED_DEVICE_KEY)) {
            // Bundle.get returns Object, so the stored value must be a DeviceType or this cast
            // throws ClassCastException.
            return (Constants.DeviceType) getArguments().get(SELECTED_DEVICE_KEY);
        } else {
            return StoreUtil.getSelectedDeviceType(getContext());
        }
    }

    private void buildLayout() {

        //Create the scroll listener
        if (observer == null) {
            // On the first build the scroll view's current observer is kept and the listener is
            // added once.
            observer = scrollViewContainer.getViewTreeObserver();

            // The listener is removed again in onDestroyView.
            observer.addOnScrollChangedListener(onScrollChangedListener);

        } else if (!observer.isAlive()) {
            observer.removeOnScrollChangedListener(onScrollChangedListener);

            observer = scrollViewContainer.getViewTreeObserver();

            observer.addOnScrollChangedListener(onScrollChangedListener);
        }
        // Setup text with buy paper hyperlink
        Spannable string = (Spannable) FontTextUtil.fromHtml(getString(R.string.print_quality_use_hp_paper_hp400, getString(R.string.buy_paper_url)));
        hpPaperText.setText(string);
        // LinkMovementMethod makes the link spans respond to taps; without it the link would show
        // but do nothing.
        hpPaperText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Created when the fragment is constructed, before any view exists; its body touches the bound
     * views only when a scroll is reported.
     */
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {

            Rect scrollBounds = new Rect();

            // getLocalVisibleRect writes its own result into scrollBounds and returns whether any
            // part of the view is on screen; only that boolean decides the visibility below.
            scrollViewContainer.getHitRect(scrollBounds);
            // Example: at the top of the page the buttons row is visible, so the floating button
            // is hidden; once both the row and the paper image have scrolled away, it is shown.
            if (buttonsContainer.getLocalVisibleRect(scrollBounds)
                    || paperImage.getLocalVisibleRect(scrollBounds)) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so toggling
                // it does not move other views.
                floatingButton.setVisibility(View.INVISIBLE);
            } else {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }
    };

    @OnClick({R.id.colored_card_btn, R.id.hp_paper_btn, R.id.edit_photos_btn, R.id.update_firmware_btn, R.id.cool_down_btn})
    public void scrollToItem(HPTextView button){
        // getTop is measured from a section's parent, so scrolling to it lands on the section only
        // while the sections are direct children of the scrolled content; ids not listed fall
        // through and do nothing.
        switch (button.getId()) {
            case R.id.colored_card_btn: {
                scrollViewContainer.smoothScrollTo(0, coloredCard.getTop());
                break;
            }
            case R.id.hp_paper_btn: {
                scrollViewContainer.smoothScrollTo(0, hpPaper.getTop());
                break;
            }
            case R.id.edit_photos_btn: {
                scrollViewContainer.smoothScrollTo(0, editPhotos.getTop());
                break;
            }
            case R.id.update_firmware_btn: {
                scrollViewContainer.smoothScrollTo(0, editPhotos.getTop());
                break;
            }
            case R.id.cool_down_btn: {
                scrollViewContainer.smoothScrollTo(0, coolDown.getTop());
                break;
            }
        }
    }

    @OnClick(R.id.move_to_top)
    public void scrollToTopClick(){
        // Position 0 is the top of the content; reaching it brings the buttons row back on screen,
        // which makes the scroll listener hide the floating button.
        scrollViewContainer.smoothScrollTo(0, 0);
    }

    //Initialize Sprocket Tool bar
    private void initializeToolbar(AppCompatActivity activity) {
        // setSupportActionBar must come first, since getSupportActionBar then returns the action
        // bar that wraps this toolbar.
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        enableNavigationFlow(actionBar);
        actionBar.setTitle(actionBarTitle);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());

        toolbar.setNavigationIcon(R.drawable.arrow_back_white_new);
        // The toolbar's back arrow hands off to the activity's back handling, the same path as the
        // system back key.
        toolbar.setNavigationOnClickListener(view -> {
            getActivity().onBackPressed();
        });
    }

    private void enableNavigationFlow(ActionBar actionBar) {
        // Together these show the up arrow; initializeToolbar then swaps its icon through
        // setNavigationIcon.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
