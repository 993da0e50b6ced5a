/*
 * Builds a Material bottom bar from the snackbar layout and configures it through chained setters
 * for text, subtext, icons, actions and background. The static factories inflate the layout
 * against the parent, wrap it with a callback that animates vertical scale, and set the duration;
 * makeDefault also fixes the height. Each setter looks up its child view by id on every call,
 * makes it visible where needed and returns this, so calls can be chained before the bar is shown.
 */
package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.hp.impulse.sprocket.R;

public class CustomSnackbar extends BaseTransientBottomBar<CustomSnackbar> {

    public enum SnackBarSize {
        SMALL, REGULAR
    }

    private static final int SMALL_DP = 30;
    private static final int DEFAULT_DP = 45;

    /**
     * Private, so instances come only from make or makeDefault, which supply the inflated view and
     * its matching animation callback.
     */
    private CustomSnackbar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
        super(parent, content, contentViewCallback);
    }

    /**
     * Make a CustomSnackbar whose view is inflated into the given parent.
     *
     * @param parent   The parent of the snackbar's view.
     * @param duration How long to display the message. Can be {@link #LENGTH_SHORT} or {@link
     *                 #LENGTH_LONG}
     */
    @NonNull
    public static CustomSnackbar make(@NonNull ViewGroup parent, @Duration int duration) {
        // Now we'll inflate our custom view
        View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar, parent, false);

        // Create our ContentViewCallback.
        final ContentViewCallback contentViewCallback = new ContentViewCallback(customView);

        // Now we create our Snackbar instance
        CustomSnackbar customSnackbar = new CustomSnackbar(parent, customView, contentViewCallback);

        // Set the duration
        customSnackbar.setDuration(duration);


        // The view keeps whatever height the layout declares; only makeDefault overrides it.
        return customSnackbar;
    }

    /**
     * Make a CustomSnackbar whose view is inflated into the given parent, with the default height.
     *
     * @param parent   The parent of the snackbar's view.
     * @param duration How long to display the message. Can be {@link #LENGTH_SHORT} or {@link
     *                 #LENGTH_LONG}
     */
    @NonNull
    public static CustomSnackbar makeDefault(@NonNull ViewGroup parent, @Duration int duration) {
        // Now we'll inflate our custom view
        View customView = LayoutInflater.from(parent.getContext()).inflate(R.layout.snackbar, parent, false);

        // Converts DEFAULT_DP to pixels using the screen density: at 480 dpi, 45 dp × 480 / 160
        // gives 135 px.
        float pixels = CustomSnackbar.convertDpToPixel(DEFAULT_DP, getDensityDPI(parent.getContext()));

        // Layout params exist here because the view was inflated against the parent with
        // attachToRoot false, which assigns params generated by the parent. The float height is
        // truncated to an int.
        customView.getLayoutParams().height = (int) pixels;
        // Create our ContentViewCallback.
        final ContentViewCallback contentViewCallback = new ContentViewCallback(customView);

        // Now we create our Snackbar instance
        CustomSnackbar customSnackbar = new CustomSnackbar(parent, customView, contentViewCallback);

        // Set the duration
        customSnackbar.setDuration(duration);


        return customSnackbar;
    }

    // The custom methods

    @NonNull
    public CustomSnackbar setText(@StringRes int resId) {
        // The text view is found again on each call, so these setters rely on the bar's view
        // holding the snackbar layout with this id.
        TextView textView = getView().findViewById(R.id.snackbar_text);
        textView.setText(resId);
        return this;
    }

    @NonNull
    public CustomSnackbar setText(@StringRes int resId, @ColorRes int colorId) {
        TextView textView = getView().findViewById(R.id.snackbar_text);
        textView.setText(resId);
        // colorId is a colour resource id, resolved through the view's resources, not a colour
        // value.
        textView.setTextColor(getView().getResources().getColor(colorId));
        return this;
    }

    @NonNull
    public CustomSnackbar setText(String str, @ColorRes int colorId) {
        TextView textView = getView().findViewById(R.id.snackbar_text);
        textView.setText(str);
        textView.setTextColor(getView().getResources().getColor(colorId));
        return this;
    }

    @NonNull
    public CustomSnackbar setSubtext(@StringRes int resId) {
        TextView textView = getView().findViewById(R.id.snackbar_subtext);
        // The subtext view is shown only once text is set; until then it keeps the visibility the
        // layout gives it.
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
        return this;
    }

    @NonNull
    public CustomSnackbar setSubtext(@StringRes int resId, @ColorRes int colorId) {
        TextView textView = getView().findViewById(R.id.snackbar_subtext);
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
        textView.setTextColor(getView().getResources().getColor(colorId));
        return this;
    }

    @NonNull
    public CustomSnackbar setStartIconDrawable(Drawable drawable) {
        ImageView imageView = getView().findViewById(R.id.iv_start_icon);
        imageView.setImageDrawable(drawable);
        // Setting either start icon also reveals the icon view.
        imageView.setVisibility(View.VISIBLE);
        return this;
    }

    @NonNull
    public CustomSnackbar setStartIconResource(@DrawableRes int resId) {
        ImageView imageView = getView().findViewById(R.id.iv_start_icon);
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
        return this;
    }

    @NonNull
    public CustomSnackbar setAction(@DrawableRes int resId, final View.OnClickListener listener) {
        // Defaults to dismissing the bar after the listener runs.
        return setAction(resId, true, listener);
    }

    @NonNull
    public CustomSnackbar setAction(@DrawableRes int resId, boolean dismissOnClick, final View.OnClickListener listener) {
        ImageView imageView = getView().findViewById(R.id.snackbar_action);
        imageView.setImageResource(resId);
        imageView.setVisibility(View.VISIBLE);
        // The wrapper tolerates a null listener, so the action can simply dismiss. When both
        // apply, the listener runs before dismiss.
        imageView.setOnClickListener((View.OnClickListener) view -> {
            if (listener != null) {
                listener.onClick(view);
            }
            if (dismissOnClick) {
                dismiss();
            }
        });
        return this;
    }

    @NonNull
    public CustomSnackbar setActionText(@StringRes int resId, final View.OnClickListener listener) {
        return setActionText(resId, true, listener);
    }

    @NonNull
    public CustomSnackbar setActionText(@StringRes int resId, boolean dismissOnClick, final View.OnClickListener listener) {
        // The action text is looked up as an HPTextView, so the layout must declare that type for
        // this id.
        HPTextView textView = getView().findViewById(R.id.snackbar_action_text);
        textView.setText(resId);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener((View.OnClickListener) view -> {
            if (listener != null) {
                listener.onClick(view);
            }
            if (dismissOnClick) {
                dismiss();
            }
        });
        return this;
    }

    @NonNull
    public CustomSnackbar setActionText(@StringRes int resId, @ColorRes int textColor, final View.OnClickListener listener) {
        // Same as the colourless variant but also colours the text; dismissal on click again
        // defaults to true.
        return setActionText(resId, textColor, true, listener);
    }

    @NonNull
    public CustomSnackbar setActionText(@StringRes int resId, @ColorRes int textColor, boolean dismissOnClick, final View.OnClickListener listener) {
        HPTextView textView = getView().findViewById(R.id.snackbar_action_text);
        textView.setText(resId);
        textView.setTextColor(getView().getResources().getColor(textColor));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener((View.OnClickListener) view -> {
            if (listener != null) {
                listener.onClick(view);
            }
            if (dismissOnClick) {
                dismiss();
            }
        });
        return this;
    }

    @NonNull
    public CustomSnackbar setBackgroundColor(@ColorRes int resId) {
        // Unlike the text setters, this resolves the colour through ContextCompat with the bar's
        // context.
        getView().setBackgroundColor(ContextCompat.getColor(getContext(), resId));
        return this;
    }

    private static int getDensityDPI(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    private static float convertDpToPixel(float dp, int densityDPI) {
        // DENSITY_DEFAULT is the 160 dpi baseline, so 1 dp equals 1 px at 160 dpi and 2 px at 320
        // dpi.
        return dp * ((float) densityDPI / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Supplies the show and hide animations to the base bar, which calls them with its own delay
     * and duration.
     */
    private static class ContentViewCallback implements BaseTransientBottomBar.ContentViewCallback {
        private final View content;

        ContentViewCallback(View content) {
            this.content = content;
        }

        @Override
        public void animateContentIn(int delay, int duration) {
            // Scale is reset to 0 first so the entry always grows from collapsed, even if an
            // earlier animation left it partly scaled.
            content.setScaleY(0f);
            ViewCompat.animate(content)
                    .scaleY(1f)
                    .setDuration(duration)
                    .setStartDelay(delay);
        }

        @Override
        public void animateContentOut(int delay, int duration) {
            // The exit starts from full height and collapses to 0 over the given duration after
            // the delay.
            content.setScaleY(1f);
            ViewCompat.animate(content)
                    .scaleY(0f)
                    .setDuration(duration)
                    .setStartDelay(delay);
        }
    }

}
