package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.util.DialogUtils;

/**
 * A fragment for drawer layouts. It shows an image source's name and icon, a sign in / sign out
 * button that is visible only when the image source needs a login, and an optional divider.
 */
public class SocialDrawerOptionFragment extends Fragment {

    /**
     * Argument keys read back in onAttach.
     */
    public static final String SHOW_DIVIDER = "show_divider";
    public static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";
    private Context context;
    private ImageSource imageSource;
    private LoginRequestListener loginFragmentListener;
    /**
     * Holds the attaching GalleryActivity; every click path calls it.
     */
    private GalleryActivity imageSourceSelectionListener;
    private View root;
    private int imageSourceTypeId;
    private boolean showDivider;
    /**
     * Guards the sign-in button against re-entry while a login or logout request is being handled.
     */
    private boolean loginRequestProcessed = false;

    /**
     * Empty constructor.
     */
    public SocialDrawerOptionFragment() {
    }

    /**
     * Get a new instance of this fragment.
     * @param imageSourceTypeId the int id of the ImageSource.
     * @param showDivider true if this fragment should show the divider.
     * @return this fragment with the args.
     */
    public static SocialDrawerOptionFragment
        newInstance(int imageSourceTypeId, boolean showDivider) {
        SocialDrawerOptionFragment fragment = new SocialDrawerOptionFragment();
        Bundle args = new Bundle();
        args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
        args.putBoolean(SHOW_DIVIDER, showDivider);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A callback used in the attach life cycle for the fragment. The context must be a
     * GalleryActivity and a LoginRequestListener.
     * @param context the context used in the attachment.
     */
    @Override
    public void onAttach(Context context) {
        // The host activity must be both a GalleryActivity and a LoginRequestListener, or
        // attaching throws ClassCastException.
        super.onAttach(context);
        this.context = context;
        try {
            imageSourceSelectionListener = (GalleryActivity) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnImageSourceListener");
        }
        try {
            loginFragmentListener = (LoginRequestListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                                         + " must implement OnFragmentInteractionListener");
        }
        if (getArguments() != null) {
            imageSourceTypeId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
            showDivider = getArguments().getBoolean(SHOW_DIVIDER);
        }
        // Type id 0 means no arguments were given; imageSource then stays unset and onCreateView
        // would fail on it.
        if (imageSourceTypeId != 0) {
            this.setImageSource(ImageSourceFactory.getImageSource(context, imageSourceTypeId));
        }
    }

    /**
     * A callback used for the detachment life cycle for the fragment.
     */
    @Override
    public void onDetach() {
        // checkIfLoggedIn uses root, so a detach before any view was created would fail.
        super.onDetach();
        loginFragmentListener = null;
        checkIfLoggedIn();
    }

    /**
     * A callback used in the creation life cycle for the fragment.
     * @param inflater the inflater for this fragment object.
     * @param container the containing layout for this fragment object.
     * @param savedInstanceState the previous state of this fragment object
     * @return the view for this fragment object.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_social_drawer_option, container, false);
        RelativeLayout parent = (RelativeLayout) root.findViewById(R.id.option_layout);
        // The camera fragment is detached before switching source, whether or not a source id is
        // set.
        parent.setOnClickListener(v -> {
            removeCameraFragmentFromMainActivity();
            if (imageSourceTypeId != 0) {
                imageSourceSelectionListener.imageSourceSelected(imageSourceTypeId);
            }
        });

        TextView name = (TextView) root.findViewById(R.id.menu_txt_source);
        name.setText(imageSource.getName());
        ImageView icon = (ImageView) root.findViewById(R.id.menu_img_source);
        icon.setImageResource(imageSource.getHamburgerIcon());

        Button button = (Button) root.findViewById(R.id.menu_btn_sign_in);
        button.setVisibility(imageSource.needsLogin() ? View.VISIBLE : View.INVISIBLE);

        // Sets the button label and the logged-out icon before the first click.
        checkIfLoggedIn();
        button.setOnClickListener(v -> {
            removeCameraFragmentFromMainActivity();
            if (loginFragmentListener != null && !loginRequestProcessed) {
                loginRequestProcessed = true;
                // When logged out, the source is selected first and then login is requested; when
                // logged in, a sign-out confirmation is shown.
                if (!imageSource.isLoggedIn()) {
                    imageSourceSelectionListener.imageSourceSelected(imageSourceTypeId);
                    loginFragmentListener.onLoginRequest(imageSourceTypeId);
                } else {
                    createAlert();
                }
                // The flag is reset in the same call, so it only blocks re-entry during that call.
                loginRequestProcessed = false;
            }
        });

        View dividerLine = root.findViewById(R.id.divider);
        // The divider is only ever made visible here, never hidden.
        if (showDivider) {
            dividerLine.setVisibility(View.VISIBLE);
        }
        return root;
    }

    private void removeCameraFragmentFromMainActivity() {
        // getActivity() is used without a null check, so this only works while the fragment is
        // attached.
        Fragment cameraFragment = getActivity().getSupportFragmentManager()
                .findFragmentByTag(CameraKitActivity.TAG_CAMERA);
        if (cameraFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().detach(cameraFragment)
                    .commit();
        }
    }

    public void setImageSource(ImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    /**
     * Public so callers can refresh the label after a login state change; it needs root, so it
     * requires onCreateView to have run.
     */
    public void checkIfLoggedIn() {
        Button button = (Button) root.findViewById(R.id.menu_btn_sign_in);
        button.setText(imageSource.isLoggedIn() ? R.string.sign_out_title : R.string.sign_in_title);

        // When logged out, the plain per-source icons replace the one from getHamburgerIcon; the
        // ids match the factory mapping. A logged-in source keeps its icon.
        if (!imageSource.isLoggedIn()) {
            ImageView icon = (ImageView) root.findViewById(R.id.menu_img_source);
            if (imageSource.getId() == 4) {
                icon.setImageResource(R.drawable.facebook);
            } else if (imageSource.getId() == 2) {
                icon.setImageResource(R.drawable.instagram);
            } else if (imageSource.getId() == 3) {
                icon.setImageResource(R.drawable.google);
            } else if (imageSource.getId() == 6) {
                icon.setImageResource(R.drawable.qzone_drawer);
            }
        }
    }

    private void createAlert() {
        // Runs only when the sign-out is confirmed: the gallery is notified first, then the logout
        // request is sent.
        Runnable logoutListener = () -> {
            imageSourceSelectionListener.processingLogoutFromNavDrawer(imageSourceTypeId);
            loginFragmentListener.onLogoutRequest(imageSourceTypeId);
        };
        DialogUtils.buildDialogSignOut(getActivity(), imageSource, logoutListener)
                .show(getFragmentManager());
    }
}
