/*
 * Shows an in-app message about loading a smart sheet, with its text and image chosen from the
 * type of the currently active printer. If the message has display content, onCreateView binds the
 * views, sets fonts, reports a screen change to metrics and wires two links; otherwise it
 * dismisses the message. The text and image are filled later, in a callback from
 * bindSprocketServiceForOperation that reads the service's active device and maps its type to one
 * of two text and image pairs. Both links dismiss the message and send an analytics event, and the
 * tips link also opens the how-to screen. The fragment supplies its own context getters for
 * BaseConnectedComponent.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.HowToActivity;
import com.hp.impulse.sprocket.interfaces.BaseConnectedComponent;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.urbanairship.iam.InAppMessage;

public class CustomUseSmartSheetInAppFragment extends InAppMessageFragment implements BaseConnectedComponent {
    /**
     * Reported to the metrics manager as the current screen name.
     */
    private static final String FINE_TUNE_PRINTS_SCREEN_NAME = "Fine-tune your prints";
    @BindView(R.id.dismiss_button)
    ImageView dismissButton;
    @BindView(R.id.notification_container)
    RelativeLayout notificationContainer;
    @BindView(R.id.text)
    TextView notificationText;
    @BindView(R.id.smartsheet_image)
    ImageView smartSheetImage;
    @BindView(R.id.smartsheet_title)
    TextView smartSheetTitleText;
    @BindView(R.id.txtPrintQualityTips)
    TextView txtPrintQualityTips;
    @BindView(R.id.txtWillDo)
    TextView txtWillDo;


    public CustomUseSmartSheetInAppFragment() {
    }


    public static CustomUseSmartSheetInAppFragment newInstance(InAppMessage message) {
        CustomUseSmartSheetInAppFragment fragment = new CustomUseSmartSheetInAppFragment();
        fragment.setArguments(createArgs(message, 0));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a message or display content the fragment dismisses itself and returns no view,
        // before any binding happens.
        if (getMessage() == null || getMessage().getDisplayContent() == null) {
            dismiss(true);
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_custom_use_smartsheet_in_app, container, false);
        ButterKnife.bind(this, view);

        dismissButton.setOnClickListener(v -> {
            dismiss(true);
        });

        FontTextUtil.setFont(notificationText, FontTextUtil.FontType.HPSimplified_Lt, getActivity().getApplicationContext());
        FontTextUtil.setFont(smartSheetTitleText, FontTextUtil.FontType.HPSimplified_Rg, getActivity().getApplicationContext());

        // Each time the view is built counts as one visit to this screen.
        MetricsManager.getInstance(getActivity()).changeScreen(FINE_TUNE_PRINTS_SCREEN_NAME);

        setupPrintQualityButton();

        setupNotificationText();

        return view;
    }

    private void setupNotificationText() {
        // The text and image are set inside the callback, not here. Until it runs, the views show
        // the layout's defaults. With no active device, or a type in neither list, they keep those
        // defaults.
        bindSprocketServiceForOperation(sprocketService -> {
            SprocketDevice connectedDevice = sprocketService.getCurrentActiveDevice();
            if (connectedDevice != null) {
                SprocketDeviceType sprocketDeviceType = connectedDevice.getDeviceType();
                // Five device types get the blue smart sheet text and image, and two others get
                // the orange pair.
                if (sprocketDeviceType == SprocketDeviceType.IMPULSE
                        || sprocketDeviceType == SprocketDeviceType.MAUI
                        || sprocketDeviceType == SprocketDeviceType.IBIZA
                        || sprocketDeviceType == SprocketDeviceType.HP200
                        || sprocketDeviceType == SprocketDeviceType.HP400) {
                    notificationText.setText(R.string.load_smartsheet_blue);
                    smartSheetImage.setImageResource(R.drawable.smartsheet_blue_notification_image);
                } else if (sprocketDeviceType == SprocketDeviceType.BAHAMA
                        || sprocketDeviceType == SprocketDeviceType.GRAND_BAHAMA) {
                    notificationText.setText(R.string.load_smartsheet_orange);
                    smartSheetImage.setImageResource(R.drawable.smartsheet_orange_notification_image);
                }
            }
        });
    }

    private void setupPrintQualityButton(){
        FontTextUtil.setFont(txtPrintQualityTips, FontTextUtil.FontType.HPSimplified_Rg, getActivity().getApplicationContext());
        txtPrintQualityTips.setOnClickListener(v -> {
            dismiss(true);

            Intent intent = new Intent(getActivity(), HowToActivity.class);
            // Passes 2 under open_directly, where the paper-size link in the buy-paper message
            // passes 1.
            intent.putExtra("open_directly", 2);
            startActivity(intent);

            MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.FINE_TUNE_YOUR_PRINTS, GoogleAnalyticsUtil.ActionName.PRINT_QUALITY_TIPS, GoogleAnalyticsUtil.LabelName.BLANK);
        });

        FontTextUtil.setFont(txtWillDo, FontTextUtil.FontType.HPSimplified_Rg, getActivity().getApplicationContext());
        txtWillDo.setOnClickListener(v -> {
            dismiss(true);
            // Unlike the tips link, this event passes the enums' string values instead of the
            // enums, so it uses a different sendEvent overload.
            MetricsManager.getInstance(getActivity()).sendEvent(GoogleAnalyticsUtil.CategoryName.FINE_TUNE_YOUR_PRINTS.getValue(), GoogleAnalyticsUtil.ActionName.WILL_DO.getValue(), GoogleAnalyticsUtil.LabelName.BLANK.getValue());
        });
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Context getApplicationContext() {
        // Dereferences getActivity(), so it needs the fragment to be attached when it is called.
        return getActivity().getApplicationContext();
    }
}
