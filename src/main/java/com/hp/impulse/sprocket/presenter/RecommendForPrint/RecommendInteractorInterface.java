/*
 * Declares the view-side operations the recommendation presenter drives. These are the flags it
 * reads and writes, listener registration tied to whether the row is visible, and the show, hide,
 * open and close calls for the recommended photos, their error and block states, and the title
 * arrow.
 */
package com.hp.impulse.sprocket.presenter.RecommendForPrint;

import com.hp.impulse.sprocket.imagesource.ImageData;

import java.util.List;

public interface RecommendInteractorInterface {
    int getImageSourceTypeId();

    void setImageSourceTypeId(int imageSourceTypeId);

    /**
     * The presenter reads this on entering ERROR to choose the block view over the error view, and
     * clears it on entering EXPANDED or COLLAPSED.
     */
    boolean getRecommendPhotoBlocked();

    void setRecommendPhotoBlocked(boolean recommendPhotoBlocked);

    boolean getRefreshRecommendAllowed();

    void setRefreshRecommendAllowed(boolean refreshRecommendAllowed);

    void registerRecommendPhotoListeners();

    void unregisterRecommendPhotoListeners();

    void showRecommendPhotos(List<ImageData> recommendedPhotos);

    void hideRecommendPhotos();

    void openRecommendPhotos();

    void closeRecommendPhotos();

    void hideRecommendContent();

    void showRecommendContent();

    void animateRecommendPhotosTitleArrow(int GONE_value);

    void showErrorState();

    void showBlockState();

    void showAlbumRecommendPhotos(RecommendPresenterImpl.RecommendPhotosAlbum recommendPhotosAlbum);

    void resolveRecommendPhotosTitleArrow(RecommendPresenterImpl.RecommendPhotosState recommendPhotosState);

    void runArrowAnimation(int normalizedHeight);
}
