/*
 * Shows a rich payoff: a title, a set of coin views (one per payoff action) and a content area
 * holding a video, a YouTube player, an image or a tappable button. The payoff travels in the
 * arguments bundle, written by the create overloads and read lazily by getRichPayoff. onCreateView
 * injects the dependencies and starts the timers. onViewCreated then finds the views through the
 * activity and calls init, which validates the payoff, builds the coins and sets up the content
 * type once every coin has loaded, or at once when there are no actions. Content loaders report
 * back through contentTypeLoadedCallback, which records timing and sizes through ScanInfoFacade
 * and calls show to animate the layout in; failures are posted on the Otto bus as coin error
 * events.
 */
package com.hp.linkreadersdk.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.common.base.Optional;
import com.hp.linkreadersdk.Injector;
import com.hp.linkreadersdk.R;
import com.hp.linkreadersdk.core.payoff.LayoutPayoff;
import com.hp.linkreadersdk.core.payoff.RichPayoff;
import com.hp.linkreadersdk.animation.DevicesExceptionList;
import com.hp.linkreadersdk.animation.RichPayoffFragmentAnimator;
import com.hp.linkreadersdk.animation.SimpleRichPayoffFragmentAnimator;
import com.hp.linkreadersdk.coins.action.CoinActionFactory;
import com.hp.linkreadersdk.coins.action.error.UnknownCoinActionType;
import com.hp.linkreadersdk.coins.error.CoinError;
import com.hp.linkreadersdk.coins.payoff.ContentType;
import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffDataContent;
import com.hp.linkreadersdk.coins.payoff.UnsupportedContentTypeException;
import com.hp.linkreadersdk.coins.payoff.validator.RichPayoffValidator;
import com.hp.linkreadersdk.payoff.ParcelableLayoutPayoff;
import com.hp.linkreadersdk.resolver.FinishCallback;
import com.hp.linkreadersdk.resolver.PayloadSource;
import com.hp.linkreadersdk.scan.ScanInfoFacade;
import com.hp.linkreadersdk.utils.Log;
import com.hp.linkreadersdk.utils.OkDownloaderSizeMessenger;
import com.hp.linkreadersdk.widget.CoinView;
import com.hp.linkreadersdk.widget.CoinsLayout;
import com.hp.linkreadersdk.widget.CustomYoutubePlayer;
import com.hp.linkreadersdk.widget.RichPayoffVideoView;
import com.hp.linkreadersdk.widget.Timer;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

public class RichPayoffFragment extends BaseFragment {

    /**
     * Key under which every create overload stores the payoff; getRichPayoff reads the payoff back
     * from it.
     */
    public static final String RICHPAYOFF_BUNDLE_KEY = "richpayoff";

    public static final String PORTRAIT = "Portrait";

    public static final String LANDSCAPE = "Landscape";

    /**
     * Share of the display height given to the content container in landscape; for example, a
     * display 1080 pixels tall gives Math.round(1080 * 0.60) = 648 pixels.
     */
    public static final float LANDSCAPE_CONTENT_CONTAINER_HEIGHT_RATIO = 0.60f;

    /**
     * Filled by the inject adapter during onCreateView and null before then, so nothing that uses
     * these fields may run earlier.
     */
    @Inject
    CoinActionFactory coinActionFactory;

    @Inject
    RichPayoffFragmentAnimator richPayoffAnimator;

    @Inject
    SimpleRichPayoffFragmentAnimator simpleRichPayoffAnimator;

    @Inject
    Picasso picasso;

    @Inject
    Bus bus;

    /**
     * View references looked up on the activity in onViewCreated. They stay null until then, which
     * is why onConfigurationChanged checks coinsContainer before using it.
     */
    protected CoinsLayout coinsContainer;

    protected TextView payoffTitle;

    protected ImageView previewImage;

    protected View contentView;

    protected RichPayoffVideoView videoView;

    protected View videoViewCoverTop;

    protected View videoViewCoverBottom;

    protected View playButton;

    protected View pauseButton;

    protected View loadingVideoProgressView;

    protected View loadingCoinsProgressView;

    protected View loadingImageProgressView;

    protected View failVideoTryBrowser;

    /**
     * Placed into the activity's fragment_youtube_player container only when the payoff's content
     * type is YOUTUBE.
     */
    private CustomYoutubePlayer youtubePlayer = new CustomYoutubePlayer();

