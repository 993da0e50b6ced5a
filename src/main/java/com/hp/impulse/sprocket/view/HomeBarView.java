package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.util.ImageUtil;
import com.hp.impulse.sprocket.util.Log;

public class HomeBarView extends RelativeLayout implements View.OnClickListener{

    private ImageView mLeftNavImage;
    private ImageView mPositiveActionImage;
    private RelativeLayout mCenterContainer;
    private ImageView mNegativeActionImage;
    private RelativeLayout mRightNavContainer;
    private ImageView mRightNavImage;
    private HPTextView mRightNavText;
    private View.OnClickListener mClickListener;

    @DrawableRes
    private final int mLeftNavImageId;
    @DrawableRes private final int mNegativeActionImageId;
    @LayoutRes private final int mCenterViewResourceId;
    @DrawableRes private final int mPositiveActionImageId;
    @DrawableRes private final int mRightNavImageId;

    public HomeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // load attributes
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HomeBarView);
        try {
            // Styleable indices: 0 is the center view, 1 the left nav, 2 the negative, 3 the
            // positive and 4 the right nav. A value of 0 means the attribute was not set.
            mLeftNavImageId =  attributes.getResourceId(1, 0);
            mNegativeActionImageId = attributes.getResourceId(2, 0);
            mCenterViewResourceId = attributes.getResourceId(0, 0);
            mPositiveActionImageId = attributes.getResourceId(3, 0);
            mRightNavImageId = attributes.getResourceId(4, 0);
        } finally {
            attributes.recycle();
        }

        // initialize the view
        init(context);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // This does not call super: the listener is kept for children that route clicks through
        // onClick, and the bar itself is not made clickable.
        mClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mClickListener != null) {
            mClickListener.onClick(view);
        } else {
            Log.w("SPROCKET_LOG", "No click listener set for HomeBarView");
        }
    }

    /**
     * Initializes layout and resets the bar view to match the values set from xml attributes.
     * @param context
     */
    private void init(Context context) {
        // The home_bar layout must contain every id looked up below, or the later setter calls
        // fail with null views.
        inflate(context, R.layout.home_bar, this);


        mLeftNavImage = (ImageView) findViewById(R.id.iv_left_nav);
        mNegativeActionImage = (ImageView) findViewById(R.id.iv_negative_action);
        mCenterContainer = (RelativeLayout) findViewById(R.id.bt_center_container);
        mPositiveActionImage = (ImageView) findViewById(R.id.iv_positive_action);
        mRightNavContainer = (RelativeLayout) findViewById(R.id.rl_right_nav_container);
        mRightNavImage = (ImageView) findViewById(R.id.iv_right_nav);
        mRightNavText = (HPTextView) findViewById(R.id.tv_right_nav);

        // Passing this as the listener sends child clicks to onClick, which forwards them to the
        // listener set with setOnClickListener.
        setLeftNavIcon(mLeftNavImageId, this);
        setNegativeIcon(mNegativeActionImageId, this);
        setCenterView(context, mCenterViewResourceId,false, false,this);
        setPositiveIcon(mPositiveActionImageId, this);
        // Text is passed as null, so the right nav starts icon-only, or invisible if it has no
        // icon.
        setRightNavIcon(mRightNavImageId,null, this);
    }

    /**
     * Updates left nav icon. If 0 (no image) specified, A blank is used to maintain layout integrity.
     * @param bitmapId icon resource id
     * @param listener onClickListener
     */
    public void setLeftNavIcon(@DrawableRes int bitmapId, View.OnClickListener listener) {
        // A null listener leaves any existing listener in place rather than clearing it.
        if (listener != null) {
            mLeftNavImage.setOnClickListener(listener);
        }

        // set visibility
        mLeftNavImage.setVisibility((bitmapId != 0) ? VISIBLE : INVISIBLE);

        // set image (if set)
        if (bitmapId != 0) {
            mLeftNavImage.setImageResource(bitmapId);
        }
    }

    /**
     * Updates positive action icon. If 0 (no image) specified, A blank is used to maintain layout integrity.
     * @param bitmapId icon resource id
     * @param listener onClickListener
     */
    public void setPositiveIcon(@DrawableRes int bitmapId, View.OnClickListener listener) {

        // Unlike the other icons, a null listener makes the positive icon unclickable and
        // unfocusable, although an old listener object stays attached.
        boolean iconClickable = listener != null;

        mPositiveActionImage.setClickable(iconClickable);
        mPositiveActionImage.setFocusable(iconClickable);

        if (iconClickable) {
            mPositiveActionImage.setOnClickListener(listener);
        }


        // set visibility
        mPositiveActionImage.setVisibility((bitmapId != 0) ? VISIBLE : INVISIBLE);

        // set image (if set). If not set we keep what it was before.
        if (bitmapId != 0) {

            mPositiveActionImage.setImageResource(bitmapId);
        }

    }


    public void setPositiveIcon(Drawable bitmapId, View.OnClickListener listener) {

        boolean iconClickable = listener != null;

        mPositiveActionImage.setClickable(iconClickable);
        mPositiveActionImage.setFocusable(iconClickable);

        if (iconClickable) {
            mPositiveActionImage.setOnClickListener(listener);
        }


        // set visibility
        mPositiveActionImage.setVisibility((bitmapId != null) ? VISIBLE : INVISIBLE);

        // set image (if set). If not set we keep what it was before.
        if (bitmapId != null) {

            mPositiveActionImage.setImageDrawable(bitmapId);
        }

    }



    /**
     * Updates center button container
     * @param bitmapId icon resource id
     * @param bloomOuter when true, shows the outer circle; when false, hides it.
     * @param listener onClickListener
     */
    public void setCenterView(@DrawableRes int bitmapId, boolean bloomOuter, View.OnClickListener listener) {
        // With a null context this overload is safe only because animated is false and the context
        // is never used.
        setCenterView(null, bitmapId, bloomOuter, false, listener);
    }

    public void setCenterView(Context c, @DrawableRes int bitmapId, boolean bloomOuter, boolean animated, View.OnClickListener listener) {

        // The listener is always replaced, so passing null here clears it.
        mCenterContainer.setOnClickListener(listener);
        mCenterContainer.setVisibility((bitmapId != 0) ? VISIBLE : INVISIBLE);

        AppCompatImageView outer = (AppCompatImageView)mCenterContainer.findViewById(R.id.iv_outer);
        AppCompatImageView inner = (AppCompatImageView) mCenterContainer.findViewById(R.id.iv_inner);

        // show or hide the outer circle
        outer.setVisibility((!bloomOuter) ? INVISIBLE : VISIBLE);

        if (animated) {
            // Example value: 100 is handed to setImageAnimated as its duration or speed argument.
            ImageUtil.setImageAnimated(c, inner, bitmapId, 100);
        } else {
            // The non-animated path sets the image as the background, not as the image source.
            inner.setBackgroundResource(bitmapId);
        }


    }

    /** Updates the center image and its listener, keeping the outer circle as it is. */
    public void updateTitle(@DrawableRes int bitmapId, View.OnClickListener listener) {
        setCenterView(bitmapId, mCenterContainer.findViewById(R.id.iv_outer).getVisibility() == VISIBLE, listener);
    }

    // disable/enable center container view
    public void setCenterViewEnabled(boolean enabled) {
        mCenterContainer.setEnabled(enabled);
        mCenterContainer.findViewById(R.id.iv_outer).setEnabled(enabled);
        mCenterContainer.findViewById(R.id.iv_inner).setEnabled(enabled);
    }

    public void startVideoProgress() {

        // if we are having the progress be visible, center view is intended to be for progress animation
        ViewSwitcher vsCenter = (ViewSwitcher)mCenterContainer.findViewById(R.id.vs_center);
        AppCompatImageView outer = (AppCompatImageView)mCenterContainer.findViewById(R.id.iv_outer);
        CircularProgressView circularProgressView = (CircularProgressView)mCenterContainer.findViewById(R.id.cpv_video_progress);

        // Child 1 of the switcher is assumed to be the progress view, and nothing here switches it
        // back.
        vsCenter.setDisplayedChild(1);
        outer.setVisibility(VISIBLE);
        circularProgressView.setAnimationSpeed(100);
        circularProgressView.setProgress(0);
        circularProgressView.animateProgressFill();

    }

    public void stopVideoProgress() {
        CircularProgressView circularProgressView = (CircularProgressView)mCenterContainer.findViewById(R.id.cpv_video_progress);

        circularProgressView.stopAnimating();
    }

    /**
     * Updates negative action icon. If 0 (no image) specified, A blank is used to maintain layout integrity.
     * @param bitmapId icon resource id
     * @param listener onClickListener
     */
    public void setNegativeIcon(@DrawableRes int bitmapId, View.OnClickListener listener) {
        if (listener != null) {
            mNegativeActionImage.setOnClickListener(listener);
        }

        // set visibility
        mNegativeActionImage.setVisibility((bitmapId != 0) ? VISIBLE : INVISIBLE);

        // set image (if set)
        if (bitmapId != 0) {
            mNegativeActionImage.setImageResource(bitmapId);
        }
    }

    /** Shows the one icon on both the positive and the negative action, each with its listener. */
    public void setPositiveAndNegativeActionIcons(@DrawableRes int bitmapId, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        setPositiveIcon(bitmapId, positiveListener);
        setNegativeIcon(bitmapId, negativeListener);
    }

    /**
     * Updates negative action icon. If null (no image) specified, A blank is used to maintain layout integrity.
     * @param bitmap icon drawable
     * @param listener onClickListener
     */
    public void setNegativeIcon(Drawable bitmap, View.OnClickListener listener) {
        if (listener != null) {
            mNegativeActionImage.setOnClickListener(listener);
        }

        // set visibility
        mNegativeActionImage.setVisibility((bitmap != null) ? VISIBLE : INVISIBLE);

        // set image (if set)
        if (bitmap != null) {
            mNegativeActionImage.setImageDrawable(bitmap);
        }
    }

    /**
     * Updates right nav icon and/or text. If an icon id or text is set, the a visibility is set to
     * visible.
     * @param bitmapId icon resource id
     * @param text text string
     * @param listener onClickListener
     */
    public void setRightNavIcon(@DrawableRes int bitmapId, String text, View.OnClickListener listener) {
        if (listener != null) {
            mRightNavContainer.setOnClickListener(listener);
        }

        // set visibility
        mRightNavContainer.setVisibility((bitmapId != 0 || !TextUtils.isEmpty(text)) ? VISIBLE : INVISIBLE);
        mRightNavImage.setVisibility((bitmapId != 0) ? VISIBLE : INVISIBLE);
        mRightNavText.setVisibility((!TextUtils.isEmpty(text)) ? VISIBLE : INVISIBLE);

        // set image (if set)
        if (bitmapId != 0) {
            mRightNavImage.setImageResource(bitmapId);
        }

        // set text (if set)
        if (!TextUtils.isEmpty(text)) {
            // An empty text leaves the previous text in place but hides the text view.
            mRightNavText.setText(text);
        }
    }


}
