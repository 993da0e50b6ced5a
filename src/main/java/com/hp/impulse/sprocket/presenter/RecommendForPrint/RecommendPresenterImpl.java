/*
 * Drives a recommended-photos row through a small state machine and does all view work through a
 * RecommendInteractorInterface. setCurrentRecommendPhotosState registers or unregisters the
 * interactor's listeners and then applies the new state's view effects. toggleRecommendedPhotos
 * writes the state directly and adjusts only the title arrow. fetchRecommendedList asks
 * RecommendForPrintService for photos, hops to the UI thread, and then caches them in a static
 * list shared by all instances and moves to IDLE, ERROR or GONE. RecommendPhotosAlbum presents a
 * fixed list as a one-page album.
 */
package com.hp.impulse.sprocket.presenter.RecommendForPrint;

import android.app.Activity;
import android.os.Bundle;

import com.hp.impulse.sprocket.fragment.SelectPhotoFragment;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSourceFactory;
import com.hp.impulse.sprocket.imagesource.Request;
import com.hp.impulse.sprocket.services.RecommendForPrintService;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulselib.exception.SprocketException;

import java.util.List;

public class RecommendPresenterImpl implements RecommendPresenterInterface {

    /**
     * GONE hides the row and drops listeners, and every other state keeps them registered. IDLE is
     * reached on a successful fetch and is never accepted by toggleRecommendedPhotos.
     */
    public enum RecommendPhotosState {
        GONE,
        EXPANDED,
        COLLAPSED,
        IDLE,
        ERROR
    }

    /**
     * Adapts an in-memory list to ImageSource.Album: a single page, counts answered at once, zero
     * videos, and update listener, refresh and release all doing nothing.
     */
    public static class RecommendPhotosAlbum implements ImageSource.Album {

        List<ImageData> imageDataList;

        public RecommendPhotosAlbum(List<ImageData> imageDataList) {
            this.imageDataList = imageDataList;
        }

        @Override
        public int getCount() {
            return imageDataList.size();
        }

        @Override
        public Request<Boolean> loadNextPage() {
            // Resolves to false at once because the whole list is already loaded.
            Request<Boolean> semaphore = new Request<>();
            semaphore.set(false);
            return semaphore;
        }

        @Override
        public boolean hasMoreData() {
            return false;
        }

        @Override
        public void setOnAlbumUpdate(ImageSource.OnAlbumUpdate onAlbumUpdate) {

        }

        @Override
        public void refresh() {

        }

        @Override
        public void release() {

        }

        @Override
        public Bundle extra() {
            return null;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public Request<Integer> getImageCount() {
            Request<Integer> semaphore = new Request<>();
            semaphore.set(imageDataList.size());
            return semaphore;
        }

        @Override
        public Request<Integer> getVideoCount() {
            Request<Integer> semaphore = new Request<>();
            semaphore.set(0);
            return semaphore;
        }

        @Override
        public Request<ImageData> getImageAt(int position) {
            // For an index at or past the end, such as 5 in a 5-item list, it logs and returns
            // null instead of a Request.
            if (position >= imageDataList.size()) {
                Log.e("SPROCKET_LOG", "RecommendPhotosAlbum:getImageAt:129" + " Invalid position" + position + " from " + imageDataList.size());
                return null;
            }
            Request<ImageData> semaphore = new Request<>();
            semaphore.set(imageDataList.get(position));
            return semaphore;
        }
    }

    private final RecommendInteractorInterface recommendInteractor;

    /**
     * Starts as GONE, so a constructor request for GONE hits the equality guard and makes no
     * interactor calls.
     */
    private RecommendPhotosState currentRecommendPhotosState = RecommendPhotosState.GONE;

    /**
     * Being static, the last fetched list outlives this presenter and is shown again by a later
     * instance when refresh is not allowed. It is set back to null only by clearRecommendedList.
     */
    private static List<ImageData> recommendedPhotos;

    public RecommendPresenterImpl(RecommendInteractorInterface recommendInteractor, boolean isRecommendForPrintEnabled, boolean isAllAlbuns) {
        this.recommendInteractor = recommendInteractor;

        // The row starts IDLE, which registers listeners and opens the row, only when the feature
        // is on and all albums are shown. Otherwise it is GONE, which changes nothing here.
        if (isRecommendForPrintEnabled && isAllAlbuns) {
            this.setCurrentRecommendPhotosState(RecommendPhotosState.IDLE);
        } else {
            this.setCurrentRecommendPhotosState(RecommendPhotosState.GONE);
        }
    }

