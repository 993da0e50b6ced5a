/*
 * Holds the editable settings of a text sticker: the text, its font config, the text and
 * background colors, and line alignment, all changeable through setters. Unlike the other sticker
 * configs it implements StickerConfigInterface directly without extending any base class, and
 * answers the list-related methods with null, false or 0. Equality, hashing and parceling each
 * cover the same five fields. The Parcel constructor reads them in the order writeToParcel writes
 * them.
 */
package ly.img.android.sdk.models.config;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ly.img.android.sdk.decoder.ImageSource;
import ly.img.android.sdk.models.config.interfaces.FontConfigInterface;
import ly.img.android.sdk.models.config.interfaces.StickerConfigInterface;
import ly.img.android.ui.adapter.DataSourceListAdapter;

/**
 * This is the standard implementation for {@link StickerConfigInterface}
 */
public class TextStickerConfig implements StickerConfigInterface {

    private String text;
    /**
     * May be null; getTypeface then returns null instead of throwing.
     */
    private FontConfigInterface font;
    /**
     * Both colors are plain ints, compared and hashed by value.
     */
    private int color;
    private int backgroundColor;
    /**
     * Null is allowed; it is parceled as -1.
     */
    private Paint.Align align;

    public TextStickerConfig(String text, Paint.Align align, FontConfigInterface font, int color, int backgroundColor) {
        this.text = text;
        this.color = color;
        this.font = font;
        this.backgroundColor = backgroundColor;
        this.align = align;
    }

    /** @return returns the text */
    public String getText() {
        return text;
    }

    /** Sets the text to display */
    public void setText(String text) {
        this.text = text;
    }

    /** @return returns the {@link FontConfigInterface} description that currently in use */
    public FontConfigInterface getFont() {
        return font;
    }

    /** Sets the {@link FontConfigInterface} to render the text */
    public void setFont(FontConfigInterface font) {
        this.font = font;
    }

    /** @return returns the currently align mode */
    public Paint.Align getAlign() {
        return align;
    }

    /** Sets the {@link Paint.Align} mode to align the text in lines */
    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    /** @return returns the Typeface that currently in use */
    public Typeface getTypeface() {
        // Delegates to the font config, so a null font gives a null typeface.
        return font == null ? null : font.getTypeface();
    }

    /** @return returns the currently used color */
    public int getColor() {
        return color;
    }

    /** Sets the color to render the text */
    public void setColor(int color) {
        this.color = color;
    }

    /** @return returns the currently used background color */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /** Sets the color for the background */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TextStickerConfig that = (TextStickerConfig) o;

        // All five fields take part, so two stickers with the same text, font, colors and
        // alignment are equal even when they are different objects.
        if (color != that.color) return false;
        if (backgroundColor != that.backgroundColor) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (font != null ? !font.equals(that.font) : that.font != null) return false;
        return align == that.align;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the multiply-by-31 chain. Every field has a
        // setter, so changing a sticker after adding it to a hash-based set or map changes its
        // hash while it sits in the old bucket.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (font != null ? font.hashCode() : 0);
        result = 31 * result + color;
        result = 31 * result + backgroundColor;
        result = 31 * result + (align != null ? align.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TextStickerConfig{" +
                "text='" + text + '\'' +
                ", font=" + font +
                ", color=" + color +
                ", backgroundColor=" + backgroundColor +
                ", align=" + align +
                '\'' +
                '}';
    }

    @Override
    public ImageSource getImageSource3() {
        return null;
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    /**
     * The sticker has no name of its own and returns null.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getIdentifier() {
        // There is no identifier either, so this returns null.
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    /**
     * Returns 0 instead of a chosen default color; the sticker's real colors come from getColor
     * and getBackgroundColor.
     */
    @Override
    public int getDefaultColor() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        //FIXME: Not implemented
        return 0;
    }

    @Override
    public Object getPreviewBindData() {
        return createPreviewBindData();
    }

    @Override
    public Object getBindData() {
        return createBindData();
    }

    @Override
    public void setSelected(boolean selected) {
        //FIXME: Not implemented
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder<AbstractConfig.BindData>
    createViewHolder(View itemView, boolean inPager) {
        return new DataSourceListAdapter.DataSourceViewHolder<AbstractConfig.BindData>(itemView) {
            @Override
            protected void bindData(AbstractConfig.BindData item) {
                onBindData(item);
            }

            protected void onBindData(AbstractConfig.BindData item) {
                //FIXME: Not implemented
            }

            @Override
            public void setSelectedState(boolean selected) {
                //FIXME: Not implemented
            }
        };
    }

    public AbstractConfig.BindData createBindData() {
        return null; //FIXME Not implemented
    }

    public AbstractConfig.BindData createPreviewBindData() {
        return null; //FIXME Not implemented
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here fixes the format: text, font, color, background color, then the
        // alignment int.
        dest.writeString(this.text);
        dest.writeParcelable(this.font, flags);
        dest.writeInt(this.color);
        dest.writeInt(this.backgroundColor);
        // A null alignment is written as -1, any other as its Paint.Align ordinal.
        dest.writeInt(this.align == null ? -1 : this.align.ordinal());
    }

    protected TextStickerConfig(Parcel in) {
        this.text = in.readString();
        // The font is read with the FontConfigInterface class loader, so its concrete class has to
        // be found there.
        this.font = in.readParcelable(FontConfigInterface.class.getClassLoader());
        this.color = in.readInt();
        this.backgroundColor = in.readInt();
        int tmpAlign = in.readInt();
        // -1 restores a null alignment; any other value indexes Paint.Align.values(), so it
        // depends on that enum's constant order.
        this.align = tmpAlign == -1 ? null : Paint.Align.values()[tmpAlign];
    }

    public static final Parcelable.Creator<TextStickerConfig> CREATOR = new Parcelable.Creator<TextStickerConfig>() {
        @Override
        public TextStickerConfig createFromParcel(Parcel source) {return new TextStickerConfig(source);}

        @Override
        public TextStickerConfig[] newArray(int size) {return new TextStickerConfig[size];}
    };
}
