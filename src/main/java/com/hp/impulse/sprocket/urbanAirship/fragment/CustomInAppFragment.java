/*
 * Shows an in-app message whose text, optional image and optional button come from fragment
 * arguments rather than from the message's own content. The newInstance factories write these
 * values into the argument bundle. onCreate copies them into fields, and onCreateView fills the
 * bound views from those fields. The image is either encoded bytes decoded into a bitmap or a
 * drawable resource id. The button appears only when both a label and an intent action string were
 * supplied. The dismiss icon and a body tap both dismiss the message, and a body tap also runs the
 * message's actions.
 */
package com.hp.impulse.sprocket.urbanAirship.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.urbanairship.actions.ActionRunRequest;
import com.urbanairship.iam.InAppMessage;
import com.urbanairship.json.JsonValue;

import java.util.Map;

public class CustomInAppFragment extends InAppMessageFragment {
    /**
     * Bundle keys shared by the factories and onCreate. A value must be read back under the same
     * key it was written with.
     */
    private static final String KEY_TEXT = "text";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_IMAGE_DRAWABLE = "image_drawable";
    private static final String KEY_TEXT_BUTTON = "text_button";
    private static final String KEY_INTENT_BUTTON_ACTION = "intent_button_action";
    String notificationTextContent;
    byte[] notificationImageContent;
    /**
     * Stays 0 when no drawable id was supplied, and onCreateView treats 0 as "no drawable".
     */
    int notificationImageDrawable;
    String buttonText;
    String buttonAction;

    @BindView(R.id.dismiss_button)
    ImageView dismissButton;
    @BindView(R.id.notification_container)
    RelativeLayout notificationContainer;
    @BindView(R.id.text)
    TextView notificationText;
    @BindView(R.id.image)
    ImageView notificationImage;
    @BindView(R.id.txtButton)
    TextView txtButton;
    /**
     * Passed as the situation to each action request started by a body tap.
     */
    private final int RUN_IN_FOREGROUND_ACTION = 4;

    public CustomInAppFragment() {
    }

    /**
     * Stores the text and the encoded image bytes in the base class's argument bundle.
     */
    public static CustomInAppFragment newInstance(InAppMessage message, String text, byte[] image) {
        CustomInAppFragment fragment = new CustomInAppFragment();
        Bundle args = createArgs(message, 0);
        args.putString(KEY_TEXT, text);
        args.putByteArray(KEY_IMAGE, image);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same as the byte-image factory, but stores a drawable resource id in place of image bytes.
     */
    public static CustomInAppFragment newInstance(InAppMessage message, String text, int imageDrawable) {
        CustomInAppFragment fragment = new CustomInAppFragment();
        Bundle args = createArgs(message, 0);
        args.putString(KEY_TEXT, text);
        args.putInt(KEY_IMAGE_DRAWABLE, imageDrawable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds on the byte-image factory and adds the button label and action to the same bundle, so
     * all values reach onCreate together.
     */
    public static CustomInAppFragment newInstance(InAppMessage message, String text, byte[] image, String buttonText, String buttonAction) {
        CustomInAppFragment fragment = newInstance(message, text, image);
        Bundle args = fragment.getArguments();
        args.putString(KEY_TEXT_BUTTON, buttonText);
        args.putString(KEY_INTENT_BUTTON_ACTION, buttonAction);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationTextContent = getArguments().getString(KEY_TEXT);
        // The drawable key is read only in the else branch. If the byte-image key is present, the
        // byte image wins and notificationImageDrawable stays 0.
        if (getArguments().containsKey(KEY_IMAGE)) {
            notificationImageContent = getArguments().getByteArray(KEY_IMAGE);
        } else if (getArguments().containsKey(KEY_IMAGE_DRAWABLE)) {
            notificationImageDrawable = getArguments().getInt(KEY_IMAGE_DRAWABLE);
        }
        // A missing key reads as null, and that hides the button in onCreateView.
        buttonText = getArguments().getString(KEY_TEXT_BUTTON);
        buttonAction = getArguments().getString(KEY_INTENT_BUTTON_ACTION);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a message or display content the fragment dismisses itself and returns no view.
        // The later setup relies on getMessage() being non-null.
        if (getMessage() == null || getMessage().getDisplayContent() == null) {
            dismiss(true);
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_custom_in_app, container, false);
        // Binding must come before any bound view is used below.
        ButterKnife.bind(this, view);

        dismissButton.setOnClickListener(v -> dismiss(true));

        FontTextUtil.setFont(notificationText, FontTextUtil.FontType.HPSimplified_Rg, getActivity().getApplicationContext());

        setupNotificationContainer(notificationContainer);

        notificationText.setText(notificationTextContent);
        // Decoded bytes take priority over a drawable id. With neither, the image view keeps
        // whatever the layout gives it.
        if (notificationImageContent != null) {
            // BitmapFactory returns null for bytes it cannot decode, which leaves the image view
            // empty.
            Bitmap bmp = BitmapFactory.decodeByteArray(notificationImageContent, 0, notificationImageContent.length);
            notificationImage.setImageBitmap(bmp);
        } else if (notificationImageDrawable != 0) {
            notificationImage.setImageResource(notificationImageDrawable);
        }

        // Both values must be non-null. If either is missing, the button is hidden entirely.
        if (buttonText != null && buttonAction != null) {
            txtButton.setVisibility(View.VISIBLE);
            txtButton.setText(buttonText);
            // Clearing the transformation method shows the label exactly as supplied, with no case
            // change from the layout's style.
            txtButton.setTransformationMethod(null);
            txtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored string is used as an intent action. The activity starts, and the
                    // message is dismissed, only when some activity can handle that action.
                    // Otherwise the tap does nothing and the message stays.
                    Intent intent = new Intent(buttonAction);
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                        dismiss(true);
                    }
                }
            });
        } else {
            txtButton.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * The body reacts only when the message carries actions. Otherwise the container is made
     * non-clickable.
     */
    private void setupNotificationContainer(RelativeLayout notificationContainer) {
        if (!getMessage().getActions().isEmpty()) {
            notificationContainer.setOnClickListener(view -> {
                dismiss(true);
                runActions(getMessage().getActions(), RUN_IN_FOREGROUND_ACTION);
            });
        } else {
            notificationContainer.setClickable(false);
        }
    }

    /**
     * Starts one request per entry, with the key as the action name and the value as its argument.
     * A null map runs nothing.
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

}
