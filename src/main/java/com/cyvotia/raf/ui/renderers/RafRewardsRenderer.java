/*
 * Renders the Rewards row: a grid of CreditItems built from the user's rewards and padded with
 * placeholder items, plus a claim button. Each bind makes a new CreditsAdapter whose selection
 * listener enables the button while any item is selected. A click passes the selected credits,
 * with the adapter's sum, symbol and currency code, to the RafRewardsCallback.
 */
package com.cyvotia.raf.ui.renderers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.core.utils.Triplet;
import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.model.RafProgram;
import com.cyvotia.raf.model.Reward;
import com.cyvotia.raf.ui.CreditItem;
import com.cyvotia.raf.ui.CreditsAdapter;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafRewardsModel;
import com.cyvotia.raf.ui.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's credits in a grid; active ones can be selected and claimed as one discount code.
 * While the user has few credits, placeholders of the program's reward fill the grid's first rows.
 */
public class RafRewardsRenderer extends RafRenderer<RafRewardsModel> {

    private final Context mContext;
    private final RafRewardsCallback mCallback;

    public RafRewardsRenderer(Context context, RafRewardsCallback callback) {
        super(RafItemType.Rewards);
        mContext = context;
        mCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = inflate(parent, R.layout.raf_item_rewards);
        RecyclerView grid = view.findViewById(R.id.raf_rewards_grid);
        // The layout manager and spacing are set once per holder here, not in bind, so rebinding
        // does not stack another decoration each time.
        grid.setLayoutManager(new GridLayoutManager(parent.getContext(), CreditsAdapter.CREDIT_LIST_NUMBER_OF_SPANS));
        // Eight dp in pixels: at density 2.75 this is 22.
        int space = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        grid.addItemDecoration(new GridSpacingItemDecoration(space, space));
        return new SimpleViewHolder(view);
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafRewardsModel item) {
        final View claimButton = holder.itemView.findViewById(R.id.raf_rewards_claim_button);
        RecyclerView grid = holder.itemView.findViewById(R.id.raf_rewards_grid);
        final CreditsAdapter adapter = new CreditsAdapter(new ArrayList<CreditItem>(), (items, changed, checked) ->
                claimButton.setEnabled(hasSelection(items)));
        adapter.setCreditItems(creditItems(item.getRafData()));
        grid.setAdapter(adapter);
        // Every bind starts with the button off; only the adapter's listener turns it on.
        claimButton.setEnabled(false);
        claimButton.setOnClickListener(v -> {
            List<CreditItem> selected = adapter.getSelectedCredits();
            // Nothing happens without a selection or a callback.
            if (!selected.isEmpty() && mCallback != null) {
                // first is the sum, second the currency symbol and third the currency code, passed
                // in that order.
                Triplet<Double, String, String> sum = adapter.getSelectedCreditSumAndSymbol();
                mCallback.onClaimCreditRequested(selected, sum.first, sum.second, sum.third);
            }
        });
    }

    private static boolean hasSelection(List<CreditItem> items) {
        for (CreditItem item : items) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    private static List<CreditItem> creditItems(RafData rafData) {
        List<CreditItem> items = new ArrayList<>();
        for (Reward reward : rafData.getRewards()) {
            items.add(CreditItem.fromReward(reward));
        }
        RafProgram program = rafData.getRafProgram();
        // Placeholders are only added, up to spans times minimum rows, and never removed. With 3
        // spans and 2 rows the minimum is 6, so 4 rewards get 2 placeholders and 7 rewards get
        // none.
        int minimum = CreditsAdapter.CREDIT_LIST_NUMBER_OF_SPANS * CreditsAdapter.MIN_NUM_OF_ROWS;
        // Without a program there is no reward value for placeholders, so the grid keeps only the
        // real credits.
        if (program != null) {
            while (items.size() < minimum) {
                items.add(new CreditItem(null, CreditItem.CreditType.DUMMY, program.getRewardValue(),
                        program.getRewardCurrencySymbol(), null));
            }
        }
        return items;
    }

    /**
     * Told when the user asks to claim the selected credits.
     */
    public interface RafRewardsCallback {
        void onClaimCreditRequested(List<CreditItem> selectedCreditItem, double selectedSum, String selectedCurrencySymbol, String currencyCode);
    }
}
