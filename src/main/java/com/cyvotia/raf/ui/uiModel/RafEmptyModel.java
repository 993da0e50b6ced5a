/*
 * Row model with no data. The caller chooses its type, so one class serves both RafWaveRenderer
 * and RafSpacerRenderer, which ignore it when binding.
 */
package com.cyvotia.raf.ui.uiModel;

import com.cyvotia.raf.ui.RafItem;
import com.cyvotia.raf.ui.RafItemType;

/**
 * A row with no data of its own: a decoration (wave image) or a spacer.
 */
public class RafEmptyModel implements RafItem {

    private final RafItemType mType;

    public RafEmptyModel(RafItemType type) {
        mType = type;
    }

    @Override
    public RafItemType getType() {
        return mType;
    }
}
