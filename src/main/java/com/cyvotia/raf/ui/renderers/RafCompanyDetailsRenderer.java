/*
 * Renders the CompanyDetails row from the RafData's static data: the footer title and store name
 * as text, plus a terms link that opens the terms URL through IntentUtils and is hidden when there
 * is no URL.
 */
package com.cyvotia.raf.ui.renderers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.core.R;
import com.cyvotia.raf.model.StaticData;
import com.cyvotia.raf.ui.RafItemType;
import com.cyvotia.raf.ui.uiModel.RafCompanyDetailsModel;
import com.cyvotia.raf.ui.utils.IntentUtils;

/**
 * The company line, the store and a link to the program's terms.
 */
public class RafCompanyDetailsRenderer extends RafRenderer<RafCompanyDetailsModel> {

    /**
     * Used only to start the intent when the terms link is tapped.
     */
    private final Context mContext;

    public RafCompanyDetailsRenderer(Context context) {
        super(RafItemType.CompanyDetails);
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new SimpleViewHolder(inflate(parent, R.layout.raf_item_company_details));
    }

    @Override
    protected void bind(RecyclerView.ViewHolder holder, RafCompanyDetailsModel item) {
        // The static data is read without a null check, so every RafData shown in this row must
        // carry it.
        final StaticData staticData = item.getRafData().getStaticData();
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.raf_company_footer)).setText(staticData.getFooterTitle());
        ((TextView) view.findViewById(R.id.raf_company_store)).setText(staticData.getStoreName());
        TextView terms = view.findViewById(R.id.raf_company_terms);
        // A null or empty URL gives GONE; visibility is set on each bind, so a recycled row shows
        // the link again when the next data has one.
        terms.setVisibility(TextUtils.isEmpty(staticData.getTermsOfUseUrl()) ? View.GONE : View.VISIBLE);
        terms.setOnClickListener(v -> IntentUtils.openUrl(mContext, staticData.getTermsOfUseUrl()));
    }
}
