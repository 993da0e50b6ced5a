/*
 * The ordinal doubles as RecyclerView's view type in RafDataAdapter and is decoded back via
 * values().
 */
package com.cyvotia.raf.ui;

/**
 * The kinds of rows of the refer-a-friend list; each has its renderer.
 */
public enum RafItemType {
    Header,
    Rewards,
    DiscountCodes,
    WaveImage,
    DynamicData,
    AltruisticData,
    CompanyDetails,
    Spacer
}
