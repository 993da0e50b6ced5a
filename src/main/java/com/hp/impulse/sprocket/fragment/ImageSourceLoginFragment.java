/*
 * Shows the sign-in screen for one image source and sends a login tap to the hosting gallery or
 * sticker activity. newInstance stores the source type id in the arguments. onAttach reads the id
 * back, resolves the ImageSource through ImageSourceFactory and takes the host as
 * LoginRequestListener. onCreateView binds views, sets the icon and login handler and may request
 * logouts, and onActivityCreated fills the sign-in text by type. onDetach drops the listener and
 * source, so both are usable only between attach and detach.
 */
package com.hp.impulse.sprocket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.GalleryActivity;
import com.hp.impulse.sprocket.activity.PreCutStickerActivity;
import com.hp.impulse.sprocket.ext.BleExtKt;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.util.DialogUtils;
import com.hp.impulse.sprocket.util.FontTextUtil;
import com.hp.impulse.sprocket.util.NetworkUtil;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.HPViewPager;
import com.evbelor.cp4lib.CP4Helper;

import java.util.Objects;

public class ImageSourceLoginFragment extends Fragment {

  public static final String IMAGE_SOURCE_TYPE_ID = "image_source_type_id";

  private ImageSource imageSource;
  private int imageSourceTypeId;

  /**
   * The host activity, cast in onAttach; it is null after onDetach, which is why the click span
   * checks it.
   */
  private LoginRequestListener loginFragmentListener;

  @BindView(R.id.source_img_icon)
  ImageView socialNetworkIcon;

  @BindView(R.id.image_source_pager)
  HPViewPager imageSourcePager;

  @BindView(R.id.source_txt_sign_in)
  HPTextView signInTxt;

  @BindView(R.id.source_log_in)
  HPTextView sourceLogIn;

  @BindView(R.id.internet_progress_bar)
  ProgressBar internetProgressBar;

  public static ImageSourceLoginFragment newInstance(int imageSourceTypeId) {
    ImageSourceLoginFragment fragment = new ImageSourceLoginFragment();
    Bundle args = new Bundle();
    args.putInt(IMAGE_SOURCE_TYPE_ID, imageSourceTypeId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_image_source_login, container, false);
    // Binding must come first, since the view fields stay null until bind fills them. The icon
    // line after it needs imageSource, which onAttach sets only for a nonzero type id.
    ButterKnife.bind(this, view);


    // changes the Login button icon in every imageSource fragment
    socialNetworkIcon.setImageResource(imageSource.getSourcesMenuIcon());

    setLogInLayout();

    //check if HP600 is connected to the app before looking for imageSource
    checkIfDeviceConnectedHP600APMode();
    // Replaces the calling thread's StrictMode policy with one that permits everything; the policy
    // belongs to the thread, so it outlasts this fragment.
    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(policy);

    return view;
  }

