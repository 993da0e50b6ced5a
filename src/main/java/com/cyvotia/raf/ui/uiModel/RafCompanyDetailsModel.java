/*
 * Row model for the CompanyDetails row; it only carries the RafData, from which
 * RafCompanyDetailsRenderer reads the static data.
 */
package com.cyvotia.raf.ui.uiModel;

import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * Row: The company, store and terms link.
 */
public class RafCompanyDetailsModel implements RafItem {

    private final RafData mRafData;

    public RafCompanyDetailsModel(RafData rafData) {
        mRafData = rafData;
    }

    public RafData getRafData() {
        return mRafData;
    }

    /**
     * Must stay CompanyDetails, the type RafCompanyDetailsRenderer is built with.
     */
    @Override
    public RafItemType getType() {
        return RafItemType.CompanyDetails;
    }
}
