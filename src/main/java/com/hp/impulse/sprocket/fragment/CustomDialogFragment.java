/*
 * Shows a configurable dialog whose texts, flags and page contents are packed by the nested
 * Builder into the fragment's arguments Bundle, while listeners and an optional custom View are
 * copied into plain instance fields. onCreateView picks one of four layouts from the vertical flag
 * and the page count. It then either fills a ViewPager with one page fragment per page bundle or
 * fills the title, message and link, and after that sets up the buttons, the close icon, the
 * don't-ask-again checkbox and any custom content. Each button handler saves the checkbox, calls
 * its listener, then dismisses unless the listener set cancelClick or the spinner is showing. Both
 * show paths return early when the stored don't-ask-again value is true. The Context path pushes
 * the instance onto a static stack, starts CustomDialogActivity, and makes onDismiss finish the
 * host activity.
 */
package com.hp.impulse.sprocket.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.CustomDialogActivity;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulse.sprocket.view.RtlViewPager;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CustomDialogFragment extends DialogFragment {

  private static final String ARG_MESSAGE_IMAGE = "message_image";
  private static final String ARG_TITLE_IMAGE = "title_image";
  private static final String ARG_PAGES = "page_count";
  private static final String ARG_PAGE_PREFIX = "page_";
  private static final String ARG_CANCEL_IS_NEGATIVE = "cancel_is_negative";
  private static final String ARG_CUSTOM_CONTENT_ID = "custom_content_id";
  private static final String ARG_IS_VERTICAL = "is_vertical";
  private static final String ARG_LINK_ID = "link_id";
  private static final String ARG_LINK_TEXT = "link_text";
  private static final String ARG_SHOW_CLOSE = "show_close";
  private static final String ARG_DONT_ASK_AGAIN = "dont_ask_again";
  /**
   * show(Context) pushes each instance here before starting CustomDialogActivity; this class only
   * pushes and never pops.
   */
  public static Stack<CustomDialogFragment> dialogs = new Stack<>();
  @BindView(R.id.dont_ask_again_checkbox)
  AppCompatCheckBox mDontAskAgainCheckBox;
  @BindView(R.id.dont_ask_again_checkbox_container)
  ConstraintLayout mDontAskAgainCheckBoxContainer;
  /**
   * A click listener can set this to true inside its callback to keep the dialog open; each button
   * handler clears it before the callback and again after reading it.
   */
  public boolean cancelClick = false;
  @BindView(R.id.dialog_link)
  public HPTextView mLink;
  /**
   * Read from the arguments only when the inflated layout has the checkbox container; while null,
   * saveDontAskAgain does nothing.
   */
  private String mDontAskAgainKey;

  /**
   * Callback invoked when the dialog view has been created
   */
  public interface CustomDialogCreateListener {
    void onCreate(CustomDialogFragment dialog);
  }

  /**
   * Callback to handle the dialog button click
   */
  public interface CustomDialogClickListener {
    void onClick(CustomDialogFragment dialog);
  }

  /**
   * Callback to fill in the dialog message view
   */
  public interface CustomDialogMessage {
    void setMessage(HPTextView messageView);
  }

  private static final String ARG_TITLE_ID = "title_id";
  private static final String ARG_TITLE_TEXT = "title_text";

  private static final String ARG_MESSAGE_ID = "message_id";
  private static final String ARG_MESSAGE_TEXT = "message_text";

  private static final String ARG_NEGATIVE_ID = "negative_id";
  private static final String ARG_NEGATIVE_TEXT = "negative_text";

  private static final String ARG_NEUTRAL_ID = "neutral_id";
  private static final String ARG_NEUTRAL_TEXT = "neutral_text";

  private static final String ARG_POSITIVE_ID = "positive_id";
  private static final String ARG_POSITIVE_TEXT = "positive_text";

  private static final String ARG_USE_NEGATIVE = "use_negative";
  private static final String ARG_USE_NEUTRAL = "use_neutral";
  private static final String ARG_USE_POSITIVE = "use_positive";

  private static final String ARG_IS_MODAL = "is_modal";
  private static final String ARG_IS_NOT_ALLOWED_BACK_PRESS = "is_not_allowed_back_press";

  public static final String DIALOG_TAG = "CustomDialogFragment";
  private static final String ARG_CENTER_TEXT = "center_text";

  /**
   * Filled only by Builder.build(); these are held in the instance and are not part of the
   * arguments Bundle.
   */
  private CustomDialogMessage sSetMessage;
  private CustomDialogClickListener sOnNegative;
  private CustomDialogClickListener sOnNeutral;
  private CustomDialogClickListener sOnPositive;
  private DialogInterface.OnDismissListener sOnDismiss;
  private DialogInterface.OnShowListener sOnShow;
  private DialogInterface.OnCancelListener sOnCancel;
  /**
   * Set only by show(Context), so only dialogs started through CustomDialogActivity finish their
   * host activity in onDismiss.
   */
  private boolean sMustCloseParentActivity;
  private CustomDialogCreateListener sOnCreate;

  private View sCustomContent;

  // region Views
  @BindView(R.id.title_container)
  LinearLayout mTitleContainer;
  @BindView(R.id.dialog_title)
  public HPTextView mTitle;
  @BindView(R.id.pager)
  public RtlViewPager mViewPager;
  @BindView(R.id.page_indicator)
  public PageIndicatorView mPageIndicator;
  @BindView(R.id.dialog_message)
  public HPTextView mMessage;
  @BindView(R.id.button_negative)
  public HPButton mNegative;
  @BindView(R.id.button_neutral)
  public HPButton mNeutral;
  @BindView(R.id.button_positive)
  public HPButton mPositive;
  @BindView(R.id.buttons_container)
  LinearLayout mButtonsContainer;
  @BindView(R.id.close_button)
  public ImageView mCloseButton;
  @BindView(R.id.loading_container)
  FrameLayout mLoadingContainer;
  @BindView(R.id.custom_container)
  FrameLayout mCustomContainer;
  private Unbinder mUnbinder;
  // endregion

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view;
    // The layout depends on two arguments, e.g. vertical=false and page_count=3 gives
    // fragment_dialog_paginated, and no page_count gives fragment_dialog_custom.
    boolean vertical = getBoolean(ARG_IS_VERTICAL);
    int pages = getInt(ARG_PAGES, 0);
    if(pages==0) {
      view = inflater.inflate((vertical) ?
          R.layout.fragment_dialog_custom_vertical :
          R.layout.fragment_dialog_custom, container, false);
    }else{
      view = inflater.inflate((vertical) ?
          R.layout.fragment_dialog_paginated_vertical :
          R.layout.fragment_dialog_paginated, container, false);
    }

    // Binding must run before any view field is used below; the returned Unbinder is released in
    // onDestroyView.
    mUnbinder = ButterKnife.bind(this, view);

    Bundle args = getArguments();
    if (args != null) {
      if(pages>0) {
        List<CustomDialogPageItem> pageItemList = new ArrayList<>();
        // Indexes without a page bundle are skipped. Setting only pages 0 and 2 gives a page count
        // of 3 but a list of two items.
        for (int i = 0; i < pages; i++) {
          String key = ARG_PAGE_PREFIX + i;
          if(args.containsKey(key)) {
            Bundle bundle = args.getBundle(key);
            if (bundle != null)
              pageItemList.add(new CustomDialogPageItem(bundle,pages));
          }
        }
        CustomDialogPageAdapter adapter = new CustomDialogPageAdapter(getChildFragmentManager(),pageItemList);
        if(mViewPager!=null) {
          mViewPager.setAdapter(adapter);
          // A limit equal to the page count keeps every page fragment alive instead of recreating
          // pages while swiping.
          mViewPager.setOffscreenPageLimit(pages);
          mViewPager.setCurrentItem(0);
          // Only page selection matters here; it moves the indicator to the selected position so
          // indicator and pager stay in step.
          ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
              mPageIndicator.setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
          };
          mViewPager.addOnPageChangeListener(onPageChangeListener);
          // The indicator count is the page_count argument, not the size of the built item list.
          mPageIndicator.setCount(pages);
        }
      }else{
        // setText prefers a literal string over a resource id and hides the view when neither is
        // present; the title container then copies the title's visibility.
        setText(args, ARG_TITLE_ID, ARG_TITLE_TEXT, mTitle);
        if (mTitleContainer != null) {
          mTitleContainer.setVisibility(mTitle.getVisibility());
        }
        setText(args, ARG_MESSAGE_ID, ARG_MESSAGE_TEXT, mMessage);
        setText(args, ARG_LINK_ID, ARG_LINK_TEXT, mLink);
        // Text alignment
        final int alignment = (args.getBoolean(ARG_CENTER_TEXT)) ?
            View.TEXT_ALIGNMENT_CENTER :
            View.TEXT_ALIGNMENT_TEXT_START;
        mTitle.setTextAlignment(alignment);
        mMessage.setTextAlignment(alignment);
      }
      // Buttons
      int numButtons = 0;
      if (args.getBoolean(ARG_USE_NEGATIVE)) {
        mNegative.setVisibility(View.VISIBLE);
        setText(args, ARG_NEGATIVE_ID, ARG_NEGATIVE_TEXT, mNegative);
        numButtons++;
      } else {
        mNegative.setVisibility(View.GONE);
      }
      if (args.getBoolean(ARG_USE_NEUTRAL)) {
        mNeutral.setVisibility(View.VISIBLE);
        setText(args, ARG_NEUTRAL_ID, ARG_NEUTRAL_TEXT, mNeutral);
        numButtons++;
      } else {
        mNeutral.setVisibility(View.GONE);
      }
      if (args.getBoolean(ARG_USE_POSITIVE)) {
        mPositive.setVisibility(View.VISIBLE);
        setText(args, ARG_POSITIVE_ID, ARG_POSITIVE_TEXT, mPositive);
        numButtons++;
      } else {
        mPositive.setVisibility(View.GONE);
      }
      if(!vertical) {
        // Only horizontal layouts use weights: one or two buttons give a weight sum of 2, three
        // buttons give 3.
        mButtonsContainer.setWeightSum(((numButtons > 2) ? 3 : 2));
      }
      // Hide the buttons if there are no buttons!
      mButtonsContainer.setVisibility(((numButtons > 0) ? View.VISIBLE : View.GONE));

      // The close icon is hidden unless setCloseButton(true) was called; tapping it cancels the
      // dialog.
      mCloseButton.setVisibility((args.getBoolean(ARG_SHOW_CLOSE)) ? View.VISIBLE : View.GONE);

      // Only some layouts contain the checkbox container; the key also decides whether the
      // checkbox is offered.
      if (mDontAskAgainCheckBoxContainer != null) {
        mDontAskAgainKey = args.getString(ARG_DONT_ASK_AGAIN);
        mDontAskAgainCheckBoxContainer.setVisibility((mDontAskAgainKey != null) ? View.VISIBLE : View.GONE);
      }

      if (mCustomContainer != null) {
        // A View passed to the Builder wins over a layout resource id; whichever is used is added
        // to fill the container.
        View content = sCustomContent;
        if (content == null && args.containsKey(ARG_CUSTOM_CONTENT_ID)) {
          content = inflater.inflate(args.getInt(ARG_CUSTOM_CONTENT_ID), container, false);
        }
        if (content != null) {
          mCustomContainer
              .addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
      }
      // The loading overlay always starts hidden; showSpinner brings it back.
      mLoadingContainer.setVisibility(View.GONE);
    }
    // Runs after every view is configured, and also when there are no arguments, so the callback
    // can adjust the finished views.
    if (sOnCreate != null) {
      sOnCreate.onCreate(this);
    }
    return view;
  }

  /**
   * While the spinner is visible, the button handlers still call their listeners but leave the
   * dialog open.
   */
  public void showSpinner() {
    mLoadingContainer.setVisibility(View.VISIBLE);
  }

  public void hideSpinner() {
    mLoadingContainer.setVisibility(View.GONE);
  }

  /**
   * Stores the checkbox state under the key given to setDontAskAgain. Only the three button
   * handlers call it, so closing or cancelling never saves the choice.
   */
  protected void saveDontAskAgain() {
    if (mDontAskAgainKey != null) {
      boolean value = mDontAskAgainCheckBox.isChecked();
      com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "dontAskAgain(" + mDontAskAgainKey + ")=" + value);
      StoreUtil.savePair(mDontAskAgainKey, value, ApplicationController.getApplicationControlerContext());
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog d;
    // With the flag set, the back key does nothing; otherwise it cancels the dialog, which runs
    // onCancel.
    if (getBoolean(ARG_IS_NOT_ALLOWED_BACK_PRESS)) {
      d = new Dialog(getActivity(), getTheme()) {
        @Override
        public void onBackPressed() {
        }
      };
    } else {
      d = new Dialog(getActivity(), getTheme()) {
        @Override
        public void onBackPressed() {
          this.cancel();
        }
      };
    }
    // The window fills the screen and gets a fully transparent background (color 0), so the
    // inflated layout supplies all visible framing.
    d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    d.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    // Modal dialogs turn off cancelling and touch-outside cancelling; without the flag, the Dialog
    // defaults stay in place.
    if (getBoolean(ARG_IS_MODAL)) {
      d.setCancelable(false);
      d.setCanceledOnTouchOutside(false);
    }
    if (sOnShow != null) {
      d.setOnShowListener(sOnShow);
    }
    return d;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Set here because getDialog() already returns the dialog window at this point in the
    // lifecycle.
    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mUnbinder.unbind();
  }

  /**
   * Gives the content view a click handler that does nothing, so taps on the dialog body are taken
   * by that view.
   */
  @OnClick(R.id.custom_dialog_content)
  public void onForegroundClick() {
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "onCancel");
    // When cancel counts as negative, a back press or the close icon runs the negative listener.
    // It skips saving the checkbox and ignores cancelClick.
    if (getBoolean(ARG_CANCEL_IS_NEGATIVE) && sOnNegative != null) {
      sOnNegative.onClick(this);
    }
    if (sOnCancel != null) {
      sOnCancel.onCancel(dialog);
    }
    super.onCancel(dialog);
  }

  @OnClick(R.id.button_negative)
  public void onNegative() {
    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "onNegative");
    // The checkbox is saved before the listener runs, so the listener can already read the stored
    // choice.
    saveDontAskAgain();

    cancelClick = false;
    if (sOnNegative != null) {
      sOnNegative.onClick(this);
    }
    // For example, a listener that validates input and sets cancelClick = true keeps the dialog on
    // screen, and the flag is reset for the next click.
    if (cancelClick) {
      cancelClick = false;
      return;
    }

    // If the listener called showSpinner, the dialog stays open until code calls dismiss.
    if (mLoadingContainer.getVisibility() != View.VISIBLE) {
      this.dismiss();
    }
  }

  @OnClick(R.id.button_neutral)
  public void onNeutral() {
    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "onNeutral");
    saveDontAskAgain();

    cancelClick = false;
    if (sOnNeutral != null) {
      sOnNeutral.onClick(this);
    }
    if (cancelClick) {
      cancelClick = false;
      return;
    }

    if (mLoadingContainer.getVisibility() != View.VISIBLE) {
      this.dismiss();
    }
  }

  @OnClick(R.id.button_positive)
  public void onPositive() {
    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "onPositive");
    saveDontAskAgain();

    cancelClick = false;
    if (sOnPositive != null) {
      sOnPositive.onClick(this);
    }
    if (cancelClick) {
      cancelClick = false;
      return;
    }
    if (mLoadingContainer.getVisibility() != View.VISIBLE) {
      this.dismiss();
    }
  }

  @OnClick(R.id.close_button)
  public void onClose() {
    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "onClose");
    // Goes through Dialog.cancel(), so onCancel and any cancel listener run before the dismiss.
    getDialog().cancel();
  }

  @Optional
  @OnClick(R.id.dont_ask_again_checkbox_text)
  public void onClickDontAskAgainCheckboxText() {
    // Tapping the label toggles the checkbox; @Optional allows layouts that lack this label.
    mDontAskAgainCheckBox.setChecked(!mDontAskAgainCheckBox.isChecked());
  }

  /**
   * Shows the dialog by pushing it onto the stack and launching CustomDialogActivity instead of
   * adding it to a FragmentManager.
   */
  public void show(Context context) {
    if (dontAskAgain()) {
      com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "aborted activity");
      return;
    }

    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "show activity");
    dialogs.push(this);
    sMustCloseParentActivity = true;
    context.startActivity(new Intent(context, CustomDialogActivity.class));
  }

  @Override
  public void onDismiss(final DialogInterface dialog) {
    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "onDismiss");
    super.onDismiss(dialog);
    if (sOnDismiss != null) {
      sOnDismiss.onDismiss(dialog);
    }
    // For the Context path, the host activity is finished after the dismiss listener has run.
    if (sMustCloseParentActivity) {
      Activity activity = this.getActivity();
      if (activity != null) {
        activity.finish();
      }
    }
  }

  public void show(FragmentManager manager) {
    show(manager, DIALOG_TAG);
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    if (dontAskAgain()) {
      com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "aborted fragment");
      return;
    }

    com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "show fragment");
    try {
      final FragmentTransaction ft = manager.beginTransaction();
      ft.add(this, tag);
      ft.commit();
    } catch (IllegalStateException e) {
      com.hp.impulse.sprocket.util.Log.d(DIALOG_TAG, "Exception", e);
    }
  }

  /**
   * Returns false when no key was configured; otherwise it returns the stored boolean, which
   * defaults to false until a button click has saved the checkbox.
   */
  private boolean dontAskAgain() {
    String key = getString(ARG_DONT_ASK_AGAIN);
    return key != null && StoreUtil.getValue(key, false, ApplicationController.getApplicationControlerContext());
  }

  /**
   * Handles a null view so layouts without a given view can share this code. Example: when both
   * title_text and title_id are set, the string is shown.
   */
  private void setText(Bundle args, String argResourceId, String argResourceText, TextView view) {
    if (view != null) {
      if (args.containsKey(argResourceText)) {
        view.setText(args.getString(argResourceText));
        view.setVisibility(View.VISIBLE);
      } else if (args.containsKey(argResourceId)) {
        view.setText(args.getInt(argResourceId));
        view.setVisibility(View.VISIBLE);
      } else {
        // The CustomDialogMessage callback is only a fallback for the message view when neither
        // string nor id was given, and it always writes into mMessage.
        if ((ARG_MESSAGE_ID.equals(argResourceId)) && (sSetMessage != null)) {
          sSetMessage.setMessage(mMessage);
          view.setVisibility(View.VISIBLE);
        } else {
          view.setVisibility(View.GONE);
        }
      }
    }
  }

  private String getString(String key) {
    String value = null;
    Bundle args = getArguments();
    if (args != null) {
      value = args.getString(key);
    }
    return value;
  }

  private boolean getBoolean(String key) {
    boolean value = false;
    Bundle args = getArguments();
    if (args != null) {
      value = args.getBoolean(key);
    }
    return value;
  }

  /**
   * Returns false before the dialog exists or after it has been released.
   */
  public boolean isShowing() {
    boolean showing = false;
    if (getDialog() != null) {
      showing = getDialog().isShowing();
    }
    return showing;
  }

  /**
   * The containsKey check makes a missing key return the caller's default; onCreateView uses 0 to
   * mean "not paginated".
   */
  private int getInt(String key, int defaultValue) {
    int value = defaultValue;
    Bundle args = getArguments();
    if (args != null && args.containsKey(key)) {
      value = args.getInt(key, defaultValue);
    }
    return value;
  }

  /**
   * Texts and flags go into the arguments Bundle, while listeners and the custom View stay in
   * Builder fields until build() copies them into the fragment.
   */
  public static class Builder {

    private Bundle mArgs = new Bundle();

    private CustomDialogMessage mSetMessage;

    private CustomDialogClickListener mOnNegative;
    private CustomDialogClickListener mOnNeutral;
    private CustomDialogClickListener mOnPositive;
    private DialogInterface.OnDismissListener mOnDismiss;
    private DialogInterface.OnShowListener mOnShow;
    private DialogInterface.OnCancelListener mOnCancel;
    private CustomDialogCreateListener mOnCreate;

    private View mCustomContent;

    public Builder setTitle(String text) {
      mArgs.putString(ARG_TITLE_TEXT, text);
      return this;
    }

    public Builder setTitle(int id) {
      mArgs.putInt(ARG_TITLE_ID, id);
      return this;
    }

    public Builder setMessage(CustomDialogMessage setMessage) {
      mSetMessage = setMessage;
      return this;
    }

    public Builder setMessage(String text) {
      mArgs.putString(ARG_MESSAGE_TEXT, text);
      return this;
    }

    public Builder setMessage(int id) {
      mArgs.putInt(ARG_MESSAGE_ID, id);
      return this;
    }

    /**
     * Creates the page bundle on first use and raises page_count to pageId+1 when needed, e.g.
     * setTitle(2, "x") on a fresh builder makes page_count 3 and creates only page_2.
     */
    private Bundle getPage(int pageId){
      if(mArgs.getInt(ARG_PAGES,0) <= pageId){
        mArgs.putInt(ARG_PAGES,pageId+1);
      }
      String page = ARG_PAGE_PREFIX+pageId;
      Bundle pageBundle;
      if(!mArgs.containsKey(page)){
        pageBundle = new Bundle();
        mArgs.putBundle(page,pageBundle);
      }else{
        pageBundle = mArgs.getBundle(page);
      }
      return pageBundle;
    }

    public Builder setTitleImage(int page, int id){
      getPage(page).putInt(ARG_TITLE_IMAGE, id);
      return this;
    }

    public Builder setTitle(int page,String text) {
      getPage(page).putString(ARG_TITLE_TEXT, text);
      return this;
    }

    public Builder setTitle(int page,int id) {
      getPage(page).putInt(ARG_TITLE_ID, id);
      return this;
    }

    public Builder setMessageImage(int page, int id){
      getPage(page).putInt(ARG_MESSAGE_IMAGE, id);
      return this;
    }

    public Builder setMessage(int page, String text) {
      getPage(page).putString(ARG_MESSAGE_TEXT, text);
      return this;
    }

    public Builder setMessage(int page, int id) {
      getPage(page).putInt(ARG_MESSAGE_ID, id);
      return this;
    }

    /**
     * Both alignment calls write the same key, so the last one called wins.
     */
    public Builder alignTextToCenter() {
      mArgs.putBoolean(ARG_CENTER_TEXT, true);
      return this;
    }

    public Builder alignTextToStart() {
      mArgs.putBoolean(ARG_CENTER_TEXT, false);
      return this;
    }

    public Builder setNegativeButton(String text, CustomDialogClickListener onClick) {
      // Each button setter turns the button on and replaces any earlier listener. Setting both a
      // string and an id leaves both keys, and the string is then displayed.
      mArgs.putBoolean(ARG_USE_NEGATIVE, true);
      mArgs.putString(ARG_NEGATIVE_TEXT, text);
      mOnNegative = onClick;
      return this;
    }

    public Builder setNegativeButton(int id, CustomDialogClickListener onClick) {
      mArgs.putBoolean(ARG_USE_NEGATIVE, true);
      mArgs.putInt(ARG_NEGATIVE_ID, id);
      mOnNegative = onClick;
      return this;
    }

    public Builder setNeutralButton(String text, CustomDialogClickListener onClick) {
      mArgs.putBoolean(ARG_USE_NEUTRAL, true);
      mArgs.putString(ARG_NEUTRAL_TEXT, text);
      mOnNeutral = onClick;
      return this;
    }

    public Builder setNeutralButton(int id, CustomDialogClickListener onClick) {
      mArgs.putBoolean(ARG_USE_NEUTRAL, true);
      mArgs.putInt(ARG_NEUTRAL_ID, id);
      mOnNeutral = onClick;
      return this;
    }

    public Builder setPositiveButton(String text, CustomDialogClickListener onClick) {
      mArgs.putBoolean(ARG_USE_POSITIVE, true);
      mArgs.putString(ARG_POSITIVE_TEXT, text);
      mOnPositive = onClick;
      return this;
    }


    public Builder setPositiveButton(int id, CustomDialogClickListener onClick) {
      mArgs.putBoolean(ARG_USE_POSITIVE, true);
      mArgs.putInt(ARG_POSITIVE_ID, id);
      mOnPositive = onClick;
      return this;
    }

    public Builder setIsModal(boolean isModal) {
      mArgs.putBoolean(ARG_IS_MODAL, isModal);
      return this;
    }

    /**
     * The key is used both to skip showing the dialog and as the storage key for the checkbox
     * state.
     */
    public Builder setDontAskAgain(String key) {
      mArgs.putString(ARG_DONT_ASK_AGAIN, key);
      return this;
    }

    public Builder setIsNotAllowedBackPress(boolean isNotAllowedBackPress) {
      mArgs.putBoolean(ARG_IS_NOT_ALLOWED_BACK_PRESS, isNotAllowedBackPress);
      return this;
    }

    public Builder setOnCreateListener(CustomDialogCreateListener listener) {
      mOnCreate = listener;
      return this;
    }

    public CustomDialogFragment build() {
      // Each call makes a new fragment from the current Builder state; listeners may be null, and
      // every handler checks for that.
      CustomDialogFragment cdf = new CustomDialogFragment();
      cdf.setArguments(mArgs);
      cdf.sSetMessage = mSetMessage;
      cdf.sOnNegative = mOnNegative;
      cdf.sOnNeutral = mOnNeutral;
      cdf.sOnPositive = mOnPositive;
      cdf.sOnDismiss = mOnDismiss;
      cdf.sOnShow = mOnShow;
      cdf.sOnCancel = mOnCancel;
      cdf.sCustomContent = mCustomContent;
      cdf.sOnCreate = mOnCreate;
      return cdf;
    }

    public Builder setCloseButton(boolean show) {
      mArgs.putBoolean(ARG_SHOW_CLOSE, show);
      return this;
    }

    public Builder setCancelIsNegative(boolean useAsNegative) {
      mArgs.putBoolean(ARG_CANCEL_IS_NEGATIVE, useAsNegative);
      return this;
    }

    public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismiss) {
      mOnDismiss = onDismiss;
      return this;
    }

    public Builder setOnShowListener(DialogInterface.OnShowListener onShow) {
      mOnShow = onShow;
      return this;
    }

    /**
     * The Bottom, Middle and Top setters are aliases for the negative, neutral and positive
     * buttons.
     */
    public Builder setBottomButton(String text, CustomDialogClickListener onClick) {
      return setNegativeButton(text, onClick);
    }

    public Builder setBottomButton(int id, CustomDialogClickListener onClick) {
      return setNegativeButton(id, onClick);
    }

    public Builder setMiddleButton(String text, CustomDialogClickListener onClick) {
      return setNeutralButton(text, onClick);
    }

    public Builder setMiddleButton(int id, CustomDialogClickListener onClick) {
      return setNeutralButton(id, onClick);
    }

    public Builder setTopButton(String text, CustomDialogClickListener onClick) {
      return setPositiveButton(text, onClick);
    }

    public Builder setTopButton(int id, CustomDialogClickListener onClick) {
      return setPositiveButton(id, onClick);
    }

    public Builder setLink(String text) {
      mArgs.putString(ARG_LINK_TEXT, text);
      return this;
    }

    public Builder setLink(int id) {
      mArgs.putInt(ARG_LINK_ID, id);
      return this;
    }

    public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancel) {
      mOnCancel = onCancel;
      return this;
    }

    public Builder setIsVertical(boolean isVertical) {
      mArgs.putBoolean(ARG_IS_VERTICAL, isVertical);
      return this;
    }

    /**
     * A View set here takes precedence over setCustomContent(int) in onCreateView.
     */
    public Builder setCustomContent(View view) {
      mCustomContent = view;
      return this;
    }

    public Builder setCustomContent(int resId) {
      mArgs.putInt(ARG_CUSTOM_CONTENT_ID, resId);
      return this;
    }
  }

  /**
   * Pairs one page's bundle with the total page count and creates its page fragment when the
   * adapter asks for it.
   */
  class CustomDialogPageItem{
    Bundle mBundle;
    int mPages;
    public CustomDialogPageItem(Bundle b, int pages){
      mBundle = b;
      mPages = pages;
    }

    public CustomDialogPageFragment getPageFragment(){
      return CustomDialogPageFragment.newInstance(mBundle,mPages);
    }
  }

  /**
   * Backs the pager with the page item list; getItem creates a new page fragment each time it is
   * called.
   */
  class CustomDialogPageAdapter extends FragmentStatePagerAdapter {

    List<CustomDialogPageItem> mItems;

    CustomDialogPageAdapter(FragmentManager fm, List<CustomDialogPageItem> items) {
      super(fm);
      mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
      return mItems.get(position).getPageFragment();
    }

    @Override
    public int getCount() {
      return mItems.size();
    }
  }

}