    /**
     * Cache for the payoff taken from the arguments, filled by the first getRichPayoff call.
     */
    private RichPayoff richPayoff;

    private RichPayoffValidator richPayoffValidator = new RichPayoffValidator();

    /**
     * Set in init; getCoinsSessionDuration measures elapsed milliseconds from this moment.
     */
    private long coinsSessionStartMillis;

    /**
     * Passed to each performed action so it can tell a first interaction from later ones. It is
     * cleared after a coin action, a button click or a user-started video.
     */
    private boolean isFirstTimeUserInteractsWithCoinsLayout = true;

    private int numberOfVideoPlays = 0;

    /**
     * The four timers are recreated in onCreateView. timeToLoad covers content loading and
     * timeToLoadCoins covers coin loading. timeToPresentLayout runs from show to the end of the
     * show animation, and timeShowingLoadingAnimation from view creation to that same point.
     */
    public Timer timeToLoad;

    public Timer timeToLoadCoins;

    public Timer timeToPresentLayout;

    public Timer timeShowingLoadingAnimation;

    /**
     * Called by the video view, the YouTube player, or the image and button load callbacks once
     * content is ready. It stops timeToLoad, reports the preview size for the video kinds and
     * reports the load time. It then shows the layout, except for images.
     */
    public FinishCallback contentTypeLoadedCallback = new FinishCallback() {
        @Override
        public void onFinish() {
            timeToLoad.stop();

            try {
                switch (getRichPayoff().getContentType()) {
                    case VIDEO:
                        // Both video kinds read the preview size from videoView; image sizes reach
                        // ScanInfoFacade through receivedSize instead.
                        ScanInfoFacade.scanInfoContentSize(videoView.getPreviewImageBytes());
                        break;
                    case YOUTUBE:
                        ScanInfoFacade.scanInfoContentSize(videoView.getPreviewImageBytes());
                        break;
                }
            } catch (UnsupportedContentTypeException e) {
                postUnexpectedError();
            }
            scanInfoTimeToLoadUpdate();

            try {
                ContentType contentType = getRichPayoff().getContentType();
                // Image payoffs were already shown by setupForImageContentType before their load
                // began, so show is not called a second time for them.
                if (contentType == ContentType.IMAGE) {
                    return;
                }
            } catch (UnsupportedContentTypeException e) {
                postUnexpectedError();
            }
            // If getContentType threw, an error event has already been posted, but show still
            // runs.
            show();
        }
    };

    /**
     * Click handler for BUTTON content. It turns the payoff's content-data payoff into an action
     * and performs it, and does nothing when none is present. Unknown action types are logged and
     * posted as unexpected errors; other coin errors are sent to onCoinError.
     */
    private View.OnClickListener buttonTypeRichPayoffClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Optional<PayoffDataContent.ContentData.ContentDataPayoff> contentDataPayoff = getRichPayoff().getContentDataPayoff();

