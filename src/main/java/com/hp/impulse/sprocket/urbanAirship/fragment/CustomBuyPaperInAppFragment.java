/*
 * Shows an in-app message with a dismiss icon, a tappable message body, a "get more" link and a
 * "what paper size" link, and every one of these dismisses the message before doing anything else.
 * onCreateView checks for a message with display content, and dismisses at once if there is none.
 * Otherwise it inflates the layout, binds the view fields and wires the click paths. A body tap
 * runs every action attached to the message. The get-more link runs only the action stored under
 * one fixed key. The paper-size link opens a how-to screen or a device picker, depending on the
 * stored device type, and sends an analytics event.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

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
import com.hp.impulse.sprocket.activity.welcome.SelectYourDeviceActivity;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.urbanairship.actions.ActionRunRequest;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.json.JsonValue;

import java.util.Map;

public class CustomBuyPaperInAppFragment extends InAppMessageFragment {
    @BindView(R.id.dismiss_button)
    ImageView dismissButton;
    @BindView(R.id.notification_container)
    RelativeLayout notificationContainer;
    @BindView(R.id.text)
    TextView notificationText;
    @BindView(R.id.txtGetMore)
    TextView txtGetMore;
    @BindView(R.id.txtWhatPaperSize)
    TextView txtWhatPaperSize;
    /**
     * The same value is passed as the situation to every ActionRunRequest this fragment starts,
     * from both the body tap and the get-more link.
     */
    private final int RUN_IN_FOREGROUND_ACTION = 4;

    public CustomBuyPaperInAppFragment() {
    }


    /**
     * Wraps the message in the base class's argument bundle, with the second createArgs argument
     * fixed at 0. The empty public constructor above is still needed because Android recreates
     * fragments through it.
     */
    public static CustomBuyPaperInAppFragment newInstance(InAppMessage message) {
        CustomBuyPaperInAppFragment fragment = new CustomBuyPaperInAppFragment();
        fragment.setArguments(createArgs(message, 0));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no message or display content there is nothing to show, so the fragment dismisses
        // itself and returns no view. The setup calls below rely on getMessage() being non-null.
        if (getMessage() == null || getMessage().getDisplayContent() == null) {
            dismiss(true);
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_custom_buy_paper_in_app, container, false);
        // Binding must happen before the listeners are wired, because the @BindView fields stay
        // null until this call fills them.
        ButterKnife.bind(this, view);

        dismissButton.setOnClickListener(v -> {
            dismiss(true);
        });

        setupNotificationContainer(notificationContainer);

        setupButtonGetMore();

        setupButtonWhatPaperSize();

        return view;
    }

    /**
     * The body reacts only when the message carries actions. With an empty action map, the
     * container is made non-clickable and a body tap does nothing.
     */
    private void setupNotificationContainer(RelativeLayout notificationContainer){
        if (!getMessage().getActions().isEmpty()) {
            notificationContainer.setOnClickListener(view -> {
                dismiss(true);
                // The actions are fetched from getMessage() at tap time rather than captured when
                // the view is built.
                runActions(getMessage().getActions(), RUN_IN_FOREGROUND_ACTION);
            });
        } else {
            notificationContainer.setClickable(false);
        }
    }

    private void setupButtonWhatPaperSize() {
        txtWhatPaperSize.setOnClickListener(view -> {
            dismiss(true);
            // The device type is looked up when the link is tapped, not when the view is built.
            Constants.DeviceType deviceType = StoreUtil.getSelectedDeviceType(getActivity());

            // Both null and UNDEFINED count as no device chosen. Only a known type opens the
            // how-to screen directly, and that type's label goes into the analytics event.
            if (deviceType != null && deviceType != Constants.DeviceType.UNDEFINED){
                Intent howtoActivityIntent = new Intent(getActivity(), HowToActivity.class);
                howtoActivityIntent.putExtra("open_directly", 1);
                getActivity().startActivity(howtoActivityIntent);

                MetricsManager.getInstance(getActivity()).sendEvent(
                        GoogleAnalyticsUtil.CategoryName.PAPER_NOTIFICATION_CATEGORY,
                        GoogleAnalyticsUtil.ActionName.WHAT_PAPER_SIZE,
                        GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType));
            } else {
                // With no known device, the picker is opened with a flag marking that it came from
                // this paper notification, and the event uses a fixed label instead of a device
                // label.
                Intent selectYourDeviceActivity = new Intent(getActivity(), SelectYourDeviceActivity.class);
                selectYourDeviceActivity.putExtra(SelectYourDeviceActivity.IS_FROM_PAPER_NOTIFICATION, true);
                getActivity().startActivity(selectYourDeviceActivity);

                MetricsManager.getInstance(getActivity()).sendEvent(
                        GoogleAnalyticsUtil.CategoryName.PAPER_NOTIFICATION_CATEGORY,
                        GoogleAnalyticsUtil.ActionName.WHAT_PAPER_SIZE,
                        GoogleAnalyticsUtil.LabelName.SELECT_YOUR_DEVICE);
            }
        });
    }

    private void setupButtonGetMore(){
        txtGetMore.setOnClickListener(view -> {
            dismiss(true);
            // Unlike the body tap, this runs only the action stored under this one key, and every
            // other action in the message is ignored. If that key is absent, nothing runs, but the
            // analytics event below is still sent.
            runActions(getMessage().getActions(), "^u", RUN_IN_FOREGROUND_ACTION);

            MetricsManager.getInstance(getActivity()).sendEvent(
                    GoogleAnalyticsUtil.CategoryName.PAPER_NOTIFICATION_CATEGORY,
                    GoogleAnalyticsUtil.ActionName.BUY_PAPER,
                    GoogleAnalyticsUtil.LabelName.BLANK);
        });
    }

    /**
     * Starts one request per map entry, using the key as the action name and the value as its
     * argument. A null map runs nothing, and requests start in the map's iteration order.
     */
    private void runActions(Map<String, JsonValue> actionValues, int situation) {
        if (actionValues != null) {
            for (Map.Entry<String, JsonValue> actionEntry : actionValues.entrySet()) {
                ActionRunRequest.createRequest(actionEntry.getKey())
                        .setValue(actionEntry.getValue())
                        .setSituation(situation)
                        .run();
            }
        }
    }

    /**
     * Method to run actions by action name
     */
    private void runActions(Map<String, JsonValue> actionValues, String actionName, int situation){
        // Looks up only the named action. A null map or a missing key means no request is made at
        // all.
        if (actionValues != null){
            JsonValue value = actionValues.get(actionName);
            if (value != null){
                ActionRunRequest.createRequest(actionName)
                        .setValue(value)
                        .setSituation(situation)
                        .run();
            }
        }
    }
}
