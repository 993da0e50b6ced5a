/*
 * Shows the landing screen where the user picks a photo source: gallery, camera, Instagram, Flickr
 * or Facebook. The social and gallery buttons pass a numeric source code to the host activity
 * through ImageSourceSelectionListener. The camera button launches the camera itself once
 * permissions are in place. Each button first detaches any camera fragment that the host holds
 * under AbstractCameraActivity.TAG_CAMERA, and onResume shuts down and re-attaches that fragment.
 * The delegate is set in onAttach and cleared in onDetach, so it is usable only while the fragment
 * is attached. A static flag makes the broad permission request happen only on the first
 * onCreateView in the process.
 */
package com.hp.impulse.sprocket.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.cam2.CameraEngine;
import com.commonsware.cwac.cam2.Facing;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.AbstractCameraActivity;
import com.hp.impulse.sprocket.activity.TermsOfServiceActivity;
import com.hp.impulse.sprocket.util.CameraIntentBuilderUtil;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.mss.hpprint.util.FontUtil;

public class LandingPageFragment extends CustomCameraFragment {
    /**
     * Request code passed with the one-time request for all missing permissions in onCreateView.
     */
    public static final int PERSMISSIONS_GENERAL = 22;
    private static final String TAG = LandingPageFragment.class.getSimpleName();
    private ImageSourceSelectionListener delegate;

    @BindView(R.id.welcome_txt_title)
    TextView titleTxt;
    @BindView(R.id.welcome_txt_subtitle)
    TextView takeOrSelectTxt;
    @BindView(R.id.welcome_txt_terms)
    TextView termsOfUseTxt;
    @BindView(R.id.welcome_btn_photos)
    ImageButton photoBtn;
    @BindView(R.id.welcome_btn_camera)
    ImageButton cameraBtn;
    @BindView(R.id.welcome_btn_facebook)
    ImageButton facebookBtn;
    @BindView(R.id.welcome_btn_flickr)
    ImageButton flickrBtn;
    @BindView(R.id.welcome_btn_instagram)
    ImageButton instagramBtn;
    @BindView(R.id.blurimage_view)
    View blurimageView;

    /**
     * Static, so it is shared by every instance and lives as long as the process; once the first
     * view is created, later instances skip the general permission request.
     */
    private static boolean permissionChecked = false;


    /**
     * The CustomCameraFragment hooks below return fixed answers: no overlay, no action bar, no
     * video, no permissions, a null fragment and an empty engine setup.
     */
    @Override
    protected boolean needsOverlay() {
        return false;
    }

    @Override
    protected boolean needsActionBar() {
        return false;
    }

    @Override
    protected boolean isVideo() {
        return false;
    }

    @Override
    protected String[] getNeededPermissions() {
        return new String[0];
    }

    @Override
    protected CameraFragment buildFragment() {
        return null;
    }

    @Override
    protected void configEngine(CameraEngine engine) {}

    /**
     * Must be implemented by the host activity, or onAttach fails. In this class
     * imageSourceSelected receives 1 for the gallery, 2 for Instagram, 3 for Flickr and 4 for
     * Facebook. onAttachmentChange receives true in onResume and false in onPause.
     */
    public interface ImageSourceSelectionListener {
        void imageSourceSelected(int source);
        void onAttachmentChange(boolean keepForeground);

        void processingLogoutFromNavDrawer(int code);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() must already be non-null here; the log records which activity created the
        // fragment.
        Log.d("SPROCKET_LOG", "LandingPageFragment:onCreateView:100 CREATED BY: "
                + getActivity().getClass().getSimpleName());

        final View rootView = inflater.inflate(R.layout.fragment_landing_page, container, false);
        // Has to come before any use of the bound fields below, since they are null until this
        // call fills them.
        ButterKnife.bind(this, rootView);

        ApplicationController.changeScreen("Landing Page");

        // The terms string is formatted with the social sources text inserted, then parsed as HTML
        // so its markup renders.
        termsOfUseTxt.setText(Html.fromHtml(this.getString(R.string.terms_of_use, getString(R.string.social_sources))));
        termsOfUseTxt.setTypeface(FontUtil.getDefaultFont(getActivity()));

        FontTextUtil.setFont(titleTxt, FontTextUtil.FontType.HPSimplified_Lt, getContext());
        FontTextUtil.setFont(takeOrSelectTxt, FontTextUtil.FontType.HPSimplified_Rg, getContext());
        FontTextUtil.setFont(termsOfUseTxt, FontTextUtil.FontType.HPSimplified_Lt, getContext());

