/*
 * Row model for the AltruisticData row; it only carries the RafData, from which
 * RafAltruisticShareRenderer reads the program.
 */
package com.cyvotia.raf.ui.uiModel;

import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * Row: The altruistic program description.
 */
public class RafAltruisticDataModel implements RafItem {

    private final RafData mRafData;

    public RafAltruisticDataModel(RafData rafData) {
        mRafData = rafData;
    }

    public RafData getRafData() {
        return mRafData;
    }

    /**
     * Must stay AltruisticData, the type RafAltruisticShareRenderer is built with.
     */
    @Override
    public RafItemType getType() {
        return RafItemType.AltruisticData;
    }
}