    public void setCurrentRecommendPhotosState(RecommendPhotosState currentRecommendPhotosState) {
        // A request for the current state is ignored, so listeners change at most once per
        // transition and view effects do not repeat.
        if(currentRecommendPhotosState == this.currentRecommendPhotosState) return;

        if(currentRecommendPhotosState == RecommendPhotosState.GONE){
            recommendInteractor.unregisterRecommendPhotoListeners();
        }else{
            recommendInteractor.registerRecommendPhotoListeners();
        }
        // The field must be written before the effects run, because
        // onCurrentRecommendPhotosStateChanged reads the field rather than taking a parameter.
        this.currentRecommendPhotosState = currentRecommendPhotosState;
        onCurrentRecommendPhotosStateChanged();
    }

    /**
     * Re-applies the current state's view effects, then hides the content when EXPANDED or shows
     * it when COLLAPSED. Other states get only the re-applied effects.
     */
    public void onClickTopBar(){
        Log.d("SPROCKET_LOG", "RecommendPresenterImpl::onClickTopBar");
        onCurrentRecommendPhotosStateChanged();
        if(currentRecommendPhotosState == RecommendPhotosState.EXPANDED){
            recommendInteractor.hideRecommendContent();
        }else if(currentRecommendPhotosState == RecommendPhotosState.COLLAPSED){
            recommendInteractor.showRecommendContent();
        }
    }

    /**
     * GONE closes and hides the row. ERROR shows the block view when the interactor is flagged
     * blocked, otherwise the error view. EXPANDED and COLLAPSED clear that flag and then close or
     * open respectively. IDLE opens the row.
     */
    private void onCurrentRecommendPhotosStateChanged(){
        Log.d("SPROCKET_LOG", "RecommendPresenterImpl::onCurrentRecommendPhotosStateChanged:: " + currentRecommendPhotosState.name());

        if(currentRecommendPhotosState == RecommendPhotosState.GONE){
            recommendInteractor.closeRecommendPhotos();
            recommendInteractor.hideRecommendPhotos();
        }else if(currentRecommendPhotosState == RecommendPhotosState.ERROR){
            if(recommendInteractor.getRecommendPhotoBlocked()){
                recommendInteractor.showBlockState();
            }else{
                recommendInteractor.showErrorState();
            }
        }else if(currentRecommendPhotosState == RecommendPhotosState.EXPANDED){
            recommendInteractor.setRecommendPhotoBlocked(false);
            recommendInteractor.closeRecommendPhotos();

        }else if(currentRecommendPhotosState == RecommendPhotosState.COLLAPSED){
            recommendInteractor.setRecommendPhotoBlocked(false);
            recommendInteractor.openRecommendPhotos();

        }else{
            recommendInteractor.openRecommendPhotos();
        }
    }

    /**
     * Writes the field without listener changes or view effects; only EXPANDED or COLLAPSED update
     * the title arrow. IDLE and the current state are dropped, while GONE or ERROR change the
     * stored state with no view call.
     */
    public void toggleRecommendedPhotos(RecommendPhotosState recommendPhotosState) {
        Log.d("SPROCKET_LOG", "RecommendPresenterImpl::toggleRecommendedPhotos:: " + recommendPhotosState.name());

        if ((currentRecommendPhotosState != recommendPhotosState) &&
             recommendPhotosState != RecommendPhotosState.IDLE) {
            currentRecommendPhotosState = recommendPhotosState;

            if (recommendPhotosState == RecommendPhotosState.EXPANDED || recommendPhotosState == RecommendPhotosState.COLLAPSED) {
                Log.d("SPROCKET_LOG", "RecommendPresenterImpl::animateRecommendPhotosTitleArrow:: " + recommendPhotosState.name());
                recommendInteractor.resolveRecommendPhotosTitleArrow(currentRecommendPhotosState);
            }
        }
    }


    /**
     * Does nothing when the content fits. Otherwise it takes the offset's magnitude, caps it at
     * 360 and halves it: -500 gives 500, then 360, then 180, and -90 gives 45.
     */
    public void callArrowAnimation(boolean fitContent, int arrowState) {
        if(!fitContent) {
            int arrowYBounds = Math.abs(arrowState);

            // Only Integer.MIN_VALUE reaches this branch, since Math.abs leaves it negative; it
            // becomes 0.
            if (arrowYBounds < 0) {
                arrowYBounds = 0;
            }
            if (arrowYBounds > 360) {
                arrowYBounds = 360;
            }

            int minHeightPhotosSwipeable = 2;
            int normalizedHeight = arrowYBounds / minHeightPhotosSwipeable;
            recommendInteractor.runArrowAnimation(normalizedHeight);
        }
    }

