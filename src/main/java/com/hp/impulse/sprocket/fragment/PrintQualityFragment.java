/*
 * Shows a scrollable page of print-quality tips with a toolbar, a row of jump buttons and a
 * floating back-to-top button. onCreateView inflates the layout, binds the annotated fields, reads
 * the notification flag from the arguments, then sets up the toolbar and calls buildLayout.
 * buildLayout hooks a scroll listener and fills the paper tip text with tappable links. While the
 * page scrolls, the listener hides the floating button if the jump buttons or the paper image are
 * on screen, and shows it otherwise. Each jump button smooth-scrolls to its section, and onResume
 * reports a screen name to the metrics manager.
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

public class PrintQualityFragment extends Fragment {

    /**
     * Argument keys: a boolean for whether the page was opened from a notification, and the device
     * type to use in that case.
     */
    public static final String FROM_NOTIFICATION_KEY = "FROM_NOTIFICATION_KEY";
    public static final String SELECTED_DEVICE_KEY = "SELECTED_DEVICE_KEY";
    @BindView(R.id.colored_card)
    LinearLayout coloredCard;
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
     * Set from FROM_NOTIFICATION_KEY in onCreateView; it stays false when there are no arguments
     * or the key is absent.
     */
    private boolean fromNotification;

    /**
     * Runs on every scroll reported by the observer it is registered with. It reads bound view
     * fields, so it must only run while those fields are set.
     */
    final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        public void onScrollChanged() {
        Rect scrollViewContainerBounds = new Rect();
        scrollViewContainer.getHitRect(scrollViewContainerBounds);
            // getLocalVisibleRect returns true if any part of the view is visible and writes that
            // part into the rect. Either view being partly visible hides the floating button; only
            // when both are scrolled fully out of view does it appear.
            if (buttonsContainer.getLocalVisibleRect(scrollViewContainerBounds) || paperImage.getLocalVisibleRect(scrollViewContainerBounds)) {
                floatingButton.setVisibility(View.INVISIBLE);
            } else {
                floatingButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Observer the scroll listener was added to. buildLayout treats null as "not yet registered"
     * and uses isAlive() to decide whether to register again.
     */
    private ViewTreeObserver observer;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        // Inflated without attaching to container, so the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_print_quality, container, false);
        // Fills every @BindView, @BindString and @BindInt field; the toolbar and layout setup
        // below read these fields, so binding must come first.
        ButterKnife.bind(this, view);

        // The cast assumes the host is an AppCompatActivity, which initializeToolbar needs to
        // install the toolbar as the action bar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        if(getArguments() != null)
            fromNotification = getArguments().getBoolean(FROM_NOTIFICATION_KEY, false);


        initializeToolbar(activity);
        buildLayout();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built from the stored device type, e.g. the fixed prefix followed by that type's name.
        String pageName = "Print Quality Tips and Tricks  - " + StoreUtil.getSelectedDeviceType(getContext()).getName();
        MetricsManager.getInstance(getContext()).changeScreen(pageName);
    }

    private Constants.DeviceType whatDeviceSelected() {
        // Uses SELECTED_DEVICE_KEY only when opened from a notification and the key is present;
        // otherwise it uses the stored selection. fromNotification can only be true when arguments
        // exist, so getArguments() is non-null on that branch. The cast assumes the stored value
        // is a Constants.DeviceType.
        return fromNotification && getArguments().containsKey(SELECTED_DEVICE_KEY) ? (Constants.DeviceType) getArguments().get(SELECTED_DEVICE_KEY) : StoreUtil.getSelectedDeviceType(getContext());
    }

    private void buildLayout() {

        // The listener is added only once per live observer, so calling this again with a live
        // observer does not add it twice. If the observer has died (it was merged into the window's
        // when the view was attached), the listener is taken off the window's observer and re-added
        // to the scroll view's current observer.
        if (observer == null){
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        } else if (!observer.isAlive()){
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            observer = scrollViewContainer.getViewTreeObserver();
            observer.addOnScrollChangedListener(onScrollChangedListener);
        }

        // The string resource takes the buy-paper URL as a format argument, and the result is
        // parsed as HTML. The cast assumes fromHtml returns a Spannable.
        Spannable sb = (Spannable) FontTextUtil.fromHtml(getString(R.string.print_quality_use_hp_paper, getString(R.string.buy_paper_url)));
        hpPaperText.setText(sb);
        hpPaperText.setLinksClickable(true);
        // LinkMovementMethod makes the link spans respond to taps; without it the links render but
        // do nothing.
        hpPaperText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One handler serves all five jump buttons, and the clicked view's id picks the target
     * section. For example, tapping edit_photos_btn scrolls so that editPhotos' top edge reaches
     * the top of the viewport. ScrollView clamps the target, so near the end of the content it
     * stops at the bottom.
     */
    @OnClick({R.id.update_firmware_btn, R.id.edit_photos_btn, R.id.hp_paper_btn, R.id.cool_down_btn, R.id.colored_card_btn})
    public void scrollToItem(final HPTextView hpTextView) {
        switch (hpTextView.getId()) {
            case R.id.edit_photos_btn:
                // getTop() is relative to the section's parent, so it matches the scroll offset
                // only while the sections sit directly in the scroll view's child.
                scrollViewContainer.smoothScrollTo(0, editPhotos.getTop());
                break;
            case R.id.hp_paper_btn:
                scrollViewContainer.smoothScrollTo(0, hpPaper.getTop());
                break;
            case R.id.cool_down_btn:
                scrollViewContainer.smoothScrollTo(0, coolDown.getTop());
                break;
            case R.id.colored_card_btn:
                scrollViewContainer.smoothScrollTo(0, coloredCard.getTop());
                break;
            case R.id.update_firmware_btn:
                scrollViewContainer.smoothScrollTo(0, updateFirmware.getTop());
                break;
        }
    }

    @OnClick(R.id.move_to_top)
    public void scrollToTopClick() {
        // A y of 0 is the top of the content. The scroll listener then hides the floating button
        // again once the jump buttons come back into view.
        scrollViewContainer.smoothScrollTo(0, 0);
    }

    /**
     * Initializes fragment action bar
     */
    private void initializeToolbar(AppCompatActivity appCompatActivity) {
        // The toolbar must be installed first; getSupportActionBar() then returns the wrapper that
        // the following calls configure.
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        enableNavigationFlow(actionBar);
        actionBar.setTitle(actionBarTitle);
        // Applies the light font and the bound integer text size to the toolbar title.
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());
        // Set after enableNavigationFlow turns on the up arrow, so this drawable replaces the
        // default icon.
        toolbar.setNavigationIcon(R.drawable.arrow_back_white_new);
        // The back arrow goes through the activity's back handling, so leaving this way behaves
        // like the system back key.
        toolbar.setNavigationOnClickListener(view -> getActivity().onBackPressed());
    }

    /**
     * Configures action bar to be able to navigate through the app
     */
    private void enableNavigationFlow(final ActionBar actionBar) {
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
