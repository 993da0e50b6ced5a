/*
 * Shows paper-loading guidance for one printer model: an image, a body description and a tip line.
 * newInstance stores the model's integer value in the fragment arguments, onCreate turns it back
 * into a DeviceType, and onCreateView binds the views and fills them through a switch on that
 * type. The description is parsed from HTML and given link handling so an embedded anchor can be
 * tapped.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.text.Html;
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

public class PopupLoadPaperFragment extends Fragment {

    /**
     * Argument key for the model's integer value, written by newInstance and read back in
     * onCreate.
     */
    private static final String DEVICE_TYPE = "device_type";

    /**
     * Set only in onCreate and only when arguments exist; onCreateView switches on it, so the
     * fragment is meant to be built through newInstance.
     */
    Constants.DeviceType deviceType;

    @BindView(R.id.tip_load_img_paper)
    ImageView popupPaperImage;
    @BindView(R.id.tip_load_txt_body)
    HPTextView popupPaperDescription;
    @BindView(R.id.tip_load_txt_tip)
    HPTextView popupPaperTip;

    /**
     * Stores the int from getValue rather than the enum, and fromInt maps it back, so the two must
     * stay inverse for every model.
     */
    public static PopupLoadPaperFragment newInstance(Constants.DeviceType deviceType) {
        PopupLoadPaperFragment fragment = new PopupLoadPaperFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_load_paper, container, false);

        ButterKnife.bind(this, view);

        // Starts empty so models that set no description, such as SPROCKET_HP600 or any type not
        // listed, still reach the shared HTML step below.
        String description = "";
        switch (deviceType) {
            case SPROCKET:
            case SPROCKET_2_IN_1:
            case SPROCKET_200:
                popupPaperImage.setImageResource(R.drawable.paper_sprocket);
                description = getString(R.string.paper_size_sprocket_200);
                // String.format drops the bold size label into the make_sure template, and
                // Html.fromHtml then renders the <b> tags as bold in the tip.
                popupPaperTip.setText(Html.fromHtml(String.format(getString(R.string.paper_size_make_sure), "<b>" + getString(R.string.paper_size_2x3) + "</b>")));
                break;
            case SPROCKET_400:
                popupPaperImage.setImageResource(R.drawable.paper_sprocket);
                description = getString(R.string.paper_size_sprocket_200);
                popupPaperTip.setText(Html.fromHtml(String.format(getString(R.string.paper_size_make_sure), "<b>" + getString(R.string.paper_size_3x4) + "</b>")));
                break;
            // Unlike the other cases this leaves description empty and uses a model-specific
            // template for the tip.
            case SPROCKET_HP600:
                popupPaperImage.setImageResource(R.drawable.load_paper_info_icon_sprocket_studio_plus);
                popupPaperTip.setText(Html.fromHtml(String.format(getString(R.string.paper_size_sprocket_studio_plus), "<b>" + getString(R.string.paper_size_sprocket_studio_plus_size) + "</b>")));
                break;
            case SPROCKET_SELECT:
            case SPROCKET_PLUS:
                popupPaperImage.setImageResource(R.drawable.paper_sprocket_plus);
                description = getString(R.string.paper_quality_tip_select);
                popupPaperTip.setText(Html.fromHtml(String.format(getString(R.string.paper_size_make_sure), "<b>" + getString(R.string.paper_size_23x34) + "</b>")));
                break;
            case SPROCKET_STUDIO:
                popupPaperImage.setImageResource(R.drawable.paper_sprocket_studio);
                // The buy-paper URL and its link text are wrapped in an anchor and passed as a
                // format argument to the studio tip; the tip view is made INVISIBLE, not GONE, so
                // it keeps its space in the layout.
                description = getString(R.string.paper_tip_studio, "<a href=\"" + getString(R.string.buy_paper_url) + "\">" + getString(R.string.paper_tip_studio_link) + "</a>");
                popupPaperTip.setVisibility(View.INVISIBLE);
                break;
        }

        // The cast relies on FontTextUtil.fromHtml returning a Spannable, which
        // removeUnderlineFromLinks then edits in place before the text is set.
        Spannable paperDescription = (Spannable) FontTextUtil.fromHtml(description);
        FontTextUtil.removeUnderlineFromLinks(paperDescription);
        popupPaperDescription.setText(paperDescription);
        // Without LinkMovementMethod the anchor in the studio description would render but not
        // respond to taps.
        popupPaperDescription.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}
