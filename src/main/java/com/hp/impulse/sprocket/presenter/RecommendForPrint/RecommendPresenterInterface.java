/*
 * Declares what a view calls on the recommendation presenter: state toggles, arrow offsets,
 * top-bar clicks, setup once the activity exists, cache clearing, fetching, and whether the row is
 * expanded.
 */
package com.hp.impulse.sprocket.presenter.RecommendForPrint;

public interface RecommendPresenterInterface {

    void toggleRecommendedPhotos(RecommendPresenterImpl.RecommendPhotosState recommendPhotosState);

    void callArrowAnimation(boolean fitContent, int arrowY);

    void onClickTopBar();

    void onActivityCreated(boolean isAllAlbuns, boolean isRecommendForPrintEnabled);

    void clearRecommendedList(boolean clear);

    void fetchRecommendedList();

    boolean isRecommendExpanded();
}
