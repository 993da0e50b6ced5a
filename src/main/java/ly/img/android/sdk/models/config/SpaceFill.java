/*
 * Provides a placeholder list row that only takes up space. Its base size can be scaled by a
 * numerator/denominator ratio. Each bind-data method hands out a new SpaceFill.BindData that
 * points back at this item, and its rows are bound by a SpaceFillViewHolder.
 */
package ly.img.android.sdk.models.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import ly.img.android.R;
import ly.img.android.ui.adapter.DataSourceListAdapter;
import ly.img.android.ui.viewholder.SpaceFillViewHolder;

/**
 * Special list item that fills space.
 * @see SpecialItem
 */
public class SpaceFill extends SpecialItem {
    private int size = 1;
    private int denominator = 1;
    /**
     * With the starting ratio 0/1 the computed size is 0 until setRatio is called.
     */
    private int numerator = 0;

    public SpaceFill(int size) {
        super();
        this.size = size;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imgly_list_item_space;
    }


    public int getSize() {
        return size;
    }

    @Override
    public AbstractConfig.BindData createEmptyBindData() {
        return createBindData();
    }

    @Override
    public Object getPreviewBindData() {
        return createThumbnailBindData();
    }

    @Override
    public Object getBindData() {
        return createBindData();
    }

    public SpaceFill.BindData createBindData() {
        return new SpaceFill.BindData(this);
    }

    @Override
    public AbstractConfig.BindData createThumbnailBindData() {
        return new SpaceFill.BindData(this);
    }

    /**
     * Stores the ratio without checks; it is applied only when getComputedSize runs.
     */
    public void setRatio(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * Integer math, multiplying before dividing: size 10 with ratio 1/3 gives 10/3 = 3. A
     * denominator of 0 makes this throw ArithmeticException, and a large numerator times size can
     * overflow int.
     */
    public int getComputedSize() {
        return ((numerator * size) / denominator);
    }

    @Override
    public DataSourceListAdapter.DataSourceViewHolder createViewHolder(View itemView, boolean inPager) {
        return new SpaceFillViewHolder(itemView, inPager);
    }

    public static class BindData extends AbstractConfig.BindData {
        public SpaceFill spaceFill;

        public BindData(SpaceFill spaceFill) {
            // The second superclass argument is null. The item is also kept in a typed public
            // field, so it can be read without a cast.
            super(spaceFill, null);
            this.spaceFill = spaceFill;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected SpaceFill(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SpaceFill> CREATOR = new Parcelable.Creator<SpaceFill>() {
        @Override
        public SpaceFill createFromParcel(Parcel source) {return new SpaceFill(source);}

        @Override
        public SpaceFill[] newArray(int size) {return new SpaceFill[size];}
    };
}
