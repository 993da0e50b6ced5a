/*
 * Shows the print quality tips screen: a toolbar with a back arrow, a scroll view of sections, and
 * a floating back-to-top button. Views, the toolbar text size and the title are filled by
 * PrintQualityStudioFragment_ViewBinding during onCreateView, and only then are the toolbar and
 * the scroll listener set up. Clicking a topic text scrolls smoothly to the top of its section,
 * and the back-to-top frame scrolls to 0. The floating button is shown only while neither the
 * topic button list nor the paper image has any visible part. Each resume logs a screen view whose
 * name includes the current store's name.
 */
package com.hp.impulse.sprocket.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

import butterknife.BindInt;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPTextView;

/**
 * Fragment for the Print Quality Studio text.
 */
public class PrintQualityStudioFragment extends Fragment {

    /**
     * View fields set by the ButterKnife binding class in onCreateView and nulled on unbind, so
     * they are usable only between those two points.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.paper_image)
    ImageView paperImage;
    @BindView(R.id.colored_card)
    LinearLayout coloredCard;
    @BindView(R.id.update_firmware)
    LinearLayout updateFirmware;
    @BindView(R.id.embedded_experiences)
    LinearLayout embeddedExperiences;
    @BindView(R.id.edit_photos)
    LinearLayout editPhotos;
    @BindView(R.id.hp_paper)
    LinearLayout hpPaper;
    @BindView(R.id.hp_paper_text)
    TextView hpPaperText;
    @BindView(R.id.cool_down)
    LinearLayout coolDown;
    @BindView(R.id.floating_button)
    FrameLayout floatingButton;
    @BindView(R.id.print_quality_scroll_view)
    ScrollView scrollViewContainer;
    @BindView(R.id.textbutton_container)
    LinearLayout buttonsContainer;

    /**
     * Resource values read by the binding class at bind time; setupToolbar uses both.
     */
    @BindInt(R.integer.toolbar_text_size)
    int textSize;
    @BindString(R.string.print_quality_title)
    String actionBarTitle;

    /**
     * Observer the scroll listener was last added to; null before the first setup and after
     * onDestroyView.
     */
    private ViewTreeObserver scrollObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_print_quality_studio, container, false);
        ButterKnife.bind(this, view);
        // Needs the toolbar, textSize and actionBarTitle bound by the line above, so it must stay
        // after ButterKnife.bind.
        setupToolbar((AppCompatActivity) getActivity());
        setupScrollListener();
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: a store named "Online" gives "Print Quality Tips and Tricks  - Online", with
        // the two spaces kept as written.
        String currentScreen = "Print Quality Tips and Tricks  - " + StoreUtil.getStore(getContext()).getName();
        MetricsManager.getInstance(getContext()).logScreenView(currentScreen);
    }

    @Override
    public void onDestroyView() {
        // The listener went to the window's observer when the view was attached; it is taken off
        // there, or it would keep this fragment and run on every later scroll of the screen.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        // Resetting to null makes the next onCreateView take the first branch of
        // setupScrollListener and register again.
        scrollObserver = null;
        super.onDestroyView();
    }

    private void setupScrollListener() {
        // Set the floating 'back to top' button on/off based on if the buttons/image are visible in
        // the current scrollView region.
        if (scrollObserver == null) {
            scrollObserver = scrollViewContainer.getViewTreeObserver();
            scrollObserver.addOnScrollChangedListener(scrollListener);
        } else if (!scrollObserver.isAlive()) {
            scrollObserver.removeOnScrollChangedListener(scrollListener);
            scrollObserver = scrollViewContainer.getViewTreeObserver();
            scrollObserver.addOnScrollChangedListener(scrollListener);
        }

        // The HP paper details string embeds the paper URL and is turned from HTML into spans.
        Spannable hpLink = (Spannable) FontTextUtil.fromHtml(getString(R.string.print_quality_hp_paper_details,
                getString(R.string.hp_paper_url)));
        hpPaperText.setText(hpLink);
        // LinkMovementMethod is what makes the link spans in the text react to taps.
        hpPaperText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * One shared instance, so the same object that was added can be removed in onDestroyView.
     */
    final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Rect scrollBounds = new Rect();
            // getLocalVisibleRect writes into the Rect it is given, so each check below overwrites
            // scrollBounds and only its boolean result is used.
            scrollViewContainer.getHitRect(scrollBounds);
            // getLocalVisibleRect returns false when no part of a view is visible; the button
            // appears only when both the topic list and the paper image are fully scrolled out.
            if (!buttonsContainer.getLocalVisibleRect(scrollBounds) && !paperImage.getLocalVisibleRect(scrollBounds)) {
                floatingButton.setVisibility(View.VISIBLE);
            } else {
                floatingButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    @OnClick({R.id.colored_card_text, R.id.update_firmware_text, R.id.embedded_experiences_text,
            R.id.edit_photos_text, R.id.hp_paper_link_text, R.id.cool_down_text})
    public void scrollToItem(HPTextView textView) {
        // Each topic text id maps to its section layout and scrolls to that section's top; any
        // other id falls to default and does nothing.
        switch (textView.getId()) {
            case R.id.colored_card_text:
                scrollViewContainer.smoothScrollTo(0, coloredCard.getTop());
                break;
            case R.id.update_firmware_text:
                scrollViewContainer.smoothScrollTo(0, updateFirmware.getTop());
                break;
            case R.id.embedded_experiences_text:
                scrollViewContainer.smoothScrollTo(0, embeddedExperiences.getTop());
                break;
            case R.id.edit_photos_text:
                scrollViewContainer.smoothScrollTo(0, editPhotos.getTop());
                break;
            case R.id.hp_paper_link_text:
                scrollViewContainer.smoothScrollTo(0, hpPaper.getTop());
                break;
            case R.id.cool_down_text:
                scrollViewContainer.smoothScrollTo(0, coolDown.getTop());
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.back_to_top_frame)
    public void scrollToTopClick() {
        scrollViewContainer.smoothScrollTo(0, 0);
    }

    private void setupToolbar(AppCompatActivity appCompatActivity) {
        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it for configuration.
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        configureActionBar(actionBar);
        actionBar.setTitle(actionBarTitle);
        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, textSize, getContext());
        toolbar.setNavigationIcon(R.drawable.ico_back_arw);
        // The back arrow goes through the activity's back handling, the same as the system back
        // button.
        toolbar.setNavigationOnClickListener(v -> onNavigateBack(v));
    }

    private void onNavigateBack(View view) {
        getActivity().onBackPressed();
    }

    private void configureActionBar(ActionBar actionBar) {
        // Both home flags are set so the action bar shows the up affordance next to the title.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
}
