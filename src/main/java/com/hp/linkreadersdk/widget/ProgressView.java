/*
 * Shows a looping frame-by-frame spinner, with an optional caption, configured from XML
 * attributes. The constructor reads the styled attributes, and init inflates the layout and
 * applies them. animationRunnable then steps through four drawables on the main thread, fading
 * from each frame to the next. The loop starts on attach and whenever the view becomes visible,
 * stops rescheduling once the view is not visible, and is cancelled on detach.
 */
package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hp.linkreadersdk.R;

/** Custom View displaying an animated loading indicator with optional text.
 *
 */
public class ProgressView extends LinearLayout {
  /**
   * Each transition runs for half of this interval, so a frame holds steady for the rest of it.
   */
  private int              animation_interval = 300;//the loading animation interval in ms.
  private int[]            images;
  private boolean          showText           = false;
  private CharSequence     text;
  private int              color;
  private int              textColor;

  /**
   * Bound to the main looper, so frames always change on the UI thread.
   */
  private Handler          handler            = new Handler(Looper.getMainLooper());
  /**
   * Index of the frame the next transition ends on.
   */
  private int              index              = 0;

  private View             rootView;
  private ImageView        imageView;
  private android.widget.TextView textView;

  /** Runnable that manages the loading indicator animation.*/
  private Runnable         animationRunnable  = new Runnable() {
                                                @Override
                                                public void run() {
                                                  // Advances the index and wraps it around; with four
                                                  // frames, a run at index 3 fades frame 3 into frame
                                                  // 0 and leaves index at 0.
                                                  int currentIndex = index++;
                                                  if (index >= images.length) {
                                                    index = 0;
                                                  }

                                                  Drawable[] frames = new Drawable[2];
                                                  frames[0] = getResources().getDrawable(images[currentIndex]);
                                                  frames[1] = getResources().getDrawable(images[index]);
                                                  TransitionDrawable transitionDrawable = new TransitionDrawable(frames);
                                                  // With cross-fade off, the first frame stays opaque
                                                  // while the second fades in over it.
                                                  transitionDrawable.setCrossFadeEnabled(false);
                                                  imageView.setImageDrawable(transitionDrawable);

                                                  transitionDrawable.startTransition(animation_interval / 2);

                                                  // Only a visible view reschedules; setVisibility
                                                  // restarts the loop when the view becomes visible
                                                  // again.
                                                  if (getVisibility() == VISIBLE) {
                                                    handler.postDelayed(this, animation_interval);
                                                  }
                                                }
                                              };

  public ProgressView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    TypedArray a = null;
    try {
      a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
      // Defaults are text hidden, a transparent background (color 0) and opaque white text.
      showText = a.getBoolean(R.styleable.ProgressView_progress_view_showText, false);
      text = a.getText(R.styleable.ProgressView_progress_view_text);
      color = a.getColor(R.styleable.ProgressView_progress_view_background, 0);
      textColor = a.getColor(R.styleable.ProgressView_progress_view_textColor, 0xffffffff);
    } finally {
      a.recycle();
    }

    init(context);
  }

  public ProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Initialize loading indicator params and views.
   * @param context Used for getting appropriate resources.
   */
  private void init(Context context) {
    images = new int[] {
      R.drawable.spinner_frame1,
      R.drawable.spinner_frame2,
      R.drawable.spinner_frame3,
      R.drawable.spinner_frame4,
    };

    // In layout editors inflation is skipped, so only the frame ids are set there.
    if (!isInEditMode()) {
      // Passing this as root attaches the layout's children to this LinearLayout and returns this
      // view.
      rootView = LayoutInflater.from(context).inflate(R.layout.progress_view, this);
      imageView = (ImageView) rootView.findViewById(R.id.progressImage);
      textView = (android.widget.TextView) rootView.findViewById(R.id.progressText);
      if (showText) {
        textView.setVisibility(View.VISIBLE);
        textView.setTextColor(textColor);
        textView.setText(text);
      }
      rootView.findViewById(R.id.progress).setBackgroundColor(color);
    }
  }


  public void setShowText(boolean showText) {
    // Changes only visibility; text and color set earlier stay as they are.
    if (showText) {
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }
  }

  public void setTextColor(int textColor) {
    this.textColor = textColor;
    textView.setTextColor(this.textColor);
  }

  public void setText(CharSequence text) {
    this.text = text;
    textView.setText(this.text);
  }

  @Override
  protected void onDetachedFromWindow() {
    // Cancels the loop so queued frames stop once the view leaves the window.
    handler.removeCallbacks(animationRunnable);
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Removes first so only one run is pending, since setVisibility may already have queued one;
    // two queued runs would make the animation run twice as fast.
    handler.removeCallbacks(animationRunnable);
    handler.postDelayed(animationRunnable, animation_interval);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    handler.removeCallbacks(animationRunnable);
    if (visibility == VISIBLE) {
      handler.postDelayed(animationRunnable, animation_interval);
    }
  }

}
