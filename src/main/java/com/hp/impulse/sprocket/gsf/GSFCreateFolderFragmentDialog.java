/*
 * A dialog for naming a new shared folder and choosing how long it is shared, from 15 to 120
 * minutes in 15-minute steps picked on a seek bar. The label above the thumb follows the bar and
 * shows the chosen time as text, and an empty name falls back to a hint built from today's date.
 * OK checks the time and the name, then passes the name, the minutes and the dialog itself to the
 * listener set through Builder, which can call showLoading and hideLoading while it works. Views
 * are bound in onCreateView and released in onDestroyView.
 */
package com.hp.impulse.sprocket.gsf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.LanguageUtils;
import com.hp.impulse.sprocket.view.HPTextView;

import java.util.Calendar;
import java.util.Locale;

public class GSFCreateFolderFragmentDialog extends androidx.fragment.app.DialogFragment  {

  @BindView(R.id.button_ok)
  public Button buttonOk;
  @BindView(R.id.seekBar)
  public AppCompatSeekBar seekBar;
  @BindView(R.id.time_to_share)
  public HPTextView timeToShare;
  @BindView(R.id.inital_value)
  public HPTextView initialValue;
  @BindView(R.id.end_value)
  public HPTextView endValue;
  @BindView(R.id.folder_name)
  public EditText folderName;
  @BindView(R.id.loading_container)
  public FrameLayout loadingContainer;
  @BindView(R.id.close_button)
  ImageView closeButton;
  /**
   * Minutes chosen; starts at MIN_TIME and is computed again from the seek bar's progress.
   */
  private int currentSelectedTime;
  private CreateFolderDialogListener mDialogListener;
  private Unbinder mUnbinder;
  /**
   * Used as the seek bar maximum, so progress runs from 0 to 7 in eight steps, and 15 + 7 * 15 =
   * 120 matches MAX_TIME.
   */
  private static final int NUM_TICKERS = 7;
  private static final int JUMP_TIME = 15;
  private static final int MAX_TIME = 120;
  private static final int MIN_TIME = 15;
  private static final String HOUR_SUB = "hrs";
  private static final String MIN_SUB = "min";

  /**
   * Hours and minutes are each added only when they are not zero: 75 gives "1 hrs 15 min", 60
   * gives "1 hrs " with a trailing space, 15 gives "15 min", and 0 gives an empty string.
   */
  private String formatToTime(int numberOfMinutes) {
    int hours = numberOfMinutes / 60;
    int minutes = numberOfMinutes % 60;

    StringBuilder time = new StringBuilder();
    if (hours > 0) {
      time.append(hours);
      time.append(" ");
      time.append(HOUR_SUB);
      time.append(" ");
    }

    if (minutes > 0) {
      time.append(minutes);
      time.append(" ");
      time.append(MIN_SUB);
    }

    return time.toString();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.gsf_fragment_create_folder, container, false);
    mUnbinder = ButterKnife.bind(this, view);
    loadingContainer.setVisibility(View.GONE);

