/*
 * Fragment for the "get connected" tip popup whose texts depend on the printer model. newInstance
 * stores the device type in the arguments, onCreate reads it back, and onCreateView binds the
 * views with ButterKnife and picks the description and the user-guide link text for that type. The
 * link text is parsed from HTML, its underlines are removed, and it is made clickable.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.Constants;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.view.HPTextView;

public class PopupGetConnectedFragment extends Fragment {

    private static final String DEVICE_TYPE = "device_type";

    /**
     * Set only from the arguments in onCreate; a fragment created without arguments keeps null,
     * and the switch in onCreateView then throws NullPointerException.
     */
    Constants.DeviceType deviceType;
    @BindView(R.id.tip_connect_txt_title1)
    HPTextView popupUnableToConnectTitle;
    @BindView(R.id.tip_connect_txt_title2)
    HPTextView popupCameraModeTitle;
    @BindView(R.id.tip_connect_txt_subtitle1)
    HPTextView popupGetConnectedDescription;
    @BindView(R.id.tip_connect_txt_subtitle2)
    HPTextView popupUserGuide;
    @BindView(R.id.tip_get_connected_sprocket)
    ImageView popupImagePowerRestart;

    public PopupGetConnectedFragment() {
        // Required empty public constructor
    }

    /**
     * Bundles cannot hold the enum directly, so its int value is stored and later turned back with
     * DeviceType.fromInt.
     */
    public static PopupGetConnectedFragment newInstance(Constants.DeviceType deviceType) {
        PopupGetConnectedFragment fragment = new PopupGetConnectedFragment();
        Bundle args = new Bundle();
        args.putInt(DEVICE_TYPE, deviceType.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceType = Constants.DeviceType.fromInt(getArguments().getInt(DEVICE_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_get_connected, container, false);
        ButterKnife.bind(this, view);

        String sprocketText;
        // Each case sets the description and formats a user-guide string with that model's guide
        // URL; any type without its own case falls to the generic texts.
        switch (deviceType) {
            case SPROCKET_2_IN_1: {
                popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket_2_in_1));
                sprocketText = getString(R.string.tooltip_see_sprocket_2_in_1, getString(R.string.user_guide_2_in_1_url));
                break;
            }
            case SPROCKET_PLUS: {
                sprocketText = getString(R.string.tooltip_see_sprocket_plus, getString(R.string.user_guide_plus_url));
                popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket_plus));
                break;
            }
            case SPROCKET_200: {
                popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket_200));
                sprocketText = getString(R.string.tooltip_see_sprocket_200, getString(R.string.user_guide_200_url));
                break;
            }
            // Only this case changes layout visibility, showing the power-restart image and hiding
            // the second title; the other cases keep the layout's default visibility.
            case SPROCKET_HP600: {
                popupImagePowerRestart.setVisibility(View.VISIBLE);
                popupCameraModeTitle.setVisibility(View.GONE);
                //Description for HP600 is different
                popupGetConnectedDescription.setText(getText(R.string.press_and_hold_power_button_for_seven_seconds));
                sprocketText = getString(R.string.tooltip_see_sprocket_600, getString(R.string.user_guide_studio_plus_url));
                break;
            }
            // This case and the two after it reuse the description text of the 200 model and
            // differ only in the user-guide text and URL.
            case SPROCKET_400: {
                popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket_200));
                sprocketText = getString(R.string.tooltip_see_sprocket_400, getString(R.string.user_guide_400_url));
                break;
            }
            case SPROCKET_STUDIO:{
                popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket_200));
                sprocketText = getString(R.string.tooltip_see_sprocket_studio, getString(R.string.user_guide_studio_url));
                break;
            }
            case SPROCKET_SELECT: {
                popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket_200));
                sprocketText = getString(R.string.tooltip_see_sprocket_select, getString(R.string.user_guide_select_url));
                break;
            }
            default: {
                popupGetConnectedDescription.setText(getText(R.string.tooltip_get_connected_sprocket));
                sprocketText = getString(R.string.tooltip_see_sprocket, getString(R.string.user_guide_url));
                break;
            }
        }

        // The cast assumes FontTextUtil.fromHtml returns a Spannable; any other CharSequence type
        // would throw ClassCastException.
        Spannable withoutUnderlines = (Spannable) FontTextUtil.fromHtml(sprocketText);
        FontTextUtil.removeUnderlineFromLinks(withoutUnderlines);
        popupUserGuide.setText(withoutUnderlines);
        // Without LinkMovementMethod, links in the text would render but not respond to taps.
        popupUserGuide.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
