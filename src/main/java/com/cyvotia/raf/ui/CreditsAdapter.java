/*
 * Shows credit items as checkable tiles in a RecyclerView, at most twelve, with each tile styled
 * by its credit type, and tracks which items the user has selected. setCreditItems sorts the list
 * by credit type and refreshes. Binding fills each tile and plays a fall-down animation only for
 * positions past the highest one animated so far. Tapping a tile flips the selected flag stored in
 * its CreditItem and reports it to the listener. Selection lives in the items, not the views, so
 * getSelectedCredits and getSelectedCreditSumAndSymbol read it back from the list.
 */
package com.cyvotia.raf.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.core.utils.Triplet;
import com.cyvotia.raf.ui.utils.CheckableConstraintLayout;
import com.cyvotia.raf.ui.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CreditsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Columns per row; multiplied by MAX_NUM_OF_ROWS it gives the item cap, 4 * 3 = 12.
     */
    public static final int CREDIT_LIST_NUMBER_OF_SPANS = 4;
    private static final int MAX_NUM_OF_ROWS = 3;
    public static final int MIN_NUM_OF_ROWS = 2;
    private static final int MAX_NUMBER_OF_ITEMS = CREDIT_LIST_NUMBER_OF_SPANS * MAX_NUM_OF_ROWS;
    private List<CreditItem> mCreditItems;
    private final OnCheckedChanged mCheckedChangedListener;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     * setCreditItems does not reset it, so after new data, positions at or below the old maximum
     * bind without animation.
     */
    private int lastPosition = -1;

    public CreditsAdapter(List<CreditItem> mCreditItems, OnCheckedChanged mCheckedChangedListener) {
        this.mCreditItems = mCreditItems;
        this.mCheckedChangedListener = mCheckedChangedListener;
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, and Collections.sort reorders
     * that list in place. The sort is stable, so items of the same type keep their relative order.
     * Ordinal order is the declaration order of the credit type enum.
     */
    public void setCreditItems(final List<CreditItem> creditItems) {
        mCreditItems = creditItems;

        //sort them by the order of their credit type
        Collections.sort(creditItems, new Comparator<CreditItem>() {
            @Override
            public int compare(CreditItem o1, CreditItem o2) {
                return o1.getCreditType().ordinal() - o2.getCreditType().ordinal();
            }
        });

        // A full refresh is needed because both the contents and the order may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raf_credit_item, parent, false);
        return new CreditItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindCreditItem((CreditItemViewHolder) viewHolder, position);
        // Both casts hold because onCreateViewHolder only ever creates CreditItemViewHolder.
        setAnimation(((PlaysAnimation) viewHolder).getViewToAnimate(), position);

    }

    /**
     * Example: the first screen binds 0 to 5, so each animates and lastPosition ends at 5.
     * Scrolling back to 3 plays nothing, and binding 6 animates again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound viewRes position is greater than the last viewRes position, meaning
        // it is scrolling downward.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_animation_fall_down);
            viewToAnimate.startAnimation(animation);
            // Update the last Position.
            lastPosition = position;
        }
    }

    /**
     * Stops any running animation so a recycled view is not reattached partway through the
     * fall-down animation.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // If an item View has been detached.
        ((PlaysAnimation) holder).clearAnimation();
    }

    private void bindCreditItem(final CreditItemViewHolder holder, int position) {

        // position is below getItemCount, which never exceeds the list size, so this get stays in
        // range.
        final CreditItem current = mCreditItems.get(position);

        // Only ACTIVE items end up enabled.
        boolean enabled = false;

        @DrawableRes
        int creditStateImage = 0;

        @DrawableRes
        int background = 0;
        Context context = holder.background.getContext();
        // Sets the icon and background for each type. CLAIMED and RETURNED also get a fixed label
        // at 12sp.
        switch (current.getCreditType()) {
            case CLAIMED:
                holder.creditValue.setText(context.getString(R.string.raf_claimed));
                holder.creditValue.setTextSize(12);
                creditStateImage = R.drawable.ic_reward_claimed;
                background = R.drawable.raf_reward_background_unselected;
                break;
            case PENDING:
                creditStateImage = R.drawable.ic_reward_pending;
                background = R.drawable.raf_reward_background_unselected;
                break;
            case RETURNED:
                holder.creditValue.setText(context.getString(R.string.raf_returned));
                holder.creditValue.setTextSize(12);
                creditStateImage = R.drawable.ic_reward_returned;
                background = R.drawable.raf_reward_background_unselected;
                break;
            case ACTIVE:
                enabled = true;
                creditStateImage = R.drawable.ic_reward_credit_active;
                background = R.drawable.selector_reward_background;
                break;
            case DUMMY:
                creditStateImage = R.drawable.ic_reward_credit_dummy_placeholder;
                background = android.R.color.transparent; // Transparent background.
                break;
        }

        // ACTIVE, PENDING and DUMMY show the currency symbol directly followed by the formatted
        // amount, at 19sp. Text and size are set on every bind because holders are recycled, so a
        // tile that last showed a 12sp label must be overwritten.
        switch (current.getCreditType()) {
            case ACTIVE:
            case PENDING:
            case DUMMY:
                holder.creditValue.setText(String.format("%s%s", current.getCurrencySymbol(),
                        ValueFormatter.formatAmount(current.getAmount())));
                holder.creditValue.setTextSize(19);
                break;
        }

        holder.background.setBackgroundResource(background);
        // Checked state comes from the item, not the view, so a recycled view shows the right
        // selection.
        holder.background.setChecked(current.isSelected());
        holder.creditValue.setChecked(current.isSelected());
        // Under standard View handling a disabled view delivers no clicks, so only ACTIVE tiles
        // can be toggled by touch.
        holder.background.setEnabled(enabled);
        holder.creditValue.setEnabled(enabled);
        // Each bind replaces the listener, so it always captures the item currently at this
        // holder.
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is toggled on the view, then read back and copied to the item and the
                // text. The listener receives the whole list, including items beyond the twelve
                // shown.
                holder.background.toggle();
                boolean isChecked = holder.background.isChecked();
                current.setSelected(isChecked);
                holder.background.setChecked(isChecked);
                holder.creditValue.setChecked(isChecked);
                if (mCheckedChangedListener != null) {
                    mCheckedChangedListener.onSelectedItemChanged(mCreditItems, current, isChecked);
                }
            }
        });
        holder.creditTypeImage.setImageDrawable(context.getDrawable(creditStateImage));
    }

    @Override
    public int getItemCount() {
        //We show only a maximum of 12 credits (3 rows and 4 columns)
        return Math.min(mCreditItems.size(), MAX_NUMBER_OF_ITEMS);
    }

    /**
     * Counts every item, not just the displayed ones: with 15 items getItemCount is 12 and this
     * returns 15.
     */
    public int getAllNumberOfItems() {
        return mCreditItems.size();
    }

    /**
     * Scans the whole list, so selected items past the display cap are included. The result
     * follows list order.
     */
    public List<CreditItem> getSelectedCredits() {
        List<CreditItem> selectedItems = new ArrayList<>();

        for (CreditItem item : mCreditItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Returns the sum, the symbol and the code, with symbol and code taken from the first selected
     * item. If any later item has a different code, the symbol becomes null, but the sum still
     * adds every amount and the first code is kept. Examples: USD 5 and USD 3 give (8.0, symbol,
     * USD); USD 5 and EUR 3 give (8.0, null, USD); no selection gives (0.0, null, null).
     */
    public Triplet<Double,String,String> getSelectedCreditSumAndSymbol(){
        double selectedSum = 0;
        String currencySymbol = null;
        String currencyCode = null;
        boolean willApplyTheSymbol = true;
        for (CreditItem item : getSelectedCredits()) {
            selectedSum += item.getAmount();
            // A null code marks that no item has been seen yet.
            if (currencyCode == null) {
                currencySymbol = item.getCurrencySymbol();
                currencyCode = item.getCurrencyCode();
            }
            if (!currencyCode.equals(item.getCurrencyCode())){
                willApplyTheSymbol = false;
            }
        }
        if (!willApplyTheSymbol){
            currencySymbol = null;
        }

        return Triplet.of(selectedSum,currencySymbol,currencyCode);
    }

    /**
     * The item layout's root view must be a CheckableConstraintLayout, because the constructor
     * casts it directly.
     */
    static class CreditItemViewHolder extends RecyclerView.ViewHolder implements PlaysAnimation{
        final CheckedTextView creditValue;
        final ImageView creditTypeImage;
        final CheckableConstraintLayout background;

        CreditItemViewHolder(View itemView) {
            super(itemView);

            background = (CheckableConstraintLayout) itemView;
            creditValue = itemView.findViewById(R.id.raf_credit_value);
            creditTypeImage = itemView.findViewById(R.id.raf_credit_type_image);
        }

        @Override
        public View getViewToAnimate() {
            return background;
        }

        @Override
        public void clearAnimation() {
            background.clearAnimation();
        }
    }

    /**
     * Receives the adapter's full list, the toggled item and its new checked state.
     */
    public interface OnCheckedChanged {
        void onSelectedItemChanged(List<CreditItem> adaptersCreditItems, CreditItem item, boolean checked);
    }

    /**
     * Lets the adapter start and clear animations without depending on a concrete holder class.
     */
    interface PlaysAnimation {
        void clearAnimation();

        View getViewToAnimate();
    }

}