    timeToShare.setText(formatToTime(JUMP_TIME));
    initialValue.setText(formatToTime(JUMP_TIME));
    endValue.setText(formatToTime(MAX_TIME));
    currentSelectedTime = MIN_TIME;
    seekBar.setMax(NUM_TICKERS);
    folderName.setText("");
    folderName.setHint(buildFolderNameHint());
    folderName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // OK stays enabled for an empty name, which is later replaced by the hint, and for any
        // name with a non-space character; a name of only spaces disables it.
        buttonOk.setEnabled(editable != null && (editable.toString().isEmpty() || !editable.toString().trim().isEmpty()));
      }
    });
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress 3 gives 15 + 3 * 15 = 60 minutes, shown as "1 hrs ".
        currentSelectedTime = JUMP_TIME + i * JUMP_TIME;
        String text = formatToTime(currentSelectedTime);
        timeToShare.setText(text);
        // The label is moved after the progress change so that it follows the thumb's new
        // position.
        float x = getNewTimeToSharePosition(seekBar);
        timeToShare.setX(x);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });

    buttonOk.setOnClickListener(v -> {
      String folderName = this.folderName.getText().toString();
      if (isValidParams(currentSelectedTime, folderName)) {
        // isValidParams accepts an empty name, and here it is replaced by the date-based hint.
        if (folderName.isEmpty()){
          folderName = this.folderName.getHint().toString();
        }
        // Without a listener, a valid OK click does nothing and the dialog stays open.
        if (mDialogListener != null) {
          mDialogListener.confirm(folderName, currentSelectedTime, GSFCreateFolderFragmentDialog.this);
        }

      } else {
        Toast.makeText(getActivity(), R.string.wrong_parameters, Toast.LENGTH_LONG).show();
      }
    });

    closeButton.setOnClickListener(v -> {
      dismiss();
    });

    return view;
  }

  private CharSequence buildFolderNameHint() {
    return String.format(getString(R.string.google_shared_folder_create_folder_name_hint_format),
      getFormattedMonthDay());
  }

  private String getFormattedMonthDay() {
     // In the US locale an English ordinal suffix for today's day is appended to the formatted
     // date; other locales get the formatted date alone.
     return Locale.getDefault().equals(Locale.US)? DateUtils.formatDateTime(getContext(),Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE)
      + getOrdinal(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
     : DateUtils.formatDateTime(getContext(),Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE);
  }

  private String getOrdinal(int day) {
    // Days 11 to 20 are used as they are and fall to "th"; from 21 on only the last digit counts,
    // so 21 gives "st", 22 "nd", 23 "rd" and 30 "th".
    switch (day > 20 ? day % 10 : day) {
      case 1:
        return "st";
      case 2:
        return "nd";
      case 3:
        return "rd";
      default:
        return "th";
    }
  }

  public static class Builder {
    private CreateFolderDialogListener dialogListener;

    public Builder setCallback(CreateFolderDialogListener listener) {
      dialogListener = listener;
      return this;
    }

    /**
     * Copies the listener onto a new dialog; build can be called more than once, and every dialog
     * built gets the same listener.
     */
    public GSFCreateFolderFragmentDialog build() {
      GSFCreateFolderFragmentDialog ret = new GSFCreateFolderFragmentDialog();
      ret.mDialogListener = dialogListener;

      return ret;
    }
  }

  interface CreateFolderDialogListener {
    void confirm(String folderName, int timeToShare, GSFCreateFolderFragmentDialog fragmentDialog);

    void cancel(GSFCreateFolderFragmentDialog fragmentDialog);
  }

  /**
   * Half the thumb offset, divided as integers, is added to the thumb's left edge in left-to-right
   * layouts and subtracted from it when LanguageUtils.isRTL is true.
   */
  private float getNewTimeToSharePosition(SeekBar seekBar) {
    if(LanguageUtils.isRTL()){
      return seekBar.getX() + seekBar.getThumb().getBounds().left - seekBar.getThumbOffset()/2;
    }
    return seekBar.getX() + seekBar.getThumb().getBounds().left + seekBar.getThumbOffset()/2;
  }

  public void showLoading() {
    loadingContainer.setVisibility(View.VISIBLE);
  }

  public void hideLoading() {
    loadingContainer.setVisibility(View.GONE);
  }

  /**
   * && binds tighter than ||, so a name is rejected only when it is null, longer than 500
   * characters, or not empty but all whitespace; the empty string passes. Times outside 15 to 120
   * are rejected.
   */
  private boolean isValidParams(int timeToShare, String folderName) {
    return !(timeToShare < MIN_TIME || timeToShare > MAX_TIME || folderName == null || folderName.length() >= 1 && folderName.trim().isEmpty() || folderName.length() > 500);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // setCancelable(false) below turns off the default cancel on back, so back is handled here by
    // calling dismiss directly.
    Dialog ret = new Dialog(getActivity(), getTheme()) {
      @Override
      public void onBackPressed() {
        dismiss();
      }
    };

    //Style settings
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialogTheme);
    ret.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    ret.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    ret.setCancelable(false);
    return ret;
  }

  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Sets the fade animation once the dialog and its window exist.
    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
  }

  public void onDestroyView() {
    super.onDestroyView();

    // -- butterknife Unbinding
    mUnbinder.unbind();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * Does nothing; the binding class attaches it to clicks on the dialog container.
   */
  @OnClick(R.id.dialog_container)
  public void onForegroundClick() {
  }
}
