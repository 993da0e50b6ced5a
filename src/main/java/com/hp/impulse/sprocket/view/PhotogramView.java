package com.hp.impulse.sprocket.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caverock.androidsvg.SVGImageView;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.util.ExifUtil;
import com.hp.impulse.sprocket.util.TemplateData;
import com.hp.impulse.sprocket.util.TemplateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.TypefaceUtils;

/**
 * Displays a photogram consisting of a background image, a photo, SVG artwork, icons and text
 * boxes overlaid, and a user editable description. The placement of the elements is described by
 * the template data.
 */
public class PhotogramView extends FrameLayout {
    /**
     * Alpha byte that replaces the alpha channel of a template text color, producing the hint and
     * border color of the description box while keeping its RGB.
     */
    private static final int ALPHA = 0xB3000000;
    /**
     * Displays the photo within the picture box from the current template data.
     */
    public final InteractiveImageView picBox;

    /**
     * Text box for user entered description.
     */
    public final SentimentEditText descriptionBox;

    /**
     * Map of machine readable identifiers to display components for static and user text. The
     * elements of this map do not include the user entered description. If static text was not
     * declared in the template the corresponding {@link TextView} will be null.
     */
    public final Map<String, TextView> textBoxen = new HashMap<>(10);

    /**
     * Map of machine readable identifiers to display components for icons. If an icon was not
     * declared in the template the corresponding {@link ImageView} will be {@code null}.
     */
    public final Map<String, ImageView> iconBoxen = new HashMap<>(10);

    /**
     * Template data used to construct this view defining the size & position of its elements,
     * the icon set described by this view and the set of dynamic data to be displayed. May be
     * null until such time as the template is set.
     */
    private TemplateData templateData;

    /**
     * Data describing the photo (description, date, location and similar) used to fill the boxes.
     */
    private ImageData imageData;

    /**
     * Painted behind decorations and icons, center-cropped.
     */
    public final ImageView background;

    /**
     * SVG artwork from the template, laid out to fill this view.
     */
    public final SVGImageView artwork;

    /**
     * Amount of space in template pixels needed to pad to the sentiment text box.
     */
    private int sentimentPadding;

    /**
     * Horizontal padding in template pixels applied to each side of the static text boxes when
     * they are laid out.
     */
    private int textHorizontalPadding;
    /**
     * Owned by this view: it is recycled as soon as another background replaces it, so callers
     * must not keep drawing a bitmap they have passed in here.
     */
    private Bitmap backgroundBitmap;
    /**
     * Ratio of view pixels to template pixels, set in onMeasure and applied to every box, padding
     * and text size. It stays 1.0 until the first measure with a template.
     */
    private float sizeFactor = 1.0f;
    /**
     * Scratch rectangle reused by every transform, measure and layout call to avoid allocating
     * during layout passes. It is only valid until the next transformBox call.
     */
    private final RectF tempBounds = new RectF();

    /**
     * Indicates the text and icon boxen need the data they contain filled into them.
     */
    private boolean needsRefill;

    /**
     * Indicates the layout has changed and build() needs to be called.
     */
    private boolean needsRebuild;
    /**
     * Never null, so fill() can look icons up without checking. A null icon set is mapped to an
     * empty map.
     */
    private Map<String, Bitmap> icons = Collections.emptyMap();

    public PhotogramView(Context context) {
        this(context, null);
    }

    public PhotogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new ImageView(context);

        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        artwork = new SVGImageView(context);
        picBox = new InteractiveImageView(context);
        picBox.setId(R.id.pic_box);

        // A long press on the photo opens a dialog where the user can override the place name
        // shown in the "location" text box.
        picBox.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (imageData == null) {
                    return false;
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Dialog_Alert);

                alertDialog.setTitle(R.string.location_override_title);

                final EditText input = new EditText(context);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                input.setLayoutParams(lp);
                input.setSingleLine();
                input.setHint(R.string.location_override_hint);

                input.setText(imageData.placeName);

                alertDialog.setView(input);

                alertDialog.setIcon(android.R.drawable.ic_menu_mylocation);

