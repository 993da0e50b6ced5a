/*
 * Row model for the DiscountCodes row; it only carries the RafData, from which
 * RafDiscountCodesRenderer reads the code list.
 */
package com.cyvotia.raf.ui.uiModel;

import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * Row: The discount codes the user got for claimed credits.
 */
public class RafDiscountCodesModel implements RafItem {

    private final RafData mRafData;

    public RafDiscountCodesModel(RafData rafData) {
        mRafData = rafData;
    }

    public RafData getRafData() {
        return mRafData;
    }

    /**
     * Must stay DiscountCodes, the type RafDiscountCodesRenderer is built with.
     */
    @Override
    public RafItemType getType() {
        return RafItemType.DiscountCodes;
    }
}
