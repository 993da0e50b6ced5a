/*
 * Row model for the Rewards row; it only carries the RafData, from which RafRewardsRenderer builds
 * the credit grid.
 */
package com.cyvotia.raf.ui.uiModel;

import com.cyvotia.raf.model.RafData;
import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * Row: The user's credits, to select and claim.
 */
public class RafRewardsModel implements RafItem {

    private final RafData mRafData;

    public RafRewardsModel(RafData rafData) {
        mRafData = rafData;
    }

    public RafData getRafData() {
        return mRafData;
    }

    /**
     * Must stay Rewards, the type RafRewardsRenderer is built with.
     */
    @Override
    public RafItemType getType() {
        return RafItemType.Rewards;
    }
}
