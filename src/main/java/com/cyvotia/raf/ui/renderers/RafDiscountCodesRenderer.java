/*
 * Renders the DiscountCodes row as one TextView per code, built fresh on every bind inside
 * raf_discount_codes_list. Each row shows the code, its currency symbol and its formatted value;
 * tapping a row puts the code on the clipboard and shows a short toast.
 */
package com.cyvotia.raf.ui.renderers;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.raf.model.DiscountCode;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafDiscountCodesModel;
import com.cyvotia.raf.ui.utils.ValueFormatter;

import java.util.List;

/**
 * The discount codes the user got; tapping one copies the code. Hidden when there are none.
 */
public class RafDiscountCodesRenderer extends RafRenderer<RafDiscountCodesModel> {

    private final Context mContext;

    public RafDiscountCodesRenderer(Context context) {
        super(RafItemType.DiscountCodes);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new SimpleViewHolder(inflate(parent, R.layout.raf_item_discount_codes));
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafDiscountCodesModel item) {
        List<DiscountCode> codes = item.getRafData().getDiscountCodes();
        LinearLayout list = holder.itemView.findViewById(R.id.raf_discount_codes_list);
        // Clears rows left from an earlier bind of this recycled holder; without it codes would
        // pile up.
        list.removeAllViews();
        holder.itemView.setVisibility(codes.isEmpty() ? View.GONE : View.VISIBLE);
        for (final DiscountCode code : codes) {
            TextView row = new TextView(list.getContext());
            // A null currency symbol becomes an empty string; the value goes through
            // ValueFormatter, so 20.0 shows as 20 and 7.5 as 7.50.
            row.setText(mContext.getString(R.string.raf_discount_code_format, code.getCode(),
                    code.getCurrencySymbol() == null ? "" : code.getCurrencySymbol(), ValueFormatter.formatAmount(code.getValue())));
            row.setOnClickListener(v -> copy(code.getCode()));
            list.addView(row);
        }
    }

    /**
     * The code is both the clip's label and its text; with no clipboard service nothing is copied
     * and no toast appears.
     */
    private void copy(String code) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(code, code));
            Toast.makeText(mContext, R.string.raf_code_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
