/*
 * Gives grid cells of view type 6 horizontal spacing that shares one gap evenly among up to three
 * columns. Each such cell also gets a top gap, and cells in the last row of their run get a bottom
 * gap. Cells of any other type get zero offsets.
 */
package com.hp.impulse.sprocket.view.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This ItemDecoration was adapted to Sprocket's split screen.
 */
public class GridSpacingDecoration  extends RecyclerView.ItemDecoration {
    private final int mSizeGridSpacingPx;
    private int mSpanCount;
    private static final int COLUMN_SIZE = 3;
    /**
     * A third and two thirds of the spacing. With three columns, each cell loses two thirds in
     * total, and each inner gap adds up to one full spacing.
     */
    private static final float CENTER_SCALE_FACTOR = 0.33333334F;
    private static final float EDGE_SCALE_FACTOR = 0.6666667F;

    public GridSpacingDecoration(final int spacing) {
        this.mSizeGridSpacingPx = spacing;
        mSpanCount = COLUMN_SIZE;
    }

    public GridSpacingDecoration(final int spacing, final int spanCount) {
        this.mSizeGridSpacingPx = spacing;
        this.mSpanCount = spanCount;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                               final RecyclerView.State state) {
        // The span index comes from the grid layout params, so the view must be laid out by a
        // GridLayoutManager.
        final int columns = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        final int position = parent.getChildAdapterPosition(view);

        // Children with no adapter position keep outRect as passed in.
        if (position < 0) {
            return;
        }

        final int viewType = parent.getAdapter().getItemViewType(position);

        // Only grid items of view type 6 get spacing
        if (6 == viewType) {
            // Example with spacing 30: column 0 gets right 20, column 1 gets 10 on each side, and
            // column 2 gets left 20. Both inner gaps come to 30 and the outer edges to 0. Span
            // indices above 2 leave left and right unchanged.
            switch (columns) {
                case 0:
                    if (mSpanCount == 1){
                        outRect.left = 0;
                        outRect.right = 0;
                    } else {
                        outRect.left = 0;
                        outRect.right = (int) (mSizeGridSpacingPx * EDGE_SCALE_FACTOR);
                    }
                    break;

                case 1:
                    outRect.left = (int) (mSizeGridSpacingPx * CENTER_SCALE_FACTOR);
                    outRect.right = outRect.left;
                    break;

                case 2:
                    outRect.left = (int) (mSizeGridSpacingPx * EDGE_SCALE_FACTOR);
                    outRect.right = 0;
                    break;
            }

            final int itemCount = parent.getAdapter().getItemCount();

            final boolean isInPreviewPack = isLastLine(itemCount, position, columns, parent);
            outRect.top = mSizeGridSpacingPx;

            if (isInPreviewPack) {
                outRect.bottom = mSizeGridSpacingPx;
            } else {
                outRect.bottom = 0;
            }
        } else {
            outRect.bottom = 0;
            outRect.top = 0;
            outRect.left = 0;
            outRect.right = 0;
        }
    }

    public void setSpanCount(final int spanCount) {
        this.mSpanCount = spanCount;
    }

    /**
     * Helper function to calculate if a position belongs the last line of the RecyclerView
     *
     * @param itemCount     RecyclerView Adapter item count
     * @param position      current position
     * @param currentColumn current column of the layout
     * @param parent        RecyclerView
     * @return true if the position belongs to the last pack of elements
     */
    private boolean isLastLine(final int itemCount, final int position, final int currentColumn, final RecyclerView parent) {
        // This is the position of the first cell of the next row; for example, position 7 in
        // column 1 with three spans gives 9. The row counts as last if that position is past the
        // end, or if any cell up to and including it is not type 6. A row followed by a different
        // item therefore also gets the bottom gap.
        final int lastSpanBreak = position + mSpanCount - currentColumn;

        if (lastSpanBreak >= itemCount) {
            return true;
        } else {
            for (int i = position + 1; i <= lastSpanBreak; i++) {
                final int viewType = parent.getAdapter().getItemViewType(i);
                if (6 != viewType) {
                    return true;
                }
            }

            return false;
        }
    }
}