            if (contentDataPayoff.isPresent()) {
                try {
                    PayoffAction payoffAction = contentDataPayoff.get().toPayoffAction();

                    coinActionFactory.actionForPayoff(payoffAction, getActivity())
                            .perform(isFirstTimeUserInteractsWithCoinsLayout);
                    userHasInteractedWithCoinsLayout();
                } catch (UnknownCoinActionType unknownCoinActionType) {
                    Log.e(RichPayoffFragment.class.getSimpleName(), "when clicking on button type RichPayoff", unknownCoinActionType);
                    postUnexpectedError();
                } catch (CoinError coinError) {
                    onCoinError(coinError);
                }
            }
        }
    };

    /**
     * Each create overload stores its argument under RICHPAYOFF_BUNDLE_KEY, so the payoff survives
     * fragment recreation. getRichPayoff later casts the stored value to RichPayoff.
     */
    public static RichPayoffFragment create(Payoff.RichPayoff richPayoff) {
        RichPayoffFragment fragment = new RichPayoffFragment();
        Bundle args = new Bundle();
        args.putParcelable(RICHPAYOFF_BUNDLE_KEY, richPayoff);
        fragment.setArguments(args);
        return fragment;
    }

    public static RichPayoffFragment create(RichPayoff richPayoff) {
        RichPayoffFragment fragment = new RichPayoffFragment();
        Bundle args = new Bundle();
        args.putParcelable(RICHPAYOFF_BUNDLE_KEY, richPayoff);
        fragment.setArguments(args);
        return fragment;
    }

    public static RichPayoffFragment create(LayoutPayoff layoutPayoff) {
        RichPayoffFragment fragment = new RichPayoffFragment();
        Bundle args = new Bundle();
        // The layout payoff is wrapped so it can be put in the bundle as a Parcelable.
        args.putParcelable(RICHPAYOFF_BUNDLE_KEY, new ParcelableLayoutPayoff(layoutPayoff));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picasso callback for image content. A failed load hides the image and the content area with
     * GONE, while buttonURLLoadCallback passes VISIBLE so the failure drawable still shows.
     */
    private Callback imageURLLoadCallback = new Callback() {
        @Override
        public void onSuccess() {
            successURLLoadCallback();
        }

        @Override
        public void onError(Exception e) {
            errorURLLoadCallback(View.GONE);
        }
    };

    private Callback buttonURLLoadCallback = new Callback() {
        @Override
        public void onSuccess() {
            successURLLoadCallback();
        }

        @Override
        public void onError(Exception e) {
            errorURLLoadCallback(View.VISIBLE);
        }
    };

    /**
     * Runs contentTypeLoadedCallback first so the load time is recorded even on failure. The
     * preview uses CENTER scaling, so the fallback drawable is not stretched.
     */
    private void errorURLLoadCallback(int contentViewVisibility) {
        contentTypeLoadedCallback.onFinish();
        previewImage.setScaleType(ImageView.ScaleType.CENTER);
        previewImage.setVisibility(contentViewVisibility);
        contentView.setVisibility(contentViewVisibility);
    }

    /**
     * Load time is recorded first, then the image is fitted and the image spinner is hidden.
     */
    private void successURLLoadCallback() {
        contentTypeLoadedCallback.onFinish();
        previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        previewImage.setVisibility(View.VISIBLE);
        loadingImageProgressView.setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View richPayoffView = inflater.inflate(R.layout.fragment_payoff, container, false);

        timeToLoad = new Timer();
        timeToLoadCoins = new Timer();
        timeToPresentLayout = new Timer();
        timeShowingLoadingAnimation = new Timer();

        // Fills the @Inject fields through the object graph; the timer started next measures how
        // long the loading animation shows.
        Injector.getObjectGraph().inject(this);
        timeShowingLoadingAnimation.start();

        return richPayoffView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Every lookup goes through the activity rather than the returned view, so each id must be
        // reachable from the activity's window by now; an id that cannot be found leaves its field
        // null.
        coinsContainer = (CoinsLayout) getActivity().findViewById(R.id.coins_container);
        payoffTitle = (TextView) getActivity().findViewById(R.id.payoff_title);
        previewImage = (ImageView) getActivity().findViewById(R.id.payoff_image);
        contentView = getActivity().findViewById(R.id.content_container);
        videoView = (RichPayoffVideoView) getActivity().findViewById(R.id.richpayoff_video);
        videoViewCoverTop = getActivity().findViewById(R.id.richpayoff_video_cover_top);
        videoViewCoverBottom = getActivity().findViewById(R.id.richpayoff_video_cover_bottom);
        playButton = getActivity().findViewById(R.id.play_button);
        pauseButton = getActivity().findViewById(R.id.pause_button);
        loadingVideoProgressView = getActivity().findViewById(R.id.loadingVideoProgressView);
        loadingCoinsProgressView = getActivity().findViewById(R.id.loadingCoinsProgressView);
        loadingImageProgressView = getActivity().findViewById(R.id.loadingImageProgressView);
        failVideoTryBrowser = getActivity().findViewById(R.id.failVideoTryBrowserCover);

        // init needs the views found above. The container is sized afterwards for the current
        // orientation.
        init();
        setupContentContainerLayoutByScreenOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (coinsContainer != null) {
            // Any orientation other than portrait lays the coins out horizontally; portrait stacks
            // them vertically.
            coinsContainer.setCoinsOrientation(newConfig.orientation != Configuration.ORIENTATION_PORTRAIT ?
                    LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }

        setupContentContainerLayoutByScreenOrientation(newConfig.orientation);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the video view react to the fragment stopping; onResume and onPause below forward
        // to it the same way.
        videoView.onParentFragmentStop();
    }

    public void show() {
        // The present timer starts before the visibility check, so a repeated call restarts it
        // even though nothing else happens.
        timeToPresentLayout.start();
        // contentView is made visible at the end of every path below, so a later call returns here
        // without replaying the animation.
        if (contentView.getVisibility() == View.VISIBLE) {
            // payoff already shown
            return;
        }

        loadingCoinsProgressView.setVisibility(View.GONE);

        // The title stays hidden while the video plays fullscreen.
        if (!videoView.isInFullscreenMode) {
            payoffTitle.setVisibility(View.VISIBLE);
        }

        payoffTitle.setPadding(5, 0, 5, 0);
        // Black shadow (ARGB 0xFF000000) with radius 4 and offset of 5 pixels right and down, so
        // the title stays readable over content.
        payoffTitle.setShadowLayer(4f, 5, 5, 0xFF000000);

        if (!richPayoff.shouldSkipAnimation()) {
            DevicesExceptionList.DeviceName currentDevice = new DevicesExceptionList.DeviceName(Build.MANUFACTURER, Build.MODEL);
            // Only the full 600 ms animation carries a listener, so the show and loading-animation
            // timings are reported only on devices not in the exception list. Listed devices get
            // the simple animator with zero duration.
            if (!DevicesExceptionList.EXCEPTIONS.contains(currentDevice)) {
                final Animator animator = richPayoffAnimator.createRichPayoffShowAnimation(600, payoffTitle, contentView, coinsContainer,
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                timeShowingLoadingAnimation.stop();
                                timeToPresentLayout.stop();
                                ScanInfoFacade.scanInfoTimeShowingLoadingAnimationUpdate(timeShowingLoadingAnimation.getIntervalInNano());
                                ScanInfoFacade.scanInfoTimeToShowUpdate(timeToPresentLayout.getIntervalInNano());
                            }
                        });

                animator.start();
            } else {
                simpleRichPayoffAnimator.createRichPayoffShowAnimation(0, payoffTitle, contentView, coinsContainer)
                        .start();
            }
        } else {
            // When the payoff asks to skip animation, the coins are made visible directly and no
            // show timing is reported.
            coinsContainer.makeCoinsVisible();
            coinsContainer.setVisibility(View.VISIBLE);
        }

        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * While either player is fullscreen, the container size is left untouched, so this method does
     * nothing until fullscreen ends.
     */
    public void setupContentContainerLayoutByScreenOrientation(int orientation) {
       if (isInFullscreenMode()) {
            return;
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentContainerLandscapeLayout();
        } else {
            setContentContainerPortraitLayout();
        }
    }

    private void setContentContainerPortraitLayout() {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Despite the local name, getDimensionPixelOffset returns the dimension converted to whole
        // pixels.
        int videoHeightInDp = getResources().getDimensionPixelOffset(R.dimen.video_height);
        layoutParams.height = videoHeightInDp;
        contentView.setLayoutParams(layoutParams);
    }

    public void setContentContainerLandscapeLayout() {
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        Point point = new Point();
        // Uses the default display's size, not the fragment's own size, as the base for the 60%
        // height.
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        layoutParams.height = Math.round(point.y * LANDSCAPE_CONTENT_CONTAINER_HEIGHT_RATIO);
        contentView.setLayoutParams(layoutParams);
    }

    /**
     * True when either the video view or the YouTube player is fullscreen; a null player counts as
     * not fullscreen.
     */
    public boolean isInFullscreenMode() {
        if (videoView != null) {
            if (videoView.isInFullscreenMode) {
                return true;
            }
        }

        if (youtubePlayer != null) {
            if (youtubePlayer.isFullScreenMode()) {
                return true;
            }
        }
        return false;
    }

    public void setFullscreenModeOff() {
        videoView.setFullscreenModeOff();
        youtubePlayer.setFullscreenModeOff();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    /**
     * Uses the same device check as show: listed devices get the simple animator with zero
     * duration. The caller's listener is passed to both animators, so it is notified either way.
     */
    public void runDismissAnimation(final Animator.AnimatorListener animationListeners) {

        DevicesExceptionList.DeviceName currentDevice = new DevicesExceptionList.DeviceName(Build.MANUFACTURER, Build.MODEL);
        if (!DevicesExceptionList.EXCEPTIONS.contains(currentDevice)) {
            richPayoffAnimator
                    .createRichPayoffDismissAnimation(600, payoffTitle, contentView, coinsContainer, animationListeners)
                    .start();
        } else {
            simpleRichPayoffAnimator
                    .createRichPayoffDismissAnimation(0, payoffTitle, contentView, coinsContainer, animationListeners)
                    .start();
        }
    }

    public void userHasInteractedWithCoinsLayout() {
        isFirstTimeUserInteractsWithCoinsLayout = false;
    }

    /**
     * Counts every playback start, but only user-started playback clears the first-interaction
     * flag.
     */
    public void videoPlaybackStarted( boolean isUserInteraction) {
        numberOfVideoPlays++;

        if (isUserInteraction) {
            userHasInteractedWithCoinsLayout();
        }
    }

    private void init() {
        coinsSessionStartMillis = System.currentTimeMillis();
        // When no payoff is returned, an unexpected error is posted and no layout is built.
        if (getRichPayoff() != null) {
            setUpForRichPayoff();
        } else {
            postUnexpectedError();
        }
    }

    private void setUpForRichPayoff() {
        timeToLoadCoins.start();
        try {
            // A validation failure is only logged, so setup continues with the same payoff.
            richPayoffValidator.validatePayoff(getRichPayoff());
        } catch (Exception e) {
            Log.e(RichPayoffFragment.class.getSimpleName(), "exception when validating payoff", e);
        }

        // With no actions the content is set up at once; otherwise content setup waits until the
        // last coin reports loaded.
        if (getRichPayoff().getActions().isEmpty()) {
            setupForContentType();
        } else {
            createCoins(getRichPayoff(), new CoinView.CoinLoadedCallback() {
                // One slot per action, filled by index, so coins keep payoff order whatever order
                // they load in.
                private CoinView[] loadedCoins = new CoinView[getRichPayoff().getActions().size()];

                private AtomicInteger numberOfLoadedCoins = new AtomicInteger(0);

                @Override
                public void onCoinLoaded(CoinView coinView, int index) {
                    loadedCoins[index] = coinView;
                    ScanInfoFacade.scanInfoCoinSize(coinView.getBitmapBytes(), index);
                    // The counter reaches the action count only on the last load; with 3 actions,
                    // the third call's incrementAndGet returns 3 and triggers setup. A coin whose
                    // action type is unknown is never constructed, so it never reports and the
                    // count stays below the total.
                    if (numberOfLoadedCoins.incrementAndGet() == getRichPayoff().getActions().size()) {
                        addLoadedCoinsToContainer();
                        setupForContentType();
                        timeToLoadCoins.stop();
                        ScanInfoFacade.scanInfoCoinsUpdate(timeToLoadCoins.getIntervalInNano());
                    }
                }

                private void addLoadedCoinsToContainer() {
                    // Coins are added only into an empty container, so a repeated completion
                    // cannot add them twice.
                    if (coinsContainer.isEmpty()) {
                        for (CoinView coinView : loadedCoins) {
                            coinsContainer.addCoin(coinView);
                        }
                    }
                }
            });
        }
    }

    private void setupForContentType() {
        // The title is set even when the fragment is detached; the content setup below needs the
        // activity and is skipped without it.
        payoffTitle.setText(getRichPayoff().getLabel());

        if (getActivity() == null) {
            return;
        }

        try {
            ContentType contentType = getRichPayoff().getContentType();
            switch (contentType) {
                case VIDEO:
                    setupVideoContentType();
                    break;

                case IMAGE:
                    setupForImageContentType();
                    break;

                case YOUTUBE:
                    setupYoutubeContentType();
                    break;

                case BUTTON:
                    setupForButtonContentType();
                    break;
            }
        } catch (UnsupportedContentTypeException e) {
            Log.e(RichPayoffFragment.class.getSimpleName(), "setting up layout for content type", e);
            postUnexpectedError();
        }
    }

    /**
     * Reports the load time under the content type's name, or under an empty name when the type is
     * unsupported.
     */
    private void scanInfoTimeToLoadUpdate() {
        String contentTypeName = "";
        try {
            contentTypeName = getRichPayoff().getContentType().toString();
        } catch (UnsupportedContentTypeException e) {
            e.printStackTrace();
        }

        ScanInfoFacade.scanInfoTimeToLoadUpdate(contentTypeName, timeToLoad.getIntervalInNano());
    }

    private void setupVideoContentType() {
        timeToLoad.start();
        // Hands the video view the shared views and services; its setUpForRichPayoff later calls
        // contentTypeLoadedCallback when loading ends.
        videoView.setUp(previewImage, loadingVideoProgressView, playButton, pauseButton, videoViewCoverTop,
                videoViewCoverBottom, this, failVideoTryBrowser, picasso, bus);
        videoView.setUpForRichPayoff(getRichPayoff(), contentTypeLoadedCallback);
    }

    private void setupYoutubeContentType() {
        timeToLoad.start();
        // The fullscreen listener hides the title, coins and content area and turns the fragment
        // background black. Leaving fullscreen restores them and reapplies the landscape height
        // when needed. The background is changed only while the fragment is added, since getView
        // and getResources need that.
        youtubePlayer.setUp(previewImage, loadingVideoProgressView, playButton, getActivity(), contentTypeLoadedCallback,
                new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean fullscreen) {
                        if (fullscreen) {
                            contentView.setVisibility(View.GONE);
                            coinsContainer.setVisibility(View.GONE);
                            payoffTitle.setVisibility(View.GONE);
                            if (isAdded()) {
                                getView().setBackgroundColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            contentView.setVisibility(View.VISIBLE);
                            coinsContainer.setVisibility(View.VISIBLE);
                            payoffTitle.setVisibility(View.VISIBLE);
                            try {
                                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    setContentContainerLandscapeLayout();
                                }
                            } catch (NullPointerException nullPointerException) {
                                Log.e(RichPayoffFragment.class.getSimpleName(), "While getting activity's view resources in Youtube's onFullScreenListener.", nullPointerException);
                            }
                            if (isAdded()) {
                                getView().setBackgroundColor(getResources().getColor(R.color.transparent));
                            }
                        }
                    }
                }, failVideoTryBrowser, this, picasso, bus);
        youtubePlayer.setUpForRichPayoff(getRichPayoff());
        loadingCoinsProgressView.setVisibility(View.GONE);

        // commitAllowingStateLoss lets the player fragment be placed even after the activity's
        // state has been saved, at the cost of the change not being kept if that state is
        // restored.
        getFragmentManager().beginTransaction().replace(R.id.fragment_youtube_player, youtubePlayer).commitAllowingStateLoss();
    }

    /**
     * Only when the fragment is added, since getResources needs that. The spinner is looked up
     * inside contentView and replaces the reference found in onViewCreated.
     */
    private void setLoadingSpinner() {
        if (isAdded()) {
            contentView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            loadingImageProgressView = contentView.findViewById(R.id.loadingImageProgressView);
            loadingImageProgressView.setVisibility(View.VISIBLE);
        }
    }

    private void setupForImageContentType() {
        timeToLoad.start();
        setLoadingSpinner();
        loadingCoinsProgressView.setVisibility(View.GONE);
        // show runs before the image loads, so the layout animates in with the spinner visible;
        // contentTypeLoadedCallback therefore skips show for images.
        show();
        picasso.load(getRichPayoff().getContentUrl()).into(previewImage, imageURLLoadCallback);
    }

    /**
     * Otto subscriber for downloader size events. Only events whose URL equals this payoff's
     * content URL are reported as the content size.
     */
    @Subscribe
    public void receivedSize(OkDownloaderSizeMessenger.DownloadedSizeEvent downloadedSizeEvent) {
        if (getRichPayoff().getContentUrl().equals(downloadedSizeEvent.getUrl())) {
            ScanInfoFacade.scanInfoContentSize(downloadedSizeEvent.getByteCount());
        }
    }

    private void setupForButtonContentType() {
        new Timer().start();
        setLoadingSpinner();

        // Tapping the preview image performs the payoff's button action through
        // buttonTypeRichPayoffClickListener.
        previewImage.setOnClickListener(buttonTypeRichPayoffClickListener);

        if (isAdded()) {
            // Loads through Picasso.get() rather than the injected instance. On failure it shows
            // the button_content_fail_icon drawable, and buttonURLLoadCallback keeps the views
            // visible.
            Picasso.get()
                    .load(getRichPayoff().getButtonImageUrl())
                    .error(getResources().getDrawable(R.drawable.button_content_fail_icon))
                    .into(previewImage, buttonURLLoadCallback);
        }
    }

    /**
     * Builds one coin per action and passes its index so the load callback can slot it. A click
     * only starts the coin's animation; CoinViewAnimatorListener performs the action when that
     * animation starts.
     */
    private void createCoins(final RichPayoff richPayoff, final CoinView.CoinLoadedCallback callback) {
        for (int i = 0; i < richPayoff.getActions().size(); i++) {
            PayoffAction payoffAction = richPayoff.getActions().get(i);
            final CoinView coinView = createCoinForPayoffAction(payoffAction, callback, i);
            if (coinView != null) {
                coinView.setAnimatorListener(new CoinViewAnimatorListener(coinView));
                coinView.setOnClickListener(createCoinViewClickListener(coinView));
            }
        }
    }

    /**
     * Posts an unexpected error and returns null when the action type is unknown; createCoins
     * skips listener setup for a null coin.
     */
    private CoinView createCoinForPayoffAction(PayoffAction payoffAction, CoinView.CoinLoadedCallback coinLoadedCallback, int coinOrderIndex) {
        try {
            return new CoinView(context, payoffAction, coinActionFactory.actionForPayoff(payoffAction, getActivity()),
                    coinLoadedCallback, coinOrderIndex, picasso, bus);
        } catch (UnknownCoinActionType unknownCoinActionType) {
            postUnexpectedError();
        }
        return null;
    }

    private View.OnClickListener createCoinViewClickListener(final CoinView coinView) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinView.animateCoin();
            }
        };
    }

    /**
     * Maps each known coin error subtype to its matching bus event; any other subtype is dropped
     * without a post.
     */
    private void onCoinError(CoinError coinError) {
        if (coinError instanceof CoinError.CoinNetworkError) {
            bus.post(new CoinError.CoinNetworkErrorEvent((CoinError.CoinNetworkError) coinError));
        } else if (coinError instanceof CoinError.CoinUnexpectedError) {
            bus.post(new CoinError.CoinUnexpectedErrorEvent((CoinError.CoinUnexpectedError) coinError));
        } else if (coinError instanceof CoinError.CoinNoTelephonyError) {
            bus.post(new CoinError.CoinNoTelephonyErrorEvent((CoinError.CoinNoTelephonyError) coinError));
        }
    }

    private void postUnexpectedError() {
        bus.post(new CoinError.CoinUnexpectedErrorEvent(CoinError.coinUnexpectedError("While creating RichPayoffFragment")));
    }

    private Long getCoinsSessionDuration() {
        return System.currentTimeMillis() - coinsSessionStartMillis;
    }

    /**
     * Reads the payoff from the arguments on first use and caches it. It throws
     * IllegalStateException when the key is absent, and the cast fails if the stored value is not
     * a RichPayoff.
     */
    private RichPayoff getRichPayoff() {
        if (richPayoff == null) {
            Parcelable parcelableRichPayoff = getArguments().getParcelable(RICHPAYOFF_BUNDLE_KEY);

            if (parcelableRichPayoff == null) {
                throw new IllegalStateException("RichPayoff is not present in bundle");
            }

            richPayoff = (RichPayoff) parcelableRichPayoff;
        }

        return richPayoff;
    }

    private PayloadSource getPayloadSource() {
        if (getArguments().containsKey("payloadSource")) {
            return (PayloadSource) getArguments().getSerializable("payloadSource");
        } else {
            return null;
        }
    }

    /**
     * Holds the coin weakly, so the listener does not keep the coin view alive. The coin's action
     * runs when its animation starts, and then the first-interaction flag is cleared.
     */
    private class CoinViewAnimatorListener extends AnimatorListenerAdapter {

        WeakReference<CoinView> coinView;

        public CoinViewAnimatorListener(CoinView coinView) {
            this.coinView = new WeakReference<>(coinView);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            try {
                coinView.get().performAction(isFirstTimeUserInteractsWithCoinsLayout);
                userHasInteractedWithCoinsLayout();
            } catch (CoinError coinError) {
                // Coin errors raised by the action are routed to their matching bus events.
                onCoinError(coinError);
            }
        }
    }
}