        // Sets the fullscreen flag on the host activity's window. The flag stays on that window
        // beyond this fragment, because nothing here removes it.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        termsOfUseTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TermsOfServiceActivity.class);
                startActivity(intent);
            }
        });

        instagramBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera fragment is detached after the host is told about the choice.
                delegate.imageSourceSelected(2);
                removeCameraFragmentFromMainActivity();
            }
        });

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detaching comes before the permission check, so the camera fragment is detached
                // even when the camera does not start.
                removeCameraFragmentFromMainActivity();

                String[] permissions = PermissionUtil.getNotAllowedPermissions(getContext(), PermissionUtil.getPermissionsCamera());
                // If any camera permission is missing, the system prompt is shown only when
                // Android reports a rationale for storage or camera. Otherwise the user is sent to
                // an alert that points to the settings.
                if (permissions.length > 0) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE) || shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        PermissionUtil.requestPermissions(getActivity(), permissions, 0);
                    } else {
                        PermissionUtil.createGoToSettingsAlert(getActivity(), PermissionUtil.AlertType.MISSING_PERMISSION_CAMERA_STORAGE);
                    }
                } else {
                    // The stored "cameraType" value is parsed with Facing.valueOf, so it must be
                    // the exact name of a Facing constant. A null or unknown value throws.
                    CameraIntentBuilderUtil.startCamera(getActivity(), Facing.valueOf(StoreUtil.getValue("cameraType", getActivity().getApplicationContext())));
                    ApplicationController.changeScreen("Camera");
                }
            }
        });

        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.imageSourceSelected(4);
                removeCameraFragmentFromMainActivity();
            }
        });

        flickrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.imageSourceSelected(3);
                removeCameraFragmentFromMainActivity();
            }
        });

        // The gallery icon is chosen before the listener is set; it depends on whether the device
        // is a Samsung.
        this.applyGalleryImageOnImageButton(photoBtn);
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCameraFragmentFromMainActivity();
                // Three outcomes are possible. With storage allowed, source 1 goes to the
                // delegate. With a rationale pending, an explanation message is shown. Otherwise a
                // settings alert appears, which covers the "never ask again" case.
                if (PermissionUtil.isStorageAllowed(getActivity())) {
                    delegate.imageSourceSelected(1);
                } else
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    PermissionUtil.showMessageStorageNotAllowed(getActivity());
                }else {
                    //user tick on "never asks again"
                    PermissionUtil.createGoToSettingsAlert(LandingPageFragment.this.getActivity(), PermissionUtil.AlertType.MISSING_PERMISSION_STORAGE);
                }
            }
        });
        // Runs once per process. The flag is set before the request, so even if the request is
        // dismissed it is not repeated by later instances.
        if(!permissionChecked){
            permissionChecked = true;
            // Only permissions from PermissionUtil.allPermissions that are not yet granted are
            // requested; an empty result means no prompt.
            String[] perms = PermissionUtil.getNotAllowedPermissions(getContext(), PermissionUtil.allPermissions);
            if (perms.length > 0)
                PermissionUtil.requestPermissions(getActivity(), perms, LandingPageFragment.PERSMISSIONS_GENERAL);
        }

        return rootView;
    }

    private void applyGalleryImageOnImageButton(ImageButton photoBtn) {
        if (ApplicationController.isSamsungDevice()) {
            this.applyDrawableOnButton(photoBtn, R.drawable.gallery_samsung);
        } else {
            this.applyDrawableOnButton(photoBtn, R.drawable.gallery_nosamsung);
        }
    }

    private void applyDrawableOnButton(ImageButton photoBtn, int drawableResource) {
        // From Lollipop on, the drawable is resolved against the activity's theme; older versions
        // use the theme-less overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            photoBtn.setImageDrawable(getResources().getDrawable(drawableResource, getActivity().getTheme()));
        } else {
            photoBtn.setImageDrawable(getResources().getDrawable(drawableResource));
        }
    }

    /**
     * Finds the host's camera fragment by its tag and schedules a detach; if no fragment has that
     * tag, nothing happens. commit() queues the transaction rather than running it at once.
     */
    private void removeCameraFragmentFromMainActivity(){
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(AbstractCameraActivity.TAG_CAMERA);

        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        }
    }

    /**
     * The older Activity overload and the Context overload below both make the same cast, so
     * whichever one the framework calls sets the delegate. A host that is not a listener gets a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            delegate = (ImageSourceSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ImageSourceSelectionDelegate.");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            delegate = (ImageSourceSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ImageSourceSelectionDelegate.");
        }
    }

    /**
     * Tells the host to keep foreground state, then shuts down any tagged camera fragment.
     * Detaching and re-attaching it in one transaction rebuilds its view.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        delegate.onAttachmentChange(true);
        CameraFragment cameraFragment = (CameraFragment) getActivity().getSupportFragmentManager().findFragmentByTag(AbstractCameraActivity.TAG_CAMERA);
        if (cameraFragment != null) {
            Log.d(TAG, "attaching Fragment");
            cameraFragment.shutdown();
            getActivity().getSupportFragmentManager().beginTransaction().detach(cameraFragment).attach(cameraFragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host activity must contain a view with id back_frame_layout. It is visible from
        // onStart until onStop hides it.
        getActivity().findViewById(R.id.back_frame_layout).setVisibility(View.VISIBLE);
        Log.d(TAG, "onStart");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the true sent in onResume.
        delegate.onAttachmentChange(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        getActivity().findViewById(R.id.back_frame_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * Drops the host reference taken in onAttach; the click handlers rely on delegate, so they are
     * meant to fire only while the fragment is attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }


}
