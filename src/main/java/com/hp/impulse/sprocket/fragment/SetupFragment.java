/*
 * Shows one page of a setup flow, with a title, body and sub-body text, a picture that is a static
 * drawable, a sprite animation or a Lottie view, an optional info frame and an optional button.
 * Factory methods pack every setting into the arguments Bundle, and the enums go in as int codes
 * from getCode. onCreate reads them back into fields, turning codes into enums with fromCode, and
 * onCreateView inflates the layout, binds the views and shows, hides or fills each view from those
 * fields. A hosting context that implements FragmentInteractionListener receives info clicks with
 * the page position, and the button opens LearnMoreActivity only while such a listener is
 * attached.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.LearnMoreActivity;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.animation.SpriteAnimation;
import com.hp.impulse.sprocket.view.animation.SpriteSheet;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link SetupFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SetupFragment extends Fragment {

  /**
   * Bundle keys, private to this class, so each must only be distinct from the others.
   */
  private static final String ARG_POSITION = "ARG_POSITION";
  private static final String ARG_ACTION_TYPE = "ARG_ACTION_TYPE";
  private static final String ARG_SCREEN_NAME = "ARG_SCREEN_NAME";
  private static final String ARG_INFO_STATE = "ARG_INFO_STATE";
  private static final String ARG_BUTTON_CLICK = "ARG_BUTTON_CLICK";
  private static final String ARG_IMAGE_ID = "ARG_IMAGE_RES_ID";
  private static final String ARG_TITLE_TEXT_ID = "ARG_TITLE_TEXT_ID";
  private static final String ARG_BODY_TEXT_ID = "ARG_BODY_TEXT_ID";
  private static final String ARG_SUB_BODY_TEXT_ID = "ARG_SUB_BODY_TEXT_ID";
  private static final String ARG_IS_SPRITE = "ARG_IS_SPRITE";
  private static final String ARG_IMAGE_COLS = "ARG_IMAGE_COLS";
  private static final String ARG_IMAGE_COUNT = "ARG_IMAGE_COUNT";
  private static final String ARG_IMAGE_ORDERS = "ARG_IMAGE_ORDERS";
  private static final String ARG_IMAGE_DURATIONS = "ARG_IMAGE_DURATIONS";
  private static final String ARG_ANIMATION_ID = "ARG_ANIMATION_ID";
  private static final String ARG_BUTTON_ENABLED = "ARG_BUTTON_ENABLED";
  /**
   * Codes stored in the Bundle for each enum; fromCode matches against them, so the codes within
   * one enum must differ.
   */
  private static final int ACTION_NONE = 0;
  private static final int ACTION_LEARN_MORE = 1;

  private static final int ACTION_TYPE_NONE = 0;
  private static final int ACTION_TYPE_BACK = 1;
  private static final int ACTION_TYPE_CLOSE = 2;

  private static final int INFO_DISABLED = 0;
  private static final int INFO_ENABLED = 1;

  /**
   * Filled by ButterKnife.bind in onCreateView, so these are null until the view has been created.
   */
  @BindView(R.id.setup_image_info_frame) FrameLayout mImageInfoFrame;
  @BindView(R.id.setup_img_tip) ImageView mImageInfoView;
  @BindView(R.id.setup_img_center) ImageView mImageView;
  @BindView(R.id.setup_txt_title) TextView mTitleTextView;
  @BindView(R.id.setup_txt_body) TextView mBodyTextView;
  @BindView(R.id.setup_txt_sub_body) TextView mSubBodyTextView;
  @BindView(R.id.button) HPButton mButtontextView;
  @BindView(R.id.animation_view) LottieAnimationView mAnimationView;


  /**
   * Sent to the listener's onInfoClick, so the host can tell which page's info frame was clicked.
   */
  private int mPosition;
  /**
   * May be null after onCreate when the stored code matches no constant or the fragment had no
   * arguments.
   */
  private NavigationType mNavigationType;
  private InfoState mInfoState;

  private ButtonClickNavigation mButtonClickNavigation;
  /**
   * Resource ids in which 0 means none; onCreateView then leaves the matching view as the layout
   * defines it.
   */
  private int mImageID;
  private int mTitleTextID;
  private int mBodyTextID;
  private int mSubBodyTextID;
  /**
   * Sprite settings are set only by newSpriteInstance; for other instances mIsSprite is false, the
   * counts are 0 and the arrays are null.
   */
  private boolean mIsSprite;
  private int mImageCols;
  private int mImageCount;
  private int[] mImageOrders;
  private int[] mImageDurations;
  private String mScreenName;
  /**
   * A nonzero value makes onCreateView show the Lottie view instead of the image.
   */
  private int mAnimationID;

  /**
   * Stores no animation id, so onCreate reads 0 and the image branch is used; getCode is called on
   * each enum argument, so a null one throws.
   */
  public static SetupFragment newInstance(int position, NavigationType navigationType, InfoState infoState, ButtonClickNavigation buttonClickNavigation, int imageID, int titleTextID, int bodyTextID,
      int subBodyTextID, boolean buttonConnectEnabled, String screenName) {
    SetupFragment fragment = new SetupFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_POSITION, position);
    args.putInt(ARG_ACTION_TYPE, navigationType.getCode());
    args.putInt(ARG_INFO_STATE, infoState.getCode());
    args.putInt(ARG_BUTTON_CLICK, buttonClickNavigation.getCode());
    args.putInt(ARG_IMAGE_ID, imageID);
    args.putInt(ARG_TITLE_TEXT_ID, titleTextID);
    args.putInt(ARG_BODY_TEXT_ID, bodyTextID);
    args.putInt(ARG_SUB_BODY_TEXT_ID, subBodyTextID);
    args.putBoolean(ARG_BUTTON_ENABLED, buttonConnectEnabled);
    args.putString(ARG_SCREEN_NAME, screenName);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Same as the shorter factory, plus an animation id; a nonzero id makes the page hide the image
   * view and show the Lottie view.
   */
  public static SetupFragment newInstance(int position, NavigationType navigationType, InfoState infoState, ButtonClickNavigation buttonClickNavigation, int imageID, int titleTextID, int bodyTextID,
      int subBodyTextID, boolean buttonConnectEnabled, String screenName, int animationID) {
    SetupFragment fragment = new SetupFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_POSITION, position);
    args.putInt(ARG_ACTION_TYPE, navigationType.getCode());
    args.putInt(ARG_INFO_STATE, infoState.getCode());
    args.putInt(ARG_BUTTON_CLICK, buttonClickNavigation.getCode());
    args.putInt(ARG_IMAGE_ID, imageID);
    args.putInt(ARG_TITLE_TEXT_ID, titleTextID);
    args.putInt(ARG_BODY_TEXT_ID, bodyTextID);
    args.putInt(ARG_SUB_BODY_TEXT_ID, subBodyTextID);
    args.putBoolean(ARG_BUTTON_ENABLED, buttonConnectEnabled);
    args.putString(ARG_SCREEN_NAME, screenName);
    args.putInt(ARG_ANIMATION_ID, animationID);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * No animation id is stored, so onCreateView takes the image branch and draws the sprite. The
   * enums must not be null, because getCode is called on them.
   */
  public static SetupFragment newSpriteInstance(int position, NavigationType navigationType, InfoState infoState, ButtonClickNavigation buttonClickNavigation, int imageID, int titleTextID,
      int bodyTextID, int subBodyTextID, int imageCols, int imageCount, int[] imageOrders, int[] imageDurations, boolean buttonConnectEnabled, String screenName) {
    SetupFragment fragment = SetupFragment.newInstance(position, navigationType, infoState, buttonClickNavigation, imageID, titleTextID, bodyTextID, subBodyTextID, buttonConnectEnabled,
        screenName);
    // Adds the sprite keys to the Bundle that newInstance built, so the common arguments stay as
    // they were set there.
    Bundle args = fragment.getArguments();
    args.putBoolean(ARG_IS_SPRITE, true);
    args.putInt(ARG_IMAGE_COLS, imageCols);
    args.putInt(ARG_IMAGE_COUNT, imageCount);
    args.putIntArray(ARG_IMAGE_ORDERS, imageOrders);
    args.putIntArray(ARG_IMAGE_DURATIONS, imageDurations);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Keys that were never put read back as 0, false or null, so any feature that was not requested
   * falls back to none. Without arguments every field keeps its default and the enums stay null.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      Bundle args = getArguments();
      mPosition = args.getInt(ARG_POSITION);
      // fromCode returns null for an unknown code; the equality checks in onCreateView then match
      // nothing and the affected views keep their layout visibility.
      mNavigationType = NavigationType.fromCode(args.getInt(ARG_ACTION_TYPE));
      mInfoState = InfoState.fromCode(args.getInt(ARG_INFO_STATE));
      mButtonClickNavigation = ButtonClickNavigation.fromCode(args.getInt(ARG_BUTTON_CLICK));
      mImageID = args.getInt(ARG_IMAGE_ID);
      mTitleTextID = args.getInt(ARG_TITLE_TEXT_ID);
      mBodyTextID = args.getInt(ARG_BODY_TEXT_ID);
      mSubBodyTextID = args.getInt(ARG_SUB_BODY_TEXT_ID);
      mIsSprite = args.getBoolean(ARG_IS_SPRITE);
      mImageCols = args.getInt(ARG_IMAGE_COLS);
      mImageCount = args.getInt(ARG_IMAGE_COUNT);
      mImageOrders = args.getIntArray(ARG_IMAGE_ORDERS);
      mImageDurations = args.getIntArray(ARG_IMAGE_DURATIONS);
      mScreenName = args.getString(ARG_SCREEN_NAME);
      mAnimationID = args.getInt(ARG_ANIMATION_ID);
    }
  }

  /**
   * Steps run in a set order: inflate and bind first, because every later step touches bound
   * views; then visibility of the info frame and button, then the picture, then the three texts.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_setup, container, false);
    ButterKnife.bind(this, view);
    // Only DISABLED hides the frame; ENABLED or null leave it as laid out.
    if (mInfoState == InfoState.DISABLED) {
      mImageInfoFrame.setVisibility(View.GONE);
    }
    // NONE hides the button and MORE shows it; a null value keeps the layout's visibility.
    if (mButtonClickNavigation == ButtonClickNavigation.NONE) {
      mButtontextView.setVisibility(View.GONE);
    }
    if (mButtonClickNavigation == ButtonClickNavigation.MORE) {
      mButtontextView.setVisibility(View.VISIBLE);
    }
    // The animation id wins over the image: with both a nonzero animation id and a nonzero image
    // id, the image view becomes INVISIBLE, keeping its space, and the image is never loaded.
    if (mAnimationID != 0) {
      mImageView.setVisibility(View.INVISIBLE);
      mAnimationView.setVisibility(View.VISIBLE);
    } else {
      if (mImageID != 0) {
        Drawable drawable;
        if (mIsSprite) {
          // The sprite is built from the image resource and the column, count, order and duration
          // settings given to newSpriteInstance.
          SpriteSheet spriteSheet = new SpriteSheet(getContext(), mImageID, mImageCols, mImageCount);
          drawable = new SpriteAnimation(spriteSheet, false, mImageOrders, mImageDurations);
        } else {
          drawable = getResources().getDrawable(mImageID);
        }
        mImageView.setImageDrawable(drawable);
        // A frame animation does not play until started, so any AnimationDrawable is started once
        // it is set on the view.
        if (drawable instanceof AnimationDrawable) {
          ((AnimationDrawable) drawable).start();
        }
      }
    }
    // Each text is set only for a nonzero id, so a 0 keeps the text from the layout.
    if (mBodyTextID != 0) {
      mBodyTextView.setText(mBodyTextID);
    }
    if (mSubBodyTextID != 0) {
      mSubBodyTextView.setText(mSubBodyTextID);
    }
    if (mTitleTextID != 0) {
      mTitleTextView.setText(mTitleTextID);
    }
    return view;
  }

  /**
   * The listener is set only when the context implements the interface; otherwise it stays null
   * and both click handlers do nothing.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof FragmentInteractionListener) {
      mListener = (FragmentInteractionListener) context;
    }
  }

  /**
   * Cleared so the fragment keeps no reference to the activity after detaching.
   */
  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  /**
   * The listener is only checked, never called, so the button opens LearnMoreActivity only while a
   * listening host is attached.
   */
  @OnClick(R.id.button)
  public void onButtonClick(View v) {
    if (mListener != null) {
      Intent intent = new Intent(getContext(), LearnMoreActivity.class);
      getContext().startActivity(intent);
    }
  }

  /**
   * Passes the page position to the host so it can tell which page was clicked.
   */
  @OnClick(R.id.setup_image_info_frame)
  public void onInfoClick(View v) {
    if (mListener != null) {
      mListener.onInfoClick(mPosition);
    }
  }

  /**
   * Implemented by the hosting activity to be told when the info
   * frame of this fragment is clicked.
   */
  public interface FragmentInteractionListener {
    void onInfoClick(int position);
  }

  /**
   * Set in onAttach and cleared in onDetach; null while the fragment is detached or when the host
   * does not implement the interface.
   */
  private FragmentInteractionListener mListener;

  /**
   * Hides the Lottie view and cancels its animation on the UI thread, so it may be called from any
   * thread; it does nothing without an activity and needs onCreateView to have bound
   * mAnimationView.
   */
  public void startAnimation() {
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> {
        mAnimationView.setVisibility(View.GONE);
        mAnimationView.cancelAnimation();
      });
    }
  }

  /**
   * Each constant carries its stored code, so a page's setting survives the trip through the
   * Bundle as an int.
   */
  public enum NavigationType {
    NONE(ACTION_TYPE_NONE),
    BACK(ACTION_TYPE_BACK),
    CLOSE(ACTION_TYPE_CLOSE);

    int mCode;

    NavigationType(int code) {
      mCode = code;
    }

    public int getCode() {
      return mCode;
    }

    /**
     * Searches the constants in order and returns the first whose code equals the given one; for
     * example, fromCode(2) gives CLOSE and fromCode(5) gives null.
     */
    public static NavigationType fromCode(int code) {
      for (NavigationType state : values()) {
        if (state.getCode() == code) {
          return state;
        }
      }
      return null;
    }
  }

  public enum InfoState {
    DISABLED(INFO_DISABLED),
    ENABLED(INFO_ENABLED);

    int mCode;

    InfoState(int code) {
      mCode = code;
    }

    public int getCode() {
      return mCode;
    }

    /**
     * Returns null for any code other than 0 or 1.
     */
    public static InfoState fromCode(int code) {
      for (InfoState state : values()) {
        if (state.getCode() == code) {
          return state;
        }
      }
      return null;
    }
  }

  public enum ButtonClickNavigation {
    NONE(ACTION_NONE),
    MORE(ACTION_LEARN_MORE);

    int mCode;

    ButtonClickNavigation(int code) {
      mCode = code;
    }

    public int getCode() {
      return mCode;
    }

    /**
     * Returns null for any code other than 0 or 1, and a null value leaves the button as laid out.
     */
    public static ButtonClickNavigation fromCode(int code) {
      for (ButtonClickNavigation state : values()) {
        if (state.getCode() == code) {
          return state;
        }
      }
      return null;
    }
  }

  /**
   * Null when the fragment had no arguments or was created with a null screen name.
   */
  public String getScreenName(){
    return mScreenName;
  }
}