  /**
   * Requests logouts for ids 3, 4 and 2, in that order, only when CP4Helper reports a connection,
   * the printer type mode equals "AP" and a listener is attached.
   */
  private void checkIfDeviceConnectedHP600APMode() {
    if (CP4Helper.INSTANCE.isConnect() &&
            Objects.equals(BleExtKt.getPrinterTypeMode(getActivity()), "AP") &&
            loginFragmentListener != null) {
    // The printer is in AP mode: log out of the cloud image sources
    loginFragmentListener.onLogoutRequest(3);
    loginFragmentListener.onLogoutRequest(4);
    loginFragmentListener.onLogoutRequest(2);
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    try {
      // The host must implement LoginRequestListener; any other context is rethrown as a
      // ClassCastException naming it.
      loginFragmentListener = (LoginRequestListener) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
              context + " must implement OnFragmentInteractionListener");
    }
    if (getArguments() != null) {
      imageSourceTypeId = getArguments().getInt(IMAGE_SOURCE_TYPE_ID, 0);
    }

    // Type id 0, also the value when the argument is missing, leaves imageSource as it was, which
    // is null unless setImageSource ran first.
    if (imageSourceTypeId != 0) {
      setImageSource(ImageSourceFactory.getImageSource(getActivity(), (imageSourceTypeId)));
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Ids not listed, such as 0 or 5, leave the sign-in text as the layout defines it.
    switch (imageSourceTypeId) {
      case 1:
        final FragmentActivity activity = getActivity();
        if (activity == null) break;
        // For type 1 the message becomes HTML with a clickable span that asks the listener to log
        // in to this type. The request is skipped if the fragment has detached by then.
        FontTextUtil.setHtml(activity, signInTxt, R.string.sign_in_msg_gallery, new
                ClickableSpan() {
                  @Override
                  public void onClick(View widget) {
                    if (loginFragmentListener != null)
                      loginFragmentListener.onLoginRequest(imageSourceTypeId);
                  }
                });
        break;
      case 2:
      case 3:
      case 4:
      case 6:
        // For the other listed types, the first pass only clears the host's firstStart flag, and
        // each later pass sets isRefreshRecommendAllowed to false. Hosts of any other class are
        // left alone.
        if (getActivity() instanceof GalleryActivity) {
          GalleryActivity activityGallery = ((GalleryActivity) getActivity());

          if(activityGallery != null) {
            if (!activityGallery.firstStart) {
              activityGallery.isRefreshRecommendAllowed = false;
            } else {
              activityGallery.firstStart = false;
            }
          }
        }else if(getActivity() instanceof PreCutStickerActivity) {
          PreCutStickerActivity activityPreCutSticker = ((PreCutStickerActivity) getActivity());
          if(activityPreCutSticker != null) {
            if (!activityPreCutSticker.firstStart) {
              activityPreCutSticker.isRefreshRecommendAllowed = false;
            } else {
              activityPreCutSticker.firstStart = false;
            }
          }
        }

        // Formats the message with the source name, so imageSource must be set here.
        signInTxt.setText(getString(R.string.sign_in_msg, imageSource.getName()));
        break;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing both lets host and source be collected; callbacks after detach see null.
    loginFragmentListener=null;
    imageSource=null;
  }

  public void setImageSource(ImageSource imageSource) {
    this.imageSource = imageSource;
  }

  public void setLogInLayout() {

    /**
     * @param  v : The view that has been OnClicked
     */
    sourceLogIn.setOnClickListener(v -> {
      internetProgressBar.setVisibility(View.VISIBLE);
      // Type 1 skips the connection check and proceeds even offline; any other type with no
      // connection shows the no-internet dialog instead.
      if( NetworkUtil.checkConnection(getActivity())||imageSourceTypeId==1){
        if (getActivity() instanceof GalleryActivity) {
          // The source to log in is taken from the host's current item type, not from
          // imageSourceTypeId, and is looked up again through the factory.
          int galleryType = ((GalleryActivity) getActivity()).getCurrentItemType().getId();
          ImageSource source = ImageSourceFactory.getImageSource(getContext(), galleryType);

          if (source != null && (getActivity() instanceof GalleryActivity)) {
            ((GalleryActivity) getActivity()).onLoginRequest(source.getId());
          }
        }else if(getActivity() instanceof PreCutStickerActivity){

          int galleryType = ((PreCutStickerActivity) getActivity()).getCurrentItemType().getId();
          ImageSource source = ImageSourceFactory.getImageSource(getContext(), galleryType);

          if (source != null && (getActivity() instanceof PreCutStickerActivity)) {
            ((PreCutStickerActivity) getActivity()).onLoginRequest(source.getId());
          }
        }
      }else{
        DialogUtils.buildDialogAlertNoInternetInAPMode(getActivity());
      }
      // The bar is hidden again before the handler returns, on every path including the dialog.
      internetProgressBar.setVisibility(View.INVISIBLE);
    });

  }

}
