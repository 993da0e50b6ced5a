/*
 * Row model for the Header row; it only carries the RafData, from which RafHeaderRenderer reads
 * the program.
 */
package com.cyvotia.raf.ui.uiModel;

import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * Row: The program banner and the product it is for.
 */
public class RafHeaderModel implements RafItem {

    private final RafData mRafData;

    public RafHeaderModel(RafData rafData) {
        mRafData = rafData;
    }

    public RafData getRafData() {
        return mRafData;
    }

    /**
     * Must stay Header, the type RafHeaderRenderer is built with.
     */
    @Override
    public RafItemType getType() {
        return RafItemType.Header;
    }
}
