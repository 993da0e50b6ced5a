/*
 * Shows the print queue's bottom bar with gallery, camera, print/pause and shared-queue buttons,
 * and wires each button to a click handler once onCreateView has bound the views. Print and
 * shared-queue clicks go to the hosting activity only when it implements PrintQueueFooterListener;
 * if it doesn't, they are dropped, but the shared toggle still flips its own icon. The host
 * changes the bar through setPrinting, setPaused, setPrintButtonDisabled, setSharedButtonDisabled
 * and setSharedQueueOn. These touch bound views, so onCreateView must have run first.
 * sharedQueueEnabled holds the icon state that the next toggle inverts.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.CameraKitActivity;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.interfaces.QueueConnectedComponent;
import com.hp.impulse.sprocket.util.PermissionUtil;
import com.hp.sprocket.sharedqueue.HostManager;

public class PrintQueueFooterFragment extends Fragment implements QueueConnectedComponent {


    @BindView(R.id.print_queue_gallery_button)
    View printQueueGalleryButton;

    @BindView(R.id.print_queue_camera_button)
    View printQueueCameraButton;

    @BindView(R.id.print_queue_resume_button)
    ImageButton printPauseButton;

    @BindView(R.id.print_queue_shared_button)
    ImageView printQueueSharedButton;

    /**
     * Mirrors the shared-queue icon last set by setSharedQueueOn, and sharedQueueToggled inverts
     * it. It starts false, so the icon starts off unless onCreateView finds the host scanning or
     * available.
     */
    private boolean sharedQueueEnabled;

    /**
     * The hosting activity implements these to receive button presses. getListener looks the
     * activity up on every click instead of caching it.
     */
    public interface PrintQueueFooterListener {
        void onPrintActionToggled();
        void onSharedQueueToggled();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself. Binding has to come before any listener is set, since the view fields
        // are null until then.
        View rootView = inflater.inflate(R.layout.fragment_print_queue_footer, container, false);
        ButterKnife.bind(this, rootView);
        printQueueCameraButton.setOnClickListener((w)-> {
            openCamera();
        });
        printQueueGalleryButton.setOnClickListener((w)-> {
            openGallery();
        });
        printPauseButton.setOnClickListener((w)-> {
            printActionToggled();
        });

        printQueueSharedButton.setOnClickListener((w)-> {
            sharedQueueToggled();
        });

        // GONE makes the button take no space in the bar when the feature is not allowed. Its
        // listener stays set but the button can't be tapped.
        if (!FeaturesController.get().isSharedQueueAllowed(getContext())) {
            printQueueSharedButton.setVisibility(View.GONE);
        }

        // Starts the icon in the on state when the shared-queue host is already scanning or
        // available, so a recreated view matches the host's current state.
        if (HostManager.getInstance().getScanning() || HostManager.getInstance().getAvailableForSharedQueue()) {
            this.setSharedQueueOn(true);
        }

        return rootView;
    }

    /**
     * Notifies the listener first, then inverts the local flag and icon. The icon flips even with
     * no listener: for example, false becomes true and the on drawable is shown.
     */
    private void sharedQueueToggled() {
        PrintQueueFooterListener listener = getListener();
        if (listener != null) {
            listener.onSharedQueueToggled();
        }
        this.setSharedQueueOn(!sharedQueueEnabled);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if a gallery activity is already in the task, the activities
     * above it are closed and it comes to the front instead of a second copy being stacked.
     */
    private void openGallery() {
        Intent galleryIntent = new Intent(getActivity(), GalleryActivity.class);
        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(galleryIntent);
    }

    /**
     * Proceeds only when checkPermissions reports the camera permissions as granted; otherwise
     * nothing is started here.
     */
    private void openCamera() {
        String[] permissions = PermissionUtil.getPermissionsCamera();
        if (PermissionUtil.checkPermissions(getActivity(), permissions, 21)) {
            // the gallery stays underneath the camera in the back stack
            openGallery();
            startActivity(new Intent(getActivity(), CameraKitActivity.class));
        }
    }

    /**
     * Disabling removes the click listener at once, so taps stop immediately, then fades the
     * button to half opacity over 300 ms. setEnabled is applied from the update listener only once
     * the animation reports it is no longer running. Enabling restores a listener that calls
     * printActionToggled and fades the button back to full opacity.
     */
    public void setPrintButtonDisabled(boolean disabled) {
        printPauseButton.setOnClickListener(disabled ? null : (w) -> {
            printActionToggled();
        });
        ViewPropertyAnimator anim = printPauseButton.animate();
        anim.setDuration(300);
        anim.alpha(disabled ? 0.5f : 1.0f);
        anim.setUpdateListener((a)-> {
            if (!a.isRunning()) {
                printPauseButton.setEnabled(!disabled);
            }
        });
    }

    public void setSharedButtonDisabled(boolean disabled) {
        printQueueSharedButton.setEnabled(!disabled);
    }

    /**
     * Shows the pause selector, the action offered while printing.
     */
    public void setPrinting() {
        printPauseButton.setImageResource(R.drawable.print_queue_pause_selector);
    }

    /**
     * Shows the resume selector, the action offered while paused.
     */
    public void setPaused() {
        printPauseButton.setImageResource(R.drawable.print_queue_resume_selector);
    }

    /**
     * Stores the state and swaps between the on and off selectors. It does not call the listener,
     * so the host can sync the icon without echoing a toggle back to itself.
     */
    public void setSharedQueueOn(boolean isOn) {
        this.sharedQueueEnabled = isOn;
        if (isOn) {
            printQueueSharedButton.setImageResource(R.drawable.shared_print_queue_selector_on);
        } else {
            printQueueSharedButton.setImageResource(R.drawable.shared_print_queue_selector_off);
        }
    }

    /**
     * Returns the host activity only if it implements the listener. Returns null when the fragment
     * is detached, because getActivity is then null and instanceof fails.
     */
    private PrintQueueFooterListener getListener() {
        if (getActivity() instanceof PrintQueueFooterListener) {
            return (PrintQueueFooterListener)getActivity();
        }
        return null;
    }

    /**
     * Public, so the host can also trigger it directly. Forwards to onPrintActionToggled only when
     * a listener exists.
     */
    public void printActionToggled(){
        PrintQueueFooterListener listener = getListener();
        if (listener != null) {
            listener.onPrintActionToggled();
        }
    }

}
