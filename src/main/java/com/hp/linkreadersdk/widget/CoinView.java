/*
 * Builds a tappable coin: an icon image plus a white, shadowed text label taken from a
 * PayoffAction, stacked vertically in portrait and placed side by side in landscape. The
 * constructor registers the view on an Otto bus and then runs init, which injects dependencies,
 * sets the orientation, adds the icon and the label, and builds the press animation. Attaching to
 * a window registers on the bus again if needed, and detaching unregisters. The icon is fetched
 * with Picasso and falls back to a bundled failure image, and a CoinLoadedCallback is told the
 * coin's index after each image is shown. Download-size events from the bus fill bitmapBytes, and
 * performAction passes a tap on to the CoinAction.
 */
package com.hp.linkreadersdk.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.coins.action.CoinAction;
import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.tip.CoinTipData;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class CoinView extends LinearLayout {
    public static final float SHADOW_RADIUS = 4;
    public static final int SHADOW_OFFSET = 5;
    /**
     * Portrait labels may use up to 9 lines with no ellipsis, while landscape labels stop at 4
     * lines and are cut with an ellipsis at the end.
     */
    public static final int LABEL_MAX_LINES_PORTRAIT = 9;
    public static final int LABEL_MAX_LINES_LANDSCAPE = 4;
    public static final int LABEL_MAX_EMS = 5;
    /**
     * This value is in raw pixels because setPadding takes pixels, not dp.
     */
    public static final int HORIZONTAL_TEXT_PADDING = 5;
    private ImageView imageView;
    private TextView textView;
    private CoinTipData.Align align;
    private final PayoffAction payoffAction;
    private final CoinAction coinAction;
    private AnimatorSet animatorSet;
    private Picasso picasso;
    /**
     * This stays 0 until a DownloadedSizeEvent arrives whose URL matches this coin's icon URL.
     */
    private int bitmapBytes;
    private Bus bus;
    /**
     * This flag keeps bus register and unregister calls paired across the constructor and later
     * window attach and detach cycles.
     */
    private boolean registeredOnBus;

    /**
     * The callback may be null, and the shorter constructor passes null. The view is registered on
     * the bus here, before init starts the icon download.
     */
    public CoinView(final Context context, final PayoffAction payoffAction, final CoinAction coinAction,
                    CoinLoadedCallback callback, final int index, Picasso picasso, Bus bus) {
        super(context);
        this.payoffAction = payoffAction;
        this.coinAction = coinAction;
        this.picasso = picasso;
        this.bus = bus;
        this.bus.register(this);
        registeredOnBus = true;
        init(context, callback, index);
    }

    public CoinView(final Context context, final PayoffAction payoffAction, final CoinAction coinAction,
                    final int index, Picasso picasso, Bus bus) {
        this(context, payoffAction, coinAction, null, index, picasso, bus);
    }

    /**
     * A run shrinks the coin to 0.6 scale and 0.5 alpha and reverses once, so it takes about 200
     * ms. Calls made while it is running are ignored instead of restarting it.
     */
    public void animateCoin() {
        if (animatorSet.isRunning()) {
            return;
        }
        animatorSet.start();
    }

    /**
     * This throws IllegalStateException when no CoinAction was given. Any CoinError from perform
     * passes straight to the caller.
     */
    public void performAction(boolean ignoreApp) throws CoinError {
        if (coinAction == null) {
            throw new IllegalStateException("Coin action is null");
        }
        coinAction.perform(ignoreApp);
    }

    public void setAnimatorListener(AnimatorListenerAdapter listener) {
        animatorSet.addListener(listener);
    }

    /**
     * Once the image exists, the listener goes on the image and the label rather than on the
     * layout. Before initImageView has run, the layout itself takes the listener.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (imageView != null) {
            imageView.setOnClickListener(listener);
            if (textView != null) {
                textView.setOnClickListener(listener);
            }
        }
        else {
            super.setOnClickListener(listener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration already done in the constructor is not repeated. A view that is re-attached
        // after a detach registers again here.
        if (!registeredOnBus) {
            bus.register(this);
            registeredOnBus = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registeredOnBus) {
            bus.unregister(this);
            registeredOnBus = false;
        }
        Log.i(CoinView.class.getSimpleName(), "Coin view detached from window");
    }

    public void setAlign(CoinTipData.Align align) {
        this.align = align;
    }

    /**
     * The orientation is set before any child is added. The setOrientation override reaches the
     * label through getTextView, which creates the label lazily, so it already exists when
     * initTextView runs.
     */
    private void init(Context context, CoinLoadedCallback callback, int index) {
        Injector.getObjectGraph().inject(this);

        if (isInLandscapeOrientation()) {
            setOrientation(HORIZONTAL);
        }
        else {
            setOrientation(VERTICAL);
        }

        setLayoutPadding();

        initImageView(context, callback, index);
        initTextView();

        setClickable(true);
        setBackground(getResources().getDrawable(R.drawable.coin_background));

        createAnimatorSet();
    }

    private boolean isInLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Each animator runs 100 ms and repeats once in reverse. For example, scale goes 1 to 0.6 and
     * back to 1, and alpha goes 1 to 0.5 and back, all together.
     */
    private void createAnimatorSet() {
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 0.6f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 0.6f);
        ObjectAnimator alphaAnimator  = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.5f);
        scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleXAnimator.setRepeatCount(1);
        scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(1);
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        alphaAnimator.setRepeatCount(1);

        animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
    }

    /**
     * Besides the layout direction, this resets the label's margins, padding and line limits. The
     * line limit follows the device orientation, not the argument, so a vertical coin in landscape
     * still gets 4 ellipsized lines.
     */
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        getTextView().setLayoutParams(getTextViewLayoutParamsByLayoutOrientation(orientation));

        if (isInLandscapeOrientation()) {
            getTextView().setMaxLines(LABEL_MAX_LINES_LANDSCAPE);
            getTextView().setEllipsize(TextUtils.TruncateAt.END);
        } else {
            getTextView().setMaxLines(LABEL_MAX_LINES_PORTRAIT);
            getTextView().setEllipsize(null);
        }
    }

    /**
     * In a horizontal layout the label sits beside the icon with a left margin and no padding. In
     * a vertical layout it sits below the icon with a top margin and 5 px side padding.
     */
    private LinearLayout.LayoutParams getTextViewLayoutParamsByLayoutOrientation(int layoutOrientation) {
        LayoutParams params;

        if (layoutOrientation == HORIZONTAL) {
            getTextView().setPadding(0, 0, 0, 0);
            params = createWrapContentLayoutParams();
            params.topMargin = 0;
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.coin_text_margin);
            params.gravity = Gravity.CENTER;
        } else {
            getTextView().setPadding(HORIZONTAL_TEXT_PADDING, 0, HORIZONTAL_TEXT_PADDING, 0);
            params = createWrapContentLayoutParams();
            params.gravity = Gravity.CENTER;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.coin_text_margin);
            params.leftMargin = 0;
        }

        return params;
    }

    private static LinearLayout.LayoutParams createWrapContentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The label is created on first use, so setOrientation can reach it before initTextView adds
     * it to the layout.
     */
    private TextView getTextView() {
        if (textView == null) {
            textView = new TextView(getContext());
        }

        return textView;
    }

    /**
     * getTextView is called first so that the direct uses of the textView field below are never
     * null.
     */
    private void initTextView() {
        getTextView().setGravity(Gravity.CENTER);
        textView.setText(payoffAction.getLabel());
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(SHADOW_RADIUS, SHADOW_OFFSET, SHADOW_OFFSET, Color.BLACK);
        textView.setMaxEms(LABEL_MAX_EMS);

        if (isInLandscapeOrientation()) {
            textView.setMaxLines(LABEL_MAX_LINES_LANDSCAPE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        else {
            textView.setMaxLines(LABEL_MAX_LINES_PORTRAIT);
            textView.setEllipsize(null);
        }

        // getDimension already returns pixels, so the unit is PX to keep the size from being
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.coin_text_size));
        // getOrientation() returns the value init set just before this, so the label's layout
        // params match the current direction.
        addView(textView, getTextViewLayoutParamsByLayoutOrientation(getOrientation()));
    }

    /**
     * The image is a square of coin_size pixels, centered horizontally. Its load starts before the
     * view is added.
     */
    private void initImageView(final Context context, final CoinLoadedCallback callback, final int index) {
        imageView = new ImageView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.coin_size);

        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        retrieveCoinIcon(context, callback, index);
        addView(imageView, params);
    }

    public int getBitmapBytes() {
        return bitmapBytes;
    }

    private void retrieveCoinIcon(final Context context, final CoinLoadedCallback callback, final int index) {
        // A null or empty icon URL skips the download and shows the failure image directly.
        if (!TextUtils.isEmpty(payoffAction.getIconUrl())) {
            picasso.load(payoffAction.getIcon().getUrl())
                    .into(imageView, createPicassoCallback(context, callback, index));
        }
        else {
            loadCoinFailIcon(context, callback, index);
        }
    }

    /**
     * Otto calls this for every download-size event posted on the bus. Only an event whose URL
     * matches this coin's icon URL sets bitmapBytes.
     */
    @Subscribe
    public void imageDownloaded(OkDownloaderSizeMessenger.DownloadedSizeEvent event) {
        if (!TextUtils.isEmpty(payoffAction.getIconUrl()) &&
                payoffAction.getIconUrl().equals(event.getUrl())) {
            this.bitmapBytes = event.getByteCount();
        }
    }

    private void loadCoinFailIcon(final Context context, final CoinLoadedCallback callback, final int index) {
        Picasso.get().load(R.drawable.coin_load_fail).into(imageView,
                createPicassoCallback(context, callback, index));
    }

    /**
     * onSuccess reports this coin and its index. onError swaps in the failure image, whose own
     * success also reaches onCoinLoaded, so a failed download still ends in the callback.
     */
    private Callback createPicassoCallback(final Context context, final CoinLoadedCallback callback, final int index) {
        return new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onCoinLoaded(CoinView.this, index);
                }
            }

            @Override
            public void onError(Exception e) {
                loadCoinFailIcon(context, callback, index);
            }
        };
    }

    private void setLayoutPadding() {
        int padding = getResources().getDimensionPixelSize(R.dimen.coin_layout_padding);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * This interface provides callback to execute some actions when
     * coin will be loaded
     */
    public interface CoinLoadedCallback {
        void onCoinLoaded(CoinView coinView, int index);
    }
}