                alertDialog.setPositiveButton(getContext().getString(R.string.location_override_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String newPlaceName = input.getText().toString();

                        // The name is only replaced and marked as edited when the text actually
                        // differs, so confirming unchanged text leaves the edited flag as it was.
                        if (!newPlaceName.equals(imageData.placeName)) {
                            imageData.isPlaceNameEdited = true;
                            imageData.placeName = newPlaceName;

                            // Only refills the location box when the template declares one; other
                            // boxes are not touched.
                            if (templateData.textBoxen.containsKey("location")) {
                                TemplateData.TextBox locationBox = templateData.textBoxen.get("location");
                                TextView view = textBoxen.get("location");

                                fillTextData("location", view, locationBox, imageData);
                            }
                        }
                    }
                });

                alertDialog.setNegativeButton(getContext().getString(R.string.location_override_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();

                return true;
            }
        });

        // COMPLEX_UNIT_PX returns the value unchanged, so this is 4 template pixels. It is scaled
        // by sizeFactor when used.
        sentimentPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics());

        // A negative value: layoutBox subtracts it from the left edge and adds it to the right, so
        // each static text box is laid out 2 template pixels narrower on each side than its
        // template bounds.
        textHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, -2, getResources().getDisplayMetrics());

        LayoutInflater mInflater =
                (LayoutInflater) context.
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        descriptionBox = (SentimentEditText) mInflater.inflate(R.layout.view_sentiment_edit_text, null);
        descriptionBox.setId(R.id.description_box);
        // The description stays non-focusable until requestTextFocus(), so touches on it do not
        // open the keyboard during normal viewing.
        descriptionBox.setFocusable(false);
        descriptionBox.setFocusableInTouchMode(false);

        // Listen for changes to update the model.
        descriptionBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing to do.
            }

            @Override
            public void afterTextChanged(Editable s) {
            	// Text can change before any image data is set, for example through fill() or a
            	// template without data. In that case there is no model to update.
            	if (imageData != null) {
            		imageData.description = s.toString();
            	}
            }
        });

        addView(background);
        addView(picBox);
        // Added up front; build() removes it again when the template declares no description box.
        addView(descriptionBox);

        // Applied last, because setTemplateData only raises flags and the child views must already
        // exist.
        applyAttrs(attrs);
    }

    /**
     * Sets the template describing the layout of this view. The child views are rebuilt and
     * refilled on the next measure or layout pass.
     */
    public void setTemplateData(TemplateData templateData) {
        // Only flags the work. The rebuild and refill run in the next onMeasure or onLayout.
        this.templateData = templateData;
        needsRebuild = true;
        needsRefill = true;
    }

    /**
     * Sets the image data used to fill the boxes. The boxes are refilled on the next measure
     * pass.
     */
    public void setImageData(ImageData imageData) {
        this.imageData = imageData;
        needsRefill = true;
    }

    public void setBackgroundImage(Bitmap bitmap) {
        if (backgroundBitmap != null) {
            // The previous bitmap is recycled before the new one is shown. Passing the same bitmap
            // again would recycle the bitmap that is about to be displayed.
            backgroundBitmap.recycle();
        }
        backgroundBitmap = bitmap;
        background.setImageBitmap(bitmap);
    }

    public void setPhoto(Bitmap bitmap) {
        picBox.setImageBitmap(bitmap);
    }

    /**
     * If the current templateData is not null adds sub-components of this view to match their
     * declaration in the template. This does not size them; that happens when this view is
     * measured and laid out.
     *
     * If the current templateData is null all sub-components are removed from the display
     * hierarchy.
     *
     * No-op unless a rebuild is pending.
     */
    public void build() {
        // Runs at most once per template change; needsRebuild is cleared on both paths.
        if (needsRebuild) {
            if (templateData == null) {
                artwork.setImageDrawable(null);
                if (artwork.getParent() != null) {
                    removeView(artwork);
                }
                if (descriptionBox.getParent() != null) {
                    removeView(descriptionBox);
                }
                for (TextView view : textBoxen.values()) {
                    removeView(view);
                }
                for (ImageView view : iconBoxen.values()) {
                    removeView(view);
                }
                // The maps are cleared only after their views are detached, because the loops
                // above need the old entries.
                textBoxen.clear();
                iconBoxen.clear();
                needsRebuild = false;
            } else {
                if (templateData.artwork != null) {
                    artwork.setSVG(templateData.artwork);
                    if (artwork.getParent() == null) {
                        // Artwork sits directly above the background.
                        addView(artwork, indexOfChild(background) + 1);
                    }
                } else {
                    artwork.setImageDrawable(null);
                    if (artwork.getParent() != null) {
                        removeView(artwork);
                    }
                }
                if (descriptionBox.getParent() != null && templateData.descriptionBox == null) {
                    removeView(descriptionBox);
                } else if (descriptionBox.getParent() == null &&
                        templateData.descriptionBox != null) {
                    addView(descriptionBox);
                }

                // Really simple approach, just ditch everything and recreate.
                for (TextView view : textBoxen.values()) {
                    removeView(view);
                }
                for (ImageView view : iconBoxen.values()) {
                    removeView(view);
                }
                textBoxen.clear();
                iconBoxen.clear();

                for (Map.Entry<String, TemplateData.TextBox> entry : templateData.textBoxen.entrySet()) {
                    TextView view = new TextView(getContext());
                    view.setSingleLine();
                    view.setHorizontallyScrolling(false);
                    view.setEllipsize(TextUtils.TruncateAt.END);
                    // Tagged with the template id so that views can be found again by key.
                    view.setTag(entry.getKey());
                    addView(view);
                    textBoxen.put(entry.getKey(), view);
                }

                for (Map.Entry<String, TemplateData.IconBox> entry : templateData.iconBoxen.entrySet()) {
                    ImageView view = new ImageView(getContext());
                    view.setTag(entry.getKey());
                    addView(view);
                    iconBoxen.put(entry.getKey(), view);
                }

                needsRebuild = false;
            }
        }
    }

    /**
     * Set associated data in text and icon boxen. No-op unless a refill is pending and both the
     * imageData and templateData are set.
     */
    public void fill() {
        // needsRefill stays true while data or template is missing, so the fill happens as soon as
        // both are present.
        if (needsRefill && imageData != null && templateData != null) {
            descriptionBox.setText(imageData.description);

            for (Map.Entry<String, TemplateData.TextBox> entry : templateData.textBoxen.entrySet()) {
                TextView view = textBoxen.get(entry.getKey());

                fillTextData(entry.getKey(), view, entry.getValue(), imageData);
            }

            for (Map.Entry<String, TemplateData.IconBox> entry : templateData.iconBoxen.entrySet()) {
                ImageView view = iconBoxen.get(entry.getKey());
                Bitmap bitmap = icons.get(entry.getKey());

                // Icons without a bitmap in the current set keep whatever image they already had.
                if (view != null && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
            }

            needsRefill = false;
        }
    }

    /**
     * Draws this view into the given canvas in print state. No-suggestion input is forced so
     * spell-check underlines are not rendered, and both settings are restored afterwards.
     */
    public void createPrintableBitmap(Canvas canvas) {
        descriptionBox.setPrintState(true);
        int savedInputType = descriptionBox.getInputType();
        // Force no auto-suggest before creating rendering.
        descriptionBox.setInputType(savedInputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        draw(canvas);
        // Get back our appears-editable look.
        descriptionBox.setInputType(savedInputType);
        descriptionBox.setPrintState(false);
    }

    /**
     * Set an OnClickListener to detect clicks on the text description view
     * @param onClickListener OnClickListener to be set for detection
     */
    public void setTextOnClickListener(OnClickListener onClickListener) {
        descriptionBox.setOnClickListener(onClickListener);
    }

    /**
     * Set an OnFocusChangeListener to detect focus changes on the text description view
     * @param onFocusChangedListener OnFocusChangeListener to be set for detection
     */
    public void setTextOnFocusChanged(OnFocusChangeListener onFocusChangedListener){
        descriptionBox.setOnFocusChangeListener(onFocusChangedListener);
    }

    /**
     * Set an OnBackButtonPressed listener to detect clicks on the back button while description view
     * is on focus
     * @param textingAndBackButtonPressedListener OnBackButtonPressed listener to be set for detection
     */
    public void setTextOnBackButtonPressedListener(SentimentEditText.OnBackButtonPressed textingAndBackButtonPressedListener) {
        descriptionBox.setOnBackButtonPressed(textingAndBackButtonPressedListener);
    }

    public void requestTextFocus() {
        descriptionBox.setFocusable(true);
        descriptionBox.setFocusableInTouchMode(true);
        descriptionBox.requestFocus();
    }

    public void releaseTextFocus() {
        descriptionBox.setFocusable(false);
        descriptionBox.setFocusableInTouchMode(false);
        descriptionBox.clearFocus();
    }

    public void setImageMatrix(@NonNull Matrix matrix) {
        picBox.setImageMatrix(matrix);
    }

    @NonNull
    public Matrix getImageMatrix() {
        return picBox.getImageMatrixOnly();
    }

    /**
     * Lays out the children at their template bounds scaled by the size factor computed during
     * measuring, building the children first if a rebuild is pending.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The FrameLayout pass positions children by gravity; the template positions below then
        // override it.
        super.onLayout(changed, l, t, r, b);

        if (templateData != null) {
            // Lay out the backdrop over the whole measured area.
            background.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

            transformBox(tempBounds, templateData.picBox.bounds);
            layoutBox(displayMetrics, picBox, tempBounds, 0, 0);

            // Description box uses scaled padding.
            int sentimentPaddingScaled = (int) Math.floor((sentimentPadding * sizeFactor));
            layoutTextBox(templateData.descriptionBox, descriptionBox, displayMetrics,
                    sentimentPaddingScaled, sentimentPaddingScaled);

            // The description box is laid out before this check because it exists from
            // construction. Text and icon views only exist after build().
            if (needsRebuild) {
                build();
            }

            // The cast truncates toward zero. Example: -2 * 0.333 = -0.67 gives 0, so small scales
            // drop this padding.
            int paddingHorizontal = (int) (textHorizontalPadding * sizeFactor);
            for (Map.Entry<String, TemplateData.TextBox> entry : templateData.textBoxen.entrySet()) {
                TextView view = textBoxen.get(entry.getKey());

                layoutTextBox(entry.getValue(), view, displayMetrics, paddingHorizontal, 0);
            }

            for (Map.Entry<String, TemplateData.IconBox> entry : templateData.iconBoxen.entrySet()) {
                ImageView view = iconBoxen.get(entry.getKey());

                layoutIconBox(entry.getValue(), view, displayMetrics);
            }

            if (artwork.getParent() != null) {
                artwork.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        }
    }

    private void layoutTextBox(TemplateData.TextBox textboxData, TextView box, DisplayMetrics displayMetrics, int paddingHorizontal, int paddingVertical) {
        if (textboxData != null) {
            transformBox(tempBounds, textboxData.bounds);
            layoutBox(displayMetrics, box, tempBounds, paddingHorizontal, paddingVertical);
        }
    }

    private void layoutIconBox(TemplateData.IconBox iconBox, ImageView box, DisplayMetrics metrics) {
        if (iconBox != null) {
            transformBox(tempBounds, iconBox.bounds);
            layoutBox(metrics, box, tempBounds, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Without a template the view takes no space, whatever the parent offers.
        if (templateData == null) {
            // If you take no template then you have no dimensions.
            setMeasuredDimension(0, 0);
            setMinimumHeight(0);
            setMinimumWidth(0);
        } else {
            // Set dimensions to the largest measured width/height that matches the aspect ratio of
            // the template.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // COMPLEX_UNIT_PX leaves the value as is; template units are treated as pixels.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, templateData.width, displayMetrics);
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, templateData.height, displayMetrics);
            setMinimumWidth(width);
            setMinimumHeight(height);

            int wMode = MeasureSpec.getMode(widthMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);
            int measuredWidth;
            switch (wMode) {
                case MeasureSpec.AT_MOST:
                    measuredWidth = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
                    break;

                case MeasureSpec.EXACTLY:
                    measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
                    break;

                default:
                    measuredWidth = width;
                    break;
            }

            int measuredHeight;
            switch (hMode) {
                case MeasureSpec.AT_MOST:
                    measuredHeight = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                    break;

                case MeasureSpec.EXACTLY:
                    measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
                    break;

                default:
                    measuredHeight = height;
                    break;
            }

            // Example: a 600x900 template under AT_MOST 300x300 gives xScale 0.5 and yScale 0.333.
            // sizeFactor becomes 0.333 and the final size is 200x300, keeping the template aspect
            // ratio inside the offered space.
            float xScale = (float) measuredWidth / width;
            float yScale = (float) measuredHeight / height;

            sizeFactor = Math.min(xScale, yScale);

            int finalWidth = (int) (width * sizeFactor);
            int finalHeight = (int) (height * sizeFactor);

            // One-time set layout parameters of background.
            FrameLayout.LayoutParams layoutParams = (LayoutParams) background.getLayoutParams();
            // Layout params are only created the first time. Later size changes rely on the
            // EXACTLY specs below, not on these params.
            if (layoutParams == null) {
                FrameLayout.LayoutParams newLayoutParams = new LayoutParams(finalWidth, finalHeight);
                background.setLayoutParams(newLayoutParams);
            }
            // Measure the background at exactly the scaled size.
            int widthSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(finalHeight, MeasureSpec.EXACTLY);

            measureChild(background, widthSpec, heightSpec);

            transformBox(tempBounds, this.templateData.picBox.bounds);
            measureBox(displayMetrics, picBox, tempBounds);

            // Only when the template declares a description box.
            if (templateData.descriptionBox != null) {
                // Scale padding.
                int sentimentPaddingScaled = (int) Math.floor((sentimentPadding * sizeFactor));
                descriptionBox.setPadding(
                        sentimentPaddingScaled,
                        sentimentPaddingScaled,
                        sentimentPaddingScaled,
                        sentimentPaddingScaled);
                transformAndMeasureBox(displayMetrics, templateData.descriptionBox.bounds, descriptionBox);
                configureEditTextBox(templateData.descriptionBox, descriptionBox);
            }

            // Rebuild before fill: fill() looks up views by id and needs the new views to exist.
            if (needsRebuild) {
                build();
            }

            // Fill before the text boxes are updated: configureTextBoxText chooses gravity from
            // the text, so multi-line dates must already be set.
            if (needsRefill) {
                fill();
            }

            // Update and measure text boxen created above.
            for (Map.Entry<String, TemplateData.TextBox> entry : templateData.textBoxen.entrySet()) {
                TextView view = textBoxen.get(entry.getKey());

                updateTextBox(displayMetrics, entry.getValue(), view);
            }

            // Update and measure icon boxen.
            for (Map.Entry<String, TemplateData.IconBox> entry : templateData.iconBoxen.entrySet()) {
                ImageView view = iconBoxen.get(entry.getKey());

                updateIconBox(displayMetrics, entry.getValue(), view);
            }

            if (artwork.getParent() != null) {
                artwork.measure(finalWidth, finalHeight);
            }

            // Overrides the size chosen by super.onMeasure with the aspect-preserving size.
            setMeasuredDimension(finalWidth, finalHeight);
        }
    }

    void updateTextBox(DisplayMetrics metrics, TemplateData.TextBox textBoxData, TextView view) {
        if (textBoxData != null) {
            transformAndMeasureBox(metrics, textBoxData.bounds, view);
            configureTextBoxText(textBoxData, view);
        }
    }

    void updateIconBox(DisplayMetrics metrics, TemplateData.IconBox iconBoxData, ImageView imageView) {
        if (iconBoxData != null) {
            // Icons are scaled down to fit their box but never enlarged.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            transformAndMeasureBox(metrics, iconBoxData.bounds, imageView);
        }
    }

    /**
     * Scales template coordinates by sizeFactor. Example: left 120 at factor 0.5 gives 60.
     */
    private void transformBox(RectF dstBounds, RectF srcBounds) {
        dstBounds.set(
                srcBounds.left * sizeFactor,
                srcBounds.top * sizeFactor,
                srcBounds.right * sizeFactor,
                srcBounds.bottom * sizeFactor);
    }

    private void transformAndMeasureBox(DisplayMetrics displayMetrics, RectF bounds, View box) {
        if (bounds != null) {
            transformBox(tempBounds, bounds);
        }
        measureBox(displayMetrics, box, tempBounds);
    }

    private void configureTextBoxText(TemplateData.TextBox boxData, TextView box) {
        AssetManager assetManager = getContext().getAssets();
        // The typeface is loaded from app assets by the path the template names.
        Typeface typeface = TypefaceUtils.load(assetManager, boxData.typeface);

        // Multi-line text is centred; single-line text keeps the template alignment and is
        // centred vertically.
        if (box.getText().toString().contains("\n")) {
            box.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        } else {
            box.setGravity(Gravity.CENTER_VERTICAL | boxData.textAlignment);
        }
        box.setTypeface(typeface);
        // Floored to whole pixels. Example: 17 * 0.333 = 5.66 gives 5.
        box.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) Math.floor(boxData.textSize * sizeFactor));
        box.setTextColor(boxData.textColor);
        box.setRotation(boxData.rotation);
    }

    private void configureEditTextBox(TemplateData.TextBox boxData, EditText box) {
        configureTextBoxText(boxData, box);
        // Keeps the template RGB and replaces its alpha. Example: 0xFF102030 becomes 0xB3102030.
        int editTextColor = ALPHA | (0xFFFFFF & boxData.textColor);
        box.setHint(getContext().getString(R.string.description_box_hint_text));
        box.setHintTextColor(editTextColor);
        // Replaces the vertical centring that configureTextBoxText added, leaving only the
        // template alignment.
        box.setGravity(boxData.textAlignment);
        ((SentimentEditText)box).setBorderOkColor(editTextColor);
    }

    private void applyAttrs(AttributeSet attrs) {
        if (!isInEditMode() && attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PhotogramView);

            // Template source attribute.
            String templateSrc = a.getString(0);
            if (templateSrc != null) {
                setTemplateData(TemplateUtil.syncParseSVG(getContext(), templateSrc, null));
            }

            a.recycle();
        }
    }

    /**
     * Size a box to the given dimensions in template units scaled to the physical view
     * space.
     */
    private void measureBox(DisplayMetrics displayMetrics, View box, RectF bounds) {
        // Rounded up so a fractional box is not clipped by one pixel.
        int width = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, bounds.width(), displayMetrics));

        int height = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, bounds.height(), displayMetrics));

        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        // Set the layout parameters so that they follow the bounds of the box (from the
        // template).
        FrameLayout.LayoutParams layoutParams = (LayoutParams) box.getLayoutParams();
        if (layoutParams == null) {
            FrameLayout.LayoutParams newLayoutParams = new LayoutParams(width, height);
            box.setLayoutParams(newLayoutParams);
        }

        // EXACTLY specs force the child to the template box size regardless of its content.
        measureChild(box, widthSpec, heightSpec);
    }

    /**
     * Fill a particular box with its respective data, according to the box id
     *
     * @param id Box id
     * @param view View linked with the id on the view hierarchy
     * @param box The BoxData representing the TextView box
     * @param data The tags containing info to fill the box with
     */
    private void fillTextData(String id, TextView view, TemplateData.TextBox box, ImageData data) {
        // Ids not listed here are left as they are. For each listed id, missing data hides both
        // the text and any icon with the same id.
        switch (id) {
            case "username":
                if (data.authorName != null) {
                    view.setText(data.authorName);
                    showComponent(id);
                } else {
                    hideComponent(id);
                }
                break;
            case "date":
                // A non-positive time counts as unknown. The "calendar" icon is hidden along with
                // the date.
                if (data.timeInMillis > 0) {
                    Calendar dateTaken = Calendar.getInstance();
                    dateTaken.setTimeInMillis(data.timeInMillis);
                    // A literal backslash-n in the template format is quoted so SimpleDateFormat
                    // passes it through, then turned into a real newline. Example: "dd MMM\nyyyy"
                    // gives "05 Mar" and "2021" on two lines.
                    String format = fixYear(box.dateFormat)
                            .replace("\\n", "'\\n'");
                    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                    // Multi-line output must be allowed here, after build() made every text box
                    // single-line.
                    view.setSingleLine(false);
                    view.setText(sdf.format(dateTaken.getTime()).replace("\\n", "\n"));
                    showComponent(id);
                    showComponent("calendar");
                } else {
                    hideComponent(id);
                    hideComponent("calendar");
                }
                break;
            case "ISO":
                if (data.iso != 0) {
                    // Values above 1000 are shown in thousands using integer division. Example:
                    // 1600 gives "1k", and 1000 stays "1000".
                    view.setText((data.iso > 1000) ? String.format("%dk", data.iso/1000) :
                            String.format("%d", data.iso));
                    showComponent(id);
                } else {
                    hideComponent(id);
                }
                break;
            case "shutter":
                if (data.exposureTime != 0) {
                    // Shown as a reciprocal fraction. Example: 0.004 s gives "1/250".
                    int reciprocal = Math.round(1 / data.exposureTime);
                    view.setText(String.format("1/%d", reciprocal));
                    showComponent(id);
                } else {
                    hideComponent(id);
                }
                break;
            case "location":
                // Shown when there is a position to resolve or a name already set; an empty name
                // counts as no name.
                if (data.hasPosition || (data.placeName != null && !data.placeName.isEmpty())) {
                    if (data.placeName != null && !data.placeName.isEmpty()) {
                        view.setText(data.placeName);
                        showComponent("location");
                    } else {
                        // Resolve the place name in the background using the application context.
                        final Context applicationContext = getContext().getApplicationContext();
                        AsyncTask<Void, Void, Void> resolvePlaceName =
                                new AsyncTask<Void, Void, Void>() {
                                    @Override
                                    protected void onPreExecute() {
                                        // Hidden while resolving so no stale or empty text shows.
                                        // It reappears only if a non-empty name is found.
                                        PhotogramView.this.hideComponent("location");
                                    }

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        // Runs off the main thread and writes the result into the
                                        // shared image data, so later fills reuse it without
                                        // another lookup.
                                        data.placeName = ExifUtil.getAddress(applicationContext,
                                                data.latitude, data.longitude);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        if (data.placeName != null && !data.placeName.isEmpty()) {
                                            view.setText(data.placeName);
                                            showComponent("location");
                                        }
                                    }
                                };
                        resolvePlaceName.execute();
                    }
                } else {
                    hideComponent("location");
                }
                break;
            case "likes":
                if (data.likes > 0) {
                    view.setText(String.valueOf(data.likes));
                    showComponent(id);
                } else {
                    hideComponent(id);
                }
                break;
            case "comments":
                if (data.comments > 0) {
                    view.setText(String.valueOf(data.comments));
                    showComponent(id);
                } else {
                    hideComponent(id);
                }
                break;
        }
    }

    /**
     * Hides both the icon and text associated with a machine readable id, if they are declared.
     *
     * @param id A machine readable id from the template which may name both an icon and a text
     *           element.
     */
    private void hideComponent(String id) {
        ImageView iconBox = iconBoxen.get(id);
        if (iconBox != null) {
            iconBox.setVisibility(GONE);
        }

        TextView textBox = textBoxen.get(id);
        if (textBox != null) {
            textBox.setVisibility(GONE);
        }
    }

    /**
     * Shows both the icon and text associated with a machine readable id, if they are declared.
     *
     * @param id A machine readable id from the template which may name both an icon and a text
     *           element.
     */
    private void showComponent(String id) {
        ImageView iconBox = iconBoxen.get(id);
        if (iconBox != null) {
            iconBox.setVisibility(VISIBLE);
        }

        TextView textBox = textBoxen.get(id);
        if (textBox != null) {
            textBox.setVisibility(VISIBLE);
        }

    }

    /**
     * Replaces every 'Y' in a date format with 'y'.
     *
     * @param format Format to be changed in case of 'Y'
     */
    private static String fixYear(String format) {
        // In SimpleDateFormat 'Y' is the week year, which differs from the calendar year around
        // New Year. 'y' is the calendar year.
        return format.replace("Y", "y");
    }

    /**
     * Padding pushes the edges outward on both sides. Negative padding shrinks the box.
     */
    private static void layoutBox(DisplayMetrics displayMetrics, View box, RectF bounds, int paddingHorizontal, int paddingVertical) {
        int l = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, bounds.left, displayMetrics) - paddingHorizontal;
        int t = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, bounds.top, displayMetrics) - paddingVertical;
        int r = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, bounds.right, displayMetrics) + paddingHorizontal;
        int b = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, bounds.bottom, displayMetrics) + paddingVertical;
        box.layout(l, t, r, b);
    }

    public void setProfileImage(Drawable iconData) {
        // Only applies when the template declares a "userimage" icon box.
        ImageView view = iconBoxen.get("userimage");
        if (view != null) {
            view.setImageDrawable(iconData);
        }
    }

    /**
     * The map is kept, not copied. Icons are applied on the next fill.
     */
    public void setIcons(HashMap<String, Bitmap> iconSet) {
        if (iconSet == null) {
            icons = Collections.emptyMap();
        } else {
            this.icons = iconSet;
        }
        this.needsRefill = true;
    }
}
