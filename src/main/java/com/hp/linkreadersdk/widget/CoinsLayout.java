/*
 * Holds up to four CoinView children in a single horizontal row. addView rejects any child that is
 * not a CoinView, quietly drops children beyond the fourth, and sets each child's margins by
 * screen size class. addCoin adds a coin hidden and then reassigns a tip alignment to every coin
 * from its position and the current count. makeCoinsVisible reveals the coins later, and
 * setCoinsOrientation passes an orientation down to each coin.
 */
package com.hp.linkreadersdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hp.linkreadersdk.coins.tip.CoinTipData;
import com.hp.linkreadersdk.utils.Log;

public class CoinsLayout extends LinearLayout {
    public static final int MAX_VIEWS = 4;
    public static final int COIN_MARGIN = 10;
    private static final int COIN_HORIZONTAL_MARGIN = 20;

    public CoinsLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public CoinsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public CoinsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    /**
     * Only HORIZONTAL is accepted, and each constructor sets it, so the row cannot be turned
     * vertical.
     */
    @Override
    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL) {
            super.setOrientation(orientation);
        }
        else {
            throw new IllegalStateException("You cannot set the CoinsLayout orientation");
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload reaches this method, so the type check and the cap apply to all
        // of them.
        if (!(child instanceof CoinView)) {
            throw new IllegalArgumentException("child View must be an CoinView instance");
        }

        // When four coins are present, the child is dropped with no error.
        if (getChildCount() == MAX_VIEWS) { // Don't add views if already have 4
            return;
        }
        // The cast needs LinearLayout.LayoutParams. Calling addView(View) with no params supplies
        // LinearLayout's defaults, which pass.
        LinearLayout.LayoutParams layoutParams = (LayoutParams)params;
        // On small and normal screens the margins are 10 px at the sides and 5 px at the top and
        // bottom. On large, xlarge and any other size class they are 20 px at the sides and 10 px
        // at the top and bottom.
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                layoutParams.setMargins(COIN_MARGIN, COIN_MARGIN / 2, COIN_MARGIN, COIN_MARGIN / 2);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                layoutParams.setMargins(COIN_MARGIN, COIN_MARGIN / 2, COIN_MARGIN, COIN_MARGIN / 2);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                layoutParams.setMargins(COIN_HORIZONTAL_MARGIN, COIN_MARGIN, COIN_HORIZONTAL_MARGIN, COIN_MARGIN);
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                layoutParams.setMargins(COIN_HORIZONTAL_MARGIN, COIN_MARGIN, COIN_HORIZONTAL_MARGIN, COIN_MARGIN);
                break;
            default:
                layoutParams.setMargins(COIN_HORIZONTAL_MARGIN, COIN_MARGIN, COIN_HORIZONTAL_MARGIN, COIN_MARGIN);
                break;
        }

        super.addView(child, index, layoutParams);
    }

    /**
     * The coin starts INVISIBLE until makeCoinsVisible runs. After each add, every coin's
     * alignment is recomputed, because the right alignment depends on how many coins there are.
     */
    public void addCoin(CoinView coinView) {
        coinView.setVisibility(INVISIBLE);
        addView(coinView);

        int childCount = getChildCount();

        for (int index = 0; index < childCount; index++) {
            CoinView theView = (CoinView)getChildAt(index);
            setCoinAlign(theView, childCount, index);
        }
    }

    public void makeCoinsVisible() {
        Log.d("LIVELINK_SDK", "CoinsLayout:makeCoinsVisible:64 getChildCount():" + getChildCount(), null );
        for (int i = 0; i < getChildCount(); i++) {
            ((CoinView)getChildAt(i)).setVisibility(VISIBLE);
        }
    }

    public void setCoinsOrientation(int orientation) {
        for (int i = 0; i < getChildCount(); i++) {
            ((CoinView)getChildAt(i)).setOrientation(orientation);
        }
    }

    /**
     * One coin is centered, two are split left and right, and three run left, center, right. With
     * four coins no branch matches, so each keeps whatever alignment it had before.
     */
    private void setCoinAlign(CoinView coinView, int coinCount, int index) {
        if (coinCount == 1) {
            coinView.setAlign(CoinTipData.Align.CENTER);
        }
        else if (coinCount == 2) {
            if (index == 0) {
                coinView.setAlign(CoinTipData.Align.LEFT);
            } else {
                coinView.setAlign(CoinTipData.Align.RIGHT);
            }
        }
        else if (coinCount == 3) {
            if (index == 0) {
                coinView.setAlign(CoinTipData.Align.LEFT);
            } else if (index == 1) {
                coinView.setAlign(CoinTipData.Align.CENTER);
            } else {
                coinView.setAlign(CoinTipData.Align.RIGHT);
            }
        }
    }

    public void removeCoins() {
        removeAllViews();
    }

    public boolean isEmpty() {
        return getChildCount() == 0;
    }
}
