/*
 * Shows a scrollable print-quality tips page, using its own layout and four jump buttons.
 * onCreateView inflates and binds the views, reads the notification flag, sets up the toolbar and
 * calls buildLayout. buildLayout registers a scroll listener that toggles the floating back-to-top
 * button, and fills the paper tip text with tappable links. onDestroyView removes that listener
 * from the window's observer and clears the stored observer, so the next onCreateView registers
 * afresh. onResume reports the screen name to the metrics manager.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class PrintQualityFragmentSprocketStudioPlus extends Fragment {

    /**
     * Argument keys: a boolean for whether the page was opened from a notification, and the device
     * type to use in that case.
     */
    public static final String FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION_KEY";
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";
    @BindView(R.id.buttons_container)
    LinearLayout buttonsContainer;
    @BindView(R.id.frame_floating_button)
    FrameLayout floatingButton;
    @BindView(R.id.image_paper)
    ImageView paperImage;
    @BindView(R.id.scroll_view_container)
    ScrollView scrollViewContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindString(R.string.print_quality_tips_tricks)
    String actionBarTitle;
    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int textSize;
    @BindView(R.id.use_hp_paper_text)
    TextView hpPaperText;
    @BindView(R.id.edit_photos)
    LinearLayout editPhotos;
    @BindView(R.id.use_hp_paper)
    LinearLayout hpPaper;
    @BindView(R.id.cool_down)
    LinearLayout coolDown;
    @BindView(R.id.update_firmware)
    LinearLayout updateFirmware;

    /**
     * Read from FROM_NOTIFICATION_KEY in onCreateView; false when there are no arguments.
     */
    private boolean fromNotification;

    /**
     * Reads bound view fields on each scroll, so it is only valid between binding and
     * onDestroyView, which removes it.
     */
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        public void onScrollChanged() {
            Rect scrollViewContainerBounds = new Rect();
            scrollViewContainer.getHitRect(scrollViewContainerBounds);
            // The floating button is hidden while either the jump buttons or the paper image has
            // any visible part. It is shown only when both are scrolled fully out of view.
            if (buttonsContainer.getLocalVisibleRect(scrollViewContainerBounds) || paperImage.getLocalVisibleRect(scrollViewContainerBounds)) {
                floatingButton.setVisibility(View.INVISIBLE);
            } else {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Holds the observer the listener went to. Null means "not registered", and onDestroyView
     * resets it to that.
     */
    private ViewTreeObserver observer;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to container.
        View view = inflater.inflate(R.layout.fragment_print_quality_sprocket_studio_plus, container, false);
        // Binds every annotated field; the toolbar and layout setup below depend on them.
        ButterKnife.bind(this, view);

        // The cast assumes the host is an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if (getArguments() != null)
            fromNotification = getArguments().getBoolean(FROM_NOTIFICATION_KEY, false);


        initializeToolbar(activity);
        buildLayout();

        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener went to the window's observer when the view was attached; it is taken off
        // there, or it would keep this fragment and run on every later scroll of the screen.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        // With the field null, the next buildLayout takes the first branch and registers on the
        // new view's observer.
        observer = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built from the stored device type's name after a fixed prefix.
        String pageName = "Print Quality Tips and Tricks  - " + StoreUtil.getSelectedDeviceType(getContext()).getName();
        MetricsManager.getInstance(getContext()).changeScreen(pageName);
    }

    private Constants.DeviceType whatDeviceSelected() {
        // Picks the argument's device type only when opened from a notification and the key is
        // present; fromNotification is true only when arguments exist, so getArguments() is
        // non-null there. Otherwise it uses the stored selection.
        return fromNotification && getArguments().containsKey(SELECTED_DEVICE_KEY) ? (Constants.DeviceType) getArguments().get(SELECTED_DEVICE_KEY) : StoreUtil.getSelectedDeviceType(getContext());
    }

    private void buildLayout() {

        // Null means first registration, so the listener goes to the scroll view's current
        // observer. A dead observer (its listeners merged into the window's when the view was
        // attached) is replaced by the scroll view's current one.
        if (observer == null) {
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        } else if (!observer.isAlive()) {
            observer.removeOnScrollChangedListener(onScrollChangedListener);
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        }

        // Formats the buy-paper URL into the string resource and parses the result as HTML; the
        // cast assumes fromHtml returns a Spannable.
        Spannable sb = (Spannable) FontTextUtil.fromHtml(getString(R.string.print_quality_use_hp_paper, getString(R.string.buy_paper_url)));
        hpPaperText.setText(sb);
        // Lets taps on the link spans open their targets.
        hpPaperText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Four buttons share this handler, and the clicked id picks the section. ScrollView clamps the
     * target y, so a section near the end stops at the bottom of the content.
     */
    @OnClick({R.id.edit_photos_btn, R.id.hp_paper_btn, R.id.cool_down_btn, R.id.update_firmware_btn})
    public void scrollToItem(final HPTextView hpTextView) {
        switch (hpTextView.getId()) {
            case R.id.edit_photos_btn:
                scrollViewContainer.smoothScrollTo(0, editPhotos.getTop());
                break;
            case R.id.hp_paper_btn:
                scrollViewContainer.smoothScrollTo(0, hpPaper.getTop());
                break;
            case R.id.cool_down_btn:
                scrollViewContainer.smoothScrollTo(0, coolDown.getTop());
                break;
            case R.id.update_firmware_btn:
                scrollViewContainer.smoothScrollTo(0, updateFirmware.getTop());
                break;
        }
    }

    @OnClick(R.id.move_to_top)
    public void scrollToTopClick() {
        // Scrolls back to y 0; as the jump buttons reappear, the listener hides the floating
        // button.
        scrollViewContainer.smoothScrollTo(0, 0);
    }

    /**
     * Initializes fragment action bar
     */
    private void initializeToolbar(AppCompatActivity appCompatActivity) {
        // Installing the toolbar first makes getSupportActionBar() return the wrapper configured
        // below.
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        enableNavigationFlow(actionBar);
        actionBar.setTitle(actionBarTitle);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());
        toolbar.setNavigationIcon(R.drawable.arrow_back_white_new);
        // Routes the toolbar arrow through the activity's back handling.
        toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());
    }

    /**
     * Configures action bar to be able to navigate through the app
     */
    private void enableNavigationFlow(final ActionBar actionBar) {
        // Turns on the up arrow, whose drawable initializeToolbar then replaces.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
