/*
 * Row model for the DynamicData row; it only carries the RafData, from which
 * RafDynamicDataRenderer reads the items.
 */
package com.cyvotia.raf.ui.uiModel;

import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * Row: Products offered under the program.
 */
public class RafDynamicDataModel implements RafItem {

    private final RafData mRafData;

    public RafDynamicDataModel(RafData rafData) {
        mRafData = rafData;
    }

    public RafData getRafData() {
        return mRafData;
    }

    /**
     * Must stay DynamicData, the type RafDynamicDataRenderer is built with.
     */
    @Override
    public RafItemType getType() {
        return RafItemType.DynamicData;
    }
}
