/*
 * Shows printer reset instructions for the device type the user has selected: a toolbar with back
 * navigation, plus a title, picture and body text chosen per type. onCreateView binds the views
 * and fills them through buildLayout. onActivityCreated installs the toolbar as the activity's
 * action bar, which needs the host to be an AppCompatActivity. Each onResume reports a screen name
 * for the same device type to MetricsManager. Both buildLayout and onResume read
 * StoreUtil.getSelectedDeviceType separately.
 */
package com.hp.impulse.sprocket.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ResetSprocketFragment extends Fragment {


    /**
     * Injected at bind time from a string resource and used as the action bar title.
     */
    @BindString(R.string.reset_sprocket_printer)
    String actionBarTitle;

    /**
     * Toolbar font size, read from an integer resource at bind time and passed to FontTextUtil.
     */
    @BindInt(R.integer.reset_sprocket_toolbar_text_size)
    int resetSprocketTextSize;

    @BindView(R.id.reset_tool_bar)
    Toolbar toolbar;

    /**
     * Title text inside the toolbar, set per device type in buildLayout. It is separate from the
     * action bar title.
     */
    @BindView(R.id.reset_toolbar_title)
    TextView resetText;

    @BindView(R.id.image_reset_printer)
    ImageView imageResetPrinter;

    @BindView(R.id.reset_sprocket_printer_content)
    TextView resetSprocketContent;


    /**
     * Creates the fragment with no arguments, because the content depends only on the stored
     * device type.
     */
    public static ResetSprocketFragment newInstance() {
        ResetSprocketFragment fragment = new ResetSprocketFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_reset_sprocket, container, false);
        ButterKnife.bind(this, rootView);

        buildLayout();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Casts the host to AppCompatActivity; a host of any other type throws ClassCastException.
        initializeToolbar((AppCompatActivity) getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stays empty for any type the switch does not list, and then no screen change is
        // reported.
        String screenName = "";

        final Constants.DeviceType type = StoreUtil.getSelectedDeviceType(getContext());

        switch (type) {
            case SPROCKET:
                 screenName = "Reset Sprocket Printer";
                break;
            case SPROCKET_PLUS:
                 screenName = "Reset Sprocket Plus";
                break;
            case SPROCKET_200:
                screenName = "Reset Sprocket 200";
                break;
            case SPROCKET_400:
                screenName = "Reset Sprocket 3x4";
                break;
            case SPROCKET_STUDIO:
                screenName = "Reset Sprocket Studio";
                break;
            case SPROCKET_SELECT:
               screenName = "Reset Sprocket Select";
                break;
            case SPROCKET_2_IN_1:
                screenName = "Reset Sprocket 2-in-1";
                break;
            case SPROCKET_HP600:
                screenName = "Reset Sprocket Studio Plus";
                break;
        }

        if (!screenName.equals("")) {
            MetricsManager.getInstance(getActivity()).changeScreen(screenName);
        }

    }

    /**
     * Picks the body text, illustration and title for each device type. The 200, 400, studio and
     * select types join their own content string with the shared reset_sprocket_200_content_2
     * paragraph, separated by a blank line; the other types use a single string. A type that is
     * not listed keeps the layout's default contents.
     */
    private void buildLayout() {
        final Constants.DeviceType type = StoreUtil.getSelectedDeviceType(getContext());

        switch (type) {
            case SPROCKET:
                resetSprocketContent.setText(R.string.reset_sprocket_content);
                imageResetPrinter.setImageResource(R.drawable.reset_sprocket);
                resetText.setText(R.string.reset_sprocket_100);
                break;
            case SPROCKET_PLUS:
                resetSprocketContent.setText(R.string.reset_sprocket_plus_content);
                imageResetPrinter.setImageResource(R.drawable.reset_plus);
                resetText.setText(R.string.reset_sprocket_plus);
                break;
            case SPROCKET_200:
                resetSprocketContent.setText(String.format("%s\n\n%s", getResources().getString(R.string.reset_sprocket_200_content), getResources().getString(R.string.reset_sprocket_200_content_2)));
                imageResetPrinter.setImageResource(R.drawable.reset_200);
                resetText.setText(R.string.reset_sprocket_200);
                break;
            case SPROCKET_400:
                resetSprocketContent.setText(String.format("%s\n\n%s", getResources().getString(R.string.reset_sprocket_400_content), getResources().getString(R.string.reset_sprocket_200_content_2)));
                imageResetPrinter.setImageResource(R.drawable.reset_400);
                resetText.setText(R.string.reset_sprocket_400);
                break;
            case SPROCKET_STUDIO:
                resetSprocketContent.setText(String.format("%s\n\n%s", getResources().getString(R.string.reset_sprocket_studio_content), getResources().getString(R.string.reset_sprocket_200_content_2)));
                imageResetPrinter.setImageResource(R.drawable.sprocket_studio_reset);
                resetText.setText(R.string.reset_sprocket_studio);
                break;
            case SPROCKET_SELECT:
                resetSprocketContent.setText(String.format("%s\n\n%s", getResources().getString(R.string.reset_sprocket_select_content), getResources().getString(R.string.reset_sprocket_200_content_2)));
                imageResetPrinter.setImageResource(R.drawable.sprocket_200_plus_reset);
                resetText.setText(R.string.reset_sprocket_select);
                break;
            case SPROCKET_2_IN_1:
                resetSprocketContent.setText(R.string.reset_sprocket_2_in_1_content);
                imageResetPrinter.setImageResource(R.drawable.reset_2_in_1);
                resetText.setText(R.string.reset_sprocket_2_in_1);
                break;
            case SPROCKET_HP600:
                // Bolds the words of reset_sprocket_600_content_bold where the localized text holds
                // them; a text without them shows no bold.
                SpannableString spannableString = new SpannableString(getResources().getString(R.string.reset_sprocket_600_content));
                String boldWords = getResources().getString(R.string.reset_sprocket_600_content_bold);
                // indexOf finds only the first occurrence. For example, content "Press and hold
                // RESET" with bold words "RESET" gives boldStart 15 and end 20.
                int boldStart = spannableString.toString().indexOf(boldWords);
                if (boldStart >= 0) {
                    // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is
                    // not bolded.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldStart + boldWords.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                resetSprocketContent.setText(spannableString);
                imageResetPrinter.setImageResource(R.drawable.ic_sprocket_studio_plus_step_6_factory_reset_2_1_1);
                resetText.setText(R.string.reset_sprocket_600);
                break;
        }
    }

    /**
     * Installs the toolbar as the action bar, sets the title and up arrow through
     * enableNavigationFlow, applies the font, and replaces the navigation icon. The back arrow
     * calls the activity's onBackPressed, so it behaves like the system back button.
     */
    private void initializeToolbar(AppCompatActivity presenter) {
        presenter.setSupportActionBar(toolbar);
        ActionBar actionBar = presenter.getSupportActionBar();
        enableNavigationFlow(actionBar);

        FontTextUtil.setToolbarFont(toolbar, FontTextUtil.FontType.HPSimplified_Lt, resetSprocketTextSize, getContext());

        toolbar.setNavigationIcon(R.drawable.arrow_back_white_new);
        toolbar.setNavigationOnClickListener((v) -> {
                presenter.onBackPressed();
        });
    }
    /**
     * Does nothing when the activity provides no action bar.
     */
    private void enableNavigationFlow(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setTitle(actionBarTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
