/*
 * Shows one page of a multi-page dialog. newInstance stores the page count in the caller's bundle
 * and sets that bundle as the arguments. onCreateView inflates the page layout, binds its views,
 * and fills the title and message text and images from the arguments, hiding each one whose key is
 * missing. The message image container and the page indicator container follow the message image's
 * visibility, except that the indicator is always hidden when there is exactly one page.
 */
package com.hp.impulse.sprocket.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.HPTextView;

public class CustomDialogPageFragment extends Fragment {

    /**
     * Argument keys read from the bundle; for title and message, the text key takes precedence
     * over the string resource id key.
     */
    private static final String ARG_TITLE_ID = "title_id";
    private static final String ARG_TITLE_TEXT = "title_text";
    private static final String ARG_MESSAGE_ID = "message_id";
    private static final String ARG_MESSAGE_TEXT = "message_text";
    private static final String ARG_TITLE_IMAGE = "title_image";
    private static final String ARG_MESSAGE_IMAGE = "message_image";
    private static final String ARG_PAGES = "page_count";

    @BindView(R.id.title_text)
    HPTextView mTitleText;
    @BindView(R.id.message_text)
    HPTextView mMessageText;
    @BindView(R.id.title_image)
    ImageView mTitleImage;
    @BindView(R.id.message_image)
    ImageView mMessageImage;
    @BindView(R.id.message_image_container)
    View mMessageImageContainer;
    @BindView(R.id.page_indicator_container)
    View mPageIndicatorContainer;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment CustomDialogPageFragment.
     */
    public static CustomDialogPageFragment newInstance(Bundle bundle, int pages) {
        CustomDialogPageFragment fragment = new CustomDialogPageFragment();
        // The page count is written into the caller's own bundle, not a copy, so the caller's
        // bundle gains this entry too.
        bundle.putInt(ARG_PAGES, pages);
        fragment.setArguments(bundle);
        return fragment;
    }

    public CustomDialogPageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_page, container, false);
        ButterKnife.bind(this, view);

        // With no arguments, every view keeps the visibility and content set in the layout.
        Bundle args = getArguments();
        if (args != null) {
            setText(args, ARG_TITLE_ID, ARG_TITLE_TEXT, mTitleText);
            setText(args, ARG_MESSAGE_ID, ARG_MESSAGE_TEXT, mMessageText);
            setImage(args, ARG_TITLE_IMAGE, mTitleImage);
            setImage(args, ARG_MESSAGE_IMAGE, mMessageImage);
            // The container is shown or hidden together with the message image, so an absent image
            // leaves no empty frame.
            mMessageImageContainer.setVisibility(mMessageImage.getVisibility());
            // A missing count reads as 0 and falls to the else branch; for example, pages 3 with a
            // message image gives VISIBLE, while pages 1 gives GONE whatever the image.
            if (args.getInt(ARG_PAGES, 0) == 1) { //if there is only 1 page
                mPageIndicatorContainer.setVisibility(View.GONE);
            } else {
                mPageIndicatorContainer.setVisibility(mMessageImage.getVisibility());
            }
        }

        return view;
    }

    /**
     * The bundle value is an image resource id; the view is shown only when the key exists and
     * hidden otherwise.
     */
    private void setImage(Bundle bundle, String argImage, ImageView image) {
        if (image != null) {
            if (bundle.containsKey(argImage)) {
                image.setImageResource(bundle.getInt(argImage));
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * For example, with both title_text and title_id present the literal string is shown and the
     * id ignored; with only the id, setText(int) loads it as a string resource.
     */
    private void setText(Bundle bundle, String argId, String argText, TextView view) {
        if (view != null) {
            if (bundle.containsKey(argText)) {
                view.setText(bundle.getString(argText));
                view.setVisibility(View.VISIBLE);
            } else if (bundle.containsKey(argId)) {
                view.setText(bundle.getInt(argId));
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