    /**
     * When the feature is on and all albums are shown, it fetches again if the interactor allows
     * refresh, or else redisplays the cached static list if there is one. Otherwise it moves to
     * GONE, which hides the row and unregisters listeners unless the state was already GONE.
     */
    public void onActivityCreated(boolean isAllAlbuns, boolean isRecommendForPrintEnabled) {
        Log.d("SPROCKET_LOG", "RecommendPresenterImpl::onSetup:: " + "isRecommendForPrintEnabled(): " + isRecommendForPrintEnabled);
        Log.d("SPROCKET_LOG", "RecommendPresenterImpl::onSetup:: " + "isAllAlbuns: " + isAllAlbuns);

        if (isRecommendForPrintEnabled && isAllAlbuns) {

            if (recommendInteractor.getRefreshRecommendAllowed()) {
                fetchRecommendedList();
            } else {
                if (recommendedPhotos != null) {
                    recommendInteractor.showRecommendPhotos(recommendedPhotos);
                }
            }
        } else {
            setCurrentRecommendPhotosState(RecommendPhotosState.GONE);
        }
    }

    /**
     * Drops the shared static list, and when clearCache is true also asks the service to clear its
     * cache.
     */
    public void clearRecommendedList(boolean clearCache) {
        recommendedPhotos = null;
        if (clearCache) {
            RecommendForPrintService.getInstance().clearCache();
        }
    }

    /**
     * Posts only when the interactor's runtime class is exactly SelectPhotoFragment and it has an
     * activity. In every other case the runnable is dropped, so fetch results never reach state or
     * views.
     */
    private void runOnUiThread(Runnable runnable){
        Class recommendInteractorClass = recommendInteractor.getClass();
        if(SelectPhotoFragment.class == recommendInteractorClass){
            Activity activity = ((SelectPhotoFragment)recommendInteractor).getActivity();
            if(activity != null) {
                activity.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Every callback defers its work through runOnUiThread before touching the static list, the
     * state or the interactor.
     */
    public void fetchRecommendedList() {
        Log.d("SPROCKET_LOG", "RecommendPresenterImpl::fetchRecommendedList");

        RecommendForPrintService.getInstance().getRecommendedPhotos(new RecommendForPrintService.RecommendForPrintListener() {
            @Override
            public void onRecommendSuccess(List<ImageData> recommendedPhotosList) {

                runOnUiThread(() -> {
                    // Caches the list and then rewrites each item's image source id in place, so
                    // the cached list also holds the rewritten ids.
                    RecommendPresenterImpl.recommendedPhotos = recommendedPhotosList;
                    Log.d("SPROCKET_LOG", "RecommendPresenterImpl::fetchRecommendedList::onRecommendSuccess");
                    for (ImageData imageData : recommendedPhotosList) {
                        imageData.setImageSourceId(ImageSourceFactory.getImageSourceIdRecommend(imageData.getImageSourceId()));
                    }

                    // When the state was already IDLE the guard skips the effects, so the explicit
                    // open still opens the row either way.
                    setCurrentRecommendPhotosState(RecommendPhotosState.IDLE);
                    recommendInteractor.openRecommendPhotos();
                    recommendInteractor.showRecommendPhotos(recommendedPhotosList);
                });
            }

            @Override
            public void onRecommendError(SprocketException e) {
                runOnUiThread(() -> {
                    Log.d("SPROCKET_LOG", "RecommendPresenterImpl::fetchRecommendedList::onRecommendError");
                    // ERROR then chooses between the block view and the error view from the
                    // interactor's blocked flag.
                    setCurrentRecommendPhotosState(RecommendPhotosState.ERROR);
                });
            }

            @Override
            public void onNoEnoughImagesToRecommend() {
                runOnUiThread(() -> {
                    Log.d("SPROCKET_LOG", "RecommendPresenterImpl::fetchRecommendedList::onNoEnoughImagesToRecommend");
                    // Too few images hides the row entirely and unregisters listeners.
                    setCurrentRecommendPhotosState(RecommendPhotosState.GONE);
                });
            }
        });
    }

    /**
     * Reflects only the stored state, which toggleRecommendedPhotos can change without any view
     * update.
     */
    public boolean isRecommendExpanded() {
        return currentRecommendPhotosState == RecommendPhotosState.EXPANDED;
    }

}
